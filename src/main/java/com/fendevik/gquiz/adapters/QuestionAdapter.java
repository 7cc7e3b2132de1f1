/*
 * Lists AllQuestions entries as questions_item rows showing the question and its correct answer,
 * coloured by category. A normal tap and the "Delete" entry of the row's long-press context menu
 * both report the row position and its question to the registered listener. Both paths read the
 * adapter's current position at the moment of the event, and both do nothing when no listener is
 * set.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.R;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>{

    Context mContext;
    List<AllQuestions> allQuestions;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        /**
         * OndeleteClick comes from the context menu, myItemClick from a normal tap; both get the
         * adapter position and the item at that position.
         */
        void OndeleteClick(int position, AllQuestions question);
        void myItemClick(int position,AllQuestions question);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public QuestionAdapter(Context mContext, List<AllQuestions> allQuestions) {
        this.mContext = mContext;
        this.allQuestions = allQuestions;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.questions_item,viewGroup,false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int i) {
        AllQuestions questions = allQuestions.get(i);
        holder.question.setText(questions.getQuestion());
        holder.Ans.setText(questions.getCorrectAnswer());
        // The category match is exact and case-sensitive: "Science" gets an orange-red background
        // and "Maths" a blue one, both with white text. Only these two values change the colours.
        if (questions.getCateg().equals("Science")){
            holder.layout.setBackgroundColor(Color.parseColor("#FF5733"));
            holder.Ans.setTextColor(Color.parseColor("#FFFFFF"));
            holder.question.setTextColor(Color.parseColor("#FFFFFF"));
        } else if ((questions.getCateg().equals("Maths"))){
            holder.layout.setBackgroundColor(Color.parseColor("#0078C2"));
            holder.Ans.setTextColor(Color.parseColor("#FFFFFF"));
            holder.question.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return allQuestions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

        TextView question,Ans;
        RelativeLayout layout;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.my_question);
            Ans = itemView.findViewById(R.id.my_question_ans);
            layout = itemView.findViewById(R.id.layout_color);

            itemView.setOnClickListener(this);
            // Lets a long press on the row build a context menu through onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    AllQuestions clickedItem = allQuestions.get(position);
                    mListener.myItemClick(position,clickedItem);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds one entry with item id 1 and order 1, and routes its selection to this holder's
            // onMenuItemClick.
            MenuItem delete = contextMenu.add(Menu.NONE,1,1,"Delete");
            delete.setOnMenuItemClickListener(this);
        }

        /**
         * Returning true marks the menu click as handled. It returns false when no listener is set
         * or the position is NO_POSITION, leaving the event to other handlers.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION){
                    AllQuestions clickedItem = allQuestions.get(position);
                    mListener.OndeleteClick(position,clickedItem);
                    return true;
                }

            }

            return false;
        }
    }
}

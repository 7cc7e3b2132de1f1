/*
 * Lists answer results (Res) as two-sided rows. Entries whose name equals the signed-in user's
 * first name use the my_layout half of value_item, and all others use the y_layout half. Each row
 * shows the name and the question text, plus either a correct or wrong mark for a finished answer
 * or a progress bar while the answer is still being solved. The list is held by reference and read
 * again on each bind, so changes from the caller appear after the adapter is notified.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.Model.Res;
import com.fendevik.gquiz.R;

import java.util.List;

public class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Res>mItem;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(Item item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public ValueAdapter(Context context, List<Res> value){
        mContext = context;
        mItem = value;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.value_item,parent,false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Res itemCurrent = mItem.get(position);

        // Comparison is by first name only, so a different player with the same first name is also
        // drawn on the signed-in user's side.
        if(itemCurrent.getName().equals(MCommon.cUser.getFirstName())){
            // A question of exactly "Solving" marks an answer still in progress. That row shows
            // the progress bar and hides both marks.
            if(itemCurrent.getQuestion().equals("Solving")){
                holder.correctImage.setVisibility(View.GONE);
                holder.wrongImage.setVisibility(View.GONE);
                // Every branch sets both layouts because holders are reused across rows. A holder
                // last used for the other side has to be switched back, or both halves could show.
                holder.yourLayout.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.name.setText(itemCurrent.getName());
                holder.question.setText(itemCurrent.getQuestion());
                holder.my.setVisibility(View.VISIBLE);

            }else {
                // A finished answer shows exactly one mark, chosen by getCorrect(). The progress
                // bar is hidden so it cannot linger from a reused "Solving" row.
                if(itemCurrent.getCorrect()){
                    holder.correctImage.setVisibility(View.VISIBLE);
                    holder.wrongImage.setVisibility(View.GONE);
                }else {
                    holder.correctImage.setVisibility(View.GONE);
                    holder.wrongImage.setVisibility(View.VISIBLE);
                }
                holder.yourLayout.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.name.setText(itemCurrent.getName());
                holder.question.setText(itemCurrent.getQuestion());
                holder.my.setVisibility(View.GONE);
            }
        }else {
            // This branch mirrors the one above using the y-prefixed views. The "my" marks are
            // left untouched because their whole layout is hidden.
            if(itemCurrent.getQuestion().equals("Solving")){
                holder.ycorrect.setVisibility(View.GONE);
                holder.y_wrong.setVisibility(View.GONE);
                holder.yourLayout.setVisibility(View.VISIBLE);
                holder.myLayout.setVisibility(View.GONE);
                holder.yname.setText(itemCurrent.getName());
                holder.yquestion.setText(itemCurrent.getQuestion());
                holder.your.setVisibility(View.VISIBLE);
            }else {
                if(itemCurrent.getCorrect()){
                    holder.ycorrect.setVisibility(View.VISIBLE);
                    holder.y_wrong.setVisibility(View.GONE);
                }else{
                    holder.ycorrect.setVisibility(View.GONE);
                    holder.y_wrong.setVisibility(View.VISIBLE);
                }

                holder.yourLayout.setVisibility(View.VISIBLE);
                holder.myLayout.setVisibility(View.GONE);
                holder.yname.setText(itemCurrent.getName());
                holder.yquestion.setText(itemCurrent.getQuestion());
                holder.your.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name,question,yname,yquestion;
        public ImageView correctImage,ycorrect,wrongImage,y_wrong;
        public LinearLayout myLayout,yourLayout;
        /**
         * These progress bars are package-private, one per side, and visible only on a "Solving"
         * row.
         */
        ProgressBar my,your;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.my_name);
            question = itemView.findViewById(R.id.my_question);

            correctImage = itemView.findViewById(R.id.my_correct);
            wrongImage = itemView.findViewById(R.id.my_wrong);

            // The other side's views use the plain ids name and question, while the signed-in side
            // uses the my_ prefixed ids.
            yname = itemView.findViewById(R.id.name);
            yquestion = itemView.findViewById(R.id.question);

            y_wrong = itemView.findViewById(R.id.y_wrong);
            ycorrect = itemView.findViewById(R.id.y_correct);

            myLayout = itemView.findViewById(R.id.my_layout);
            yourLayout = itemView.findViewById(R.id.y_layout);

            my = itemView.findViewById(R.id.m_progress);
            your = itemView.findViewById(R.id.y_progress);




            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }
}

/*
 * Lists QuestionResult entries as que_item rows, numbering each question from its position and
 * showing one of two status icons depending on whether the answer was correct. Each row has a
 * report button. Tapping it switches the row to a sent marker and passes the result to onReport.
 * Tapping the row itself passes the result to onItemClick when a listener is set. The report state
 * is kept only in the views, never in the QuestionResult.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.QuestionResult;
import com.fendevik.gquiz.R;

import java.util.List;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.ImageViewHolder>{
    private Context mContext;
    private List<QuestionResult> mquest;
    private OnItemClickListener mListener;
    public interface OnItemClickListener{
        void onItemClick(QuestionResult result);
        void onReport(QuestionResult result);

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public QuestionResultAdapter(Context context, List<QuestionResult> results){
        mContext = context;
        mquest = results;
    }


    @NonNull
    @Override
    public QuestionResultAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i
    ) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.que_item,viewGroup,false);
        return new QuestionResultAdapter.ImageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
        final QuestionResult myquestionResult = mquest.get(position);
        // Numbers from one: position 0 shows as "Q1. " followed by the question text.
        holder.question.setText("Q"+(position+1)+". " + myquestionResult.getQuestion());

        // Exactly one of the two icons is visible: status for a correct answer, status1 for a
        // wrong one.
        if (myquestionResult.isCorrect()){
            holder.status.setVisibility(View.VISIBLE);
            holder.status1.setVisibility(View.GONE);
        }
        else{
            holder.status.setVisibility(View.GONE);
            holder.status1.setVisibility(View.VISIBLE);
        }
        // A recycled row may have been reported, so each bind shows the report button again.
        holder.report.setVisibility(View.VISIBLE);
        holder.sent.setVisibility(View.GONE);

        // The views change before the callback runs. INVISIBLE keeps the report button's space in
        // the layout, so the row doesn't shift when the sent marker appears.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.report.setVisibility(View.INVISIBLE);
                holder.sent.setVisibility(View.VISIBLE);
                mListener.onReport(myquestionResult);
            }
        });



    }

    @Override
    public int getItemCount() {
        return mquest.size();
    }




    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView question,sent;
        public ImageView status,status1,report;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            status1 = itemView.findViewById(R.id.status1);
            question = itemView.findViewById(R.id.question);
            sent = itemView.findViewById(R.id.send);
            report = itemView.findViewById(R.id.report);
            itemView.setOnClickListener(this);

        }

        /**
         * Checks the listener and the position before indexing, so taps during removal or before
         * layout are ignored.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    QuestionResult clickedItem = mquest.get(position);
                    mListener.onItemClick(clickedItem);
                }
            }
        }
    }
}

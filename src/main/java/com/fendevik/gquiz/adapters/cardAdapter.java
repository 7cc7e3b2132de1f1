/*
 * Shows a single card holding the day text from the shared MCommon.todayDay and a play button that
 * forwards taps to the listener's playquiz callback. The item count is fixed at one and no data
 * list is kept.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;

public class cardAdapter extends RecyclerView.Adapter<cardAdapter.ImageViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;

    /**
     * Fired only by the play button; the card's own click handler does nothing.
     */
    public interface OnItemClickListener{

        void playquiz();
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }

    public cardAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mContext).inflate(R.layout.card_item,parent,false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

            // todayDay is read at bind time, so a later change appears only after the card is
            // rebound.
            holder.day.setText(MCommon.todayDay);
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mListener is looked up when tapped, so setOnItemClickListener must run
                    // before the button can be pressed.
                    mListener.playquiz();
                }
            });

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView day;
        Button play;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            day=itemView.findViewById(R.id.day);
            play=itemView.findViewById(R.id.play);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}

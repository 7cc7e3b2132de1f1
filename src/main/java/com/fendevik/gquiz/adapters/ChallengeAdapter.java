/*
 * RecyclerView adapter that shows each Challenge as a challenge_item row, with its name and an
 * optional picture. The holder is its own click handler. It maps the clicked position back to its
 * Challenge and passes it to the listener set through setOnItemClickListener. Without a listener,
 * clicks are ignored.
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

import com.fendevik.gquiz.Model.Challenge;
import com.fendevik.gquiz.R;

import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ImageViewHolder> {

    /**
     * Held by reference, so items added to or removed from this list need a notify call on the
     * adapter.
     */
    private List<Challenge> mChallenge;
    private Context mContext;
    private OnItemClickListener mListener;

    public ChallengeAdapter(Context context, List<Challenge> challenge){
        mContext = context;
        mChallenge = challenge;
    }



    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.challenge_item, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        Challenge item = mChallenge.get(position);
        holder.textViewName.setText(item.getName());

        // Only the image name "time" maps to a drawable. Any other value leaves the view's
        // background as it was. A null image name throws a NullPointerException here.
        if(item.getImage().equals("time")){
            holder.imageView.setBackgroundResource(R.drawable.time);
        }

    }

    @Override
    public int getItemCount() {
        return mChallenge.size();
    }

    /**
     * The holder registers itself as the row's click listener in its constructor, so one listener
     * object serves each row.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewName;
        public ImageView imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.the_name);
            imageView = itemView.findViewById(R.id.image_t);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A click is dropped when no listener is set, or when the row has no adapter position
            // (NO_POSITION) during a layout change.
            if (mListener != null){
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    Challenge cc = mChallenge.get(position);
                    mListener.onItemClick(cc);
                }
            }

        }
    }

    /**
     * Gets the Challenge behind the tapped row, not its position.
     */
    public interface  OnItemClickListener{
        void onItemClick(Challenge cc);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

}

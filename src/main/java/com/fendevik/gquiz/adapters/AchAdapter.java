/*
 * RecyclerView adapter that turns each Acheivment into an ach_item row. Each row shows the item's
 * value as a count and picks a medal or trophy picture from the item's type and name. It switches
 * the row to dark colours while MCommon.change is set. A click resolves the holder's current
 * position back to its Acheivment and hands that to the registered OnItemClickListener.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.R;

import java.util.List;

/**
 * Lists achievements and shows, beside each, how many times it was won.
 */
public class AchAdapter extends RecyclerView.Adapter<AchAdapter.ImageViewHolder>{

    /**
     * The caller's list is held by reference, and getItemCount reads its size on each call. The
     * adapter has to be notified when this list changes.
     */
    private List<Acheivment> mItem;
    private Context mContext;
    private OnItemClickListener mListener;

    public AchAdapter(Context context, List<Acheivment> items){
        mContext = context;
        mItem = items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.ach_item, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Acheivment itemCurrent = mItem.get(position);
        String name = itemCurrent.getName();

        int count = itemCurrent.getValue();
        // The dark background and grey name colours are applied only while the shared flag is set.
        // This branch never sets any other colours.
        if(MCommon.change){
            holder.layout.setBackgroundColor(Color.parseColor("#353535"));
            holder.achName.setTextColor(Color.parseColor("#aeaeae"));
        }
        holder.achCount.setText(String.valueOf(count));
        // Example: type "medal" with name "2nd" shows a2nd, and type "trophy" with name "2nd"
        // shows tsecond. Any other name leaves the image as it was. The name text is set only
        // inside these two type branches. A null type throws a NullPointerException here.
        if(itemCurrent.getType().equals("medal")){
            if(itemCurrent.getName().equals("1st")){
                holder.achImage.setBackgroundResource(R.drawable.a1st);
            }else if(itemCurrent.getName().equals("2nd")){
                holder.achImage.setBackgroundResource(R.drawable.a2nd);
            }else if(itemCurrent.getName().equals("3rd")){
                holder.achImage.setBackgroundResource(R.drawable.a3rd);
            }

            holder.achName.setText(itemCurrent.getName());
        }
        if(itemCurrent.getType().equals("trophy")){
            if(itemCurrent.getName().equals("1st")){
                holder.achImage.setBackgroundResource(R.drawable.tfirst);
            }else if(itemCurrent.getName().equals("2nd")){
                holder.achImage.setBackgroundResource(R.drawable.tsecond);
            }else if(itemCurrent.getName().equals("3rd")){
                holder.achImage.setBackgroundResource(R.drawable.tthird);
            }

            holder.achName.setText(itemCurrent.getName());
        }


    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView achName;
        public TextView achCount;
        public ImageView achImage;

        RelativeLayout layout;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            achName = itemView.findViewById(R.id.trophy_name);
            achCount = itemView.findViewById(R.id.ach_count);
            achImage = itemView.findViewById(R.id.ach_image);
            layout = itemView.findViewById(R.id.layout);



            // The listener field is read at click time, so a listener registered after the rows
            // were built still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        int position = getAdapterPosition();
                        String pos = String.valueOf(position + 1);
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // re-laid out. Such clicks are dropped instead of indexing the list with
                        // -1.
                        if(position != RecyclerView.NO_POSITION) {
                            Acheivment acheivment = mItem.get(position);
                            mListener.onItemClick(acheivment);
                        }
                    }
                }
            });

        }


    }

    /**
     * Receives the Acheivment object of the row that was tapped.
     */
    public interface  OnItemClickListener{
        void onItemClick(Acheivment acheivment);
    }

    /**
     * Replaces any earlier listener. Passing null makes clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
}

/*
 * Shows Item entries with their image and the count the signed-in profile holds of each one. For
 * every bound row it scans MCommon.userprofile.getAddItems() for an entry with the same name and
 * displays that entry's total. A tap passes the Item at that position to the listener.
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

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewItemAdapter extends RecyclerView.Adapter<ViewItemAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Item> mItem;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(Item item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public ViewItemAdapter(Context context, List<Item> items){
        mContext = context;
        mItem = items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.power_item_view,parent,false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Item itemCurrent = mItem.get(position);
        // The count starts at 0, so an item missing from the profile shows "0". The loop does not
        // break, so when several entries share a name the last total wins: entries Shield:2 and
        // then Shield:5 show "5". The scan is repeated on every bind.
        int total = 0;
        String name = itemCurrent.getName();
        for(AddItem addItem:MCommon.userprofile.getAddItems()){
            if(addItem.getName().equals(name)){
                total = addItem.getTotal();
            }
        }
        String count = String.valueOf(total);

        holder.ItemCount.setText(count);

        // fit() together with centerCrop fills the image view, cropping the edges rather than
        // leaving gaps.
        Picasso.get()
                .load(itemCurrent.getImage())
                .fit()
                .centerCrop()
                .into(holder.ItemImage);

    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView ItemCount;
        public ImageView ItemImage;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ItemCount = itemView.findViewById(R.id.item_view_count);
            ItemImage = itemView.findViewById(R.id.item_view_image);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener is set or when the row no longer has an adapter
            // position.
            if (mListener != null) {
                int position = getAdapterPosition();
                String label = String.valueOf(position + 1);
                if (position != RecyclerView.NO_POSITION) {
                    Item itemCurrent = mItem.get(position);
                    mListener.onItemClick(itemCurrent);
                }
            }
        }
    }
}

/*
 * Lists shop items as power_item rows showing name, cost, picture and how many of each the current
 * user already owns. The owned count comes from the AddItem entries of MCommon.userprofile,
 * matched by name. Each row has two click paths to one optional listener: a tap on the row reports
 * the Item, and a tap on its Buy button reports both the position and the Item.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Item> mItem;
    /**
     * Null until setOnItemClickListener is called; both kinds of tap are ignored until then.
     */
    private OnItemClickListener mListener;

    public ItemAdapter(Context context, List<Item> items) {
        mContext = context;
        mItem = items;

    }

    /**
     * onItemClick comes from a tap on the row, onButtonClick from the Buy button. The position
     * given to onButtonClick is the adapter position at click time.
     */
    public interface OnItemClickListener{
        void onItemClick(Item item);
        void onButtonClick(int position,Item item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.power_item,viewGroup,false);
        return new ImageViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int i) {
        Item mCurrentitem= mItem.get(i);
        String CurrentName = mCurrentitem.getName();

        // The owned count stays 0 when the user has no entry with this name. If several entries
        // share the name, the last one's total is shown. MCommon.userprofile and its AddItems list
        // must be set before binding.
        int count =0;
        List<AddItem> myitem= MCommon.userprofile.getAddItems();

        for (AddItem item: myitem){
            if (item.getName().equals(CurrentName)){
                count = item.getTotal();
            }
        }


        imageViewHolder.ItemCount.setText(String.valueOf(count));
        imageViewHolder.ItemName.setText(mCurrentitem.getName());
        // The cost is an int, so it is turned into text before setText.
        imageViewHolder.ItemCost.setText(String.valueOf(mCurrentitem.getCost()));
        // Items in the "Spin" category skip the network image. The spin drawable below is chosen
        // by the item's name, not its category.
        if (!mCurrentitem.getCategory().equals("Spin")){
            Picasso.get().load(mCurrentitem.getImage()).fit().centerCrop().into(imageViewHolder.ItemImage);
        }



        if (mCurrentitem.getName().equals("Spin")){
            imageViewHolder.ItemImage.setBackgroundResource(R.drawable.spin);
        }

    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    /**
     * Each holder wires two listeners: itself for the Buy button and an anonymous one for the
     * whole row.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView ItemName,ItemCost,ItemCount;
        public Button Buy;
        public ImageView ItemImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ItemName = itemView.findViewById(R.id.item_name);
            ItemCost = itemView.findViewById(R.id.item_cost);
            ItemCount = itemView.findViewById(R.id.item_count);
            Buy = itemView.findViewById(R.id.item_btn_buy);
            ItemImage = itemView.findViewById(R.id.item_image);
            // Buy taps go to this holder's onClick, which calls onButtonClick.
            Buy.setOnClickListener(this);

            // The row's own tap reports only the Item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener !=null){
                        int position = getAdapterPosition();
                        int res = position+1;

                        // NO_POSITION (-1) is skipped so that mItem.get is never called with it.
                        if (position != (RecyclerView.NO_POSITION)){
                            Item mCurrentitem= mItem.get(position);
                            mListener.onItemClick(mCurrentitem);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mListener !=null){
                // The position is read at click time. A null listener or NO_POSITION leaves the
                // Buy tap unhandled.
                int position = getAdapterPosition();

                if (position != (RecyclerView.NO_POSITION)){
                    Item mCurrentitem= mItem.get(position);
                    mListener.onButtonClick(position,mCurrentitem);
                }
            }

        }
    }
}

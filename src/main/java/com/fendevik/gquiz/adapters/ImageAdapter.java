/*
 * Shows each Upload as an image_item row with its name and picture, and reports row taps by
 * adapter position to an optional listener.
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

import com.fendevik.gquiz.Model.Upload;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context mContext;
    /**
     * This is the list passed in, used as is, so the caller must notify the adapter after changing
     * it.
     */
    private List<Upload> mUploads;
    private  OnItemClickListener mListener;

    public ImageAdapter(Context context, List<Upload> uploads) {
        mContext = context;
        mUploads = uploads;
    }

    /**
     * Callbacks receive the adapter position, so implementations index the same list the adapter
     * shows.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onWhateverClick(int position);
        void onDelete(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.image_item,viewGroup,false);
        return new ImageViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int i) {
        Upload uploadCurrent = mUploads.get(i);
        imageViewHolder.textViewName.setText(uploadCurrent.getName());
        // fit() sizes the image to the view's measured bounds and centerCrop() fills them,
        // cropping the overflow, so every row keeps a uniform picture size whatever the source
        // dimensions.
        Picasso.get().load(uploadCurrent.getImage()).fit().centerCrop().into(imageViewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        return mUploads.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewName;
        public ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.text_view_name);
            imageView = itemView.findViewById(R.id.image_view_upload);

            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mListener !=null){
                // The position is read at click time. NO_POSITION, reported while an item is being
                // removed or not yet laid out, is ignored.
                int position = getAdapterPosition();
                if (position != (RecyclerView.NO_POSITION)){
                    mListener.onItemClick(position);
                }
            }

        }
    }
}

/*
 * Shows uploads as a list of named images, each row holding the upload's name and a picture loaded
 * from its image URL. The list is kept by reference. A tap on a row passes that Upload to the
 * listener set through setOnItemClickListener, when one is set.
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

public class SubAdapter extends RecyclerView.Adapter<SubAdapter.ImageViewHolder>
{

    private Context mContext;
    /**
     * Kept by reference, so the adapter must be notified after the caller changes this list.
     */
    private List<Upload> mUploads;
    private OnItemClickListener mListener;


    public SubAdapter(Context context, List<Upload> uploads)
    {
        mContext = context;
        mUploads = uploads;
    }

    public interface OnItemClickListener
    {
        void onItemClick(Upload upload);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.sub_item_view, viewGroup, false);

        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int i)
    {

        Upload mUpload = mUploads.get(i);


        imageViewHolder.textViewName.setText(mUpload.getName());
        // fit() waits for the view's measured size and scales the image to it. centerCrop() then
        // fills that size completely, cutting off whatever overflows instead of leaving empty
        // bands.
        Picasso.get().load(mUpload.getImage()).fit().centerCrop().into(imageViewHolder.imageView);

    }

    @Override
    public int getItemCount()
    {
        return mUploads.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView textViewName;
        public ImageView imageView;


        public ImageViewHolder(@NonNull View itemView)
        {
            super(itemView);

            textViewName = itemView.findViewById(R.id.text_view_name);
            imageView = itemView.findViewById(R.id.image_view_upload);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            // Taps made before a listener is set are ignored.
            if (mListener != null)
            {
                int position = getAdapterPosition();
                // The position is read at click time rather than stored during binding, so it
                // stays correct after rows move; NO_POSITION, for a row being removed, is dropped.
                if (position != RecyclerView.NO_POSITION)
                {
                    Upload clickedItem = mUploads.get(position);
                    mListener.onItemClick(clickedItem);
                }
            }
        }
    }
}

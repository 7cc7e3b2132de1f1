/*
 * Shows Post items as post_item rows with a title, a description and an image that Picasso loads
 * from the post's image value. Tapping a row passes that post's link, not the post itself, to the
 * registered listener. No listener is required; without one, taps do nothing.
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

import com.fendevik.gquiz.Model.Post;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.UserViewHolder>{
    public Context mContext;
    public List<Post> mPost;
    private OnItemClickListener mListener;
    public interface OnItemClickListener{
        /**
         * Receives the link of the tapped post.
         */
        void OnPostClick(String link);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }


    public PostAdapter(Context context, List<Post> posts){
        mContext = context;
        mPost = posts;
    }


    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.post_item, parent, false);
        return new PostAdapter.UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, final int position) {
        Post myPost = mPost.get(position);
        holder.title.setText(myPost.getTitle());
        holder.discription.setText(myPost.getDesc());
        Picasso.get().load(myPost.getImage()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return mPost.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title, discription;
        ImageView image;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            discription = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);

        }

        /**
         * getAdapterPosition returns NO_POSITION while the row is being removed or before layout
         * catches up; the check avoids indexing the list with -1.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null){
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION){
                    Post clickedItem = mPost.get(position);
                    mListener.OnPostClick(clickedItem.getLink());
                }
            }



        }
    }
}

/*
 * Binds a list of User objects to user_item rows and sends row taps and a long-press Edit/Delete
 * menu back to a listener supplied by the caller. onCreateViewHolder inflates a row and builds a
 * UserViewHolder, which looks up its four views once and registers itself for clicks and for
 * context-menu creation. onBindViewHolder fills those views from the user at the given position.
 * The list is held by reference, so the caller must notify the adapter after changing it.
 * Callbacks identify rows by adapter position.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {


    public Context mContext;
    public List<User> mUsers;
    private OnItemClickListener mListener;

    public UserAdapter(Context mContext, List<User> mUsers) {
        this.mContext = mContext;
        this.mUsers = mUsers;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_item, viewGroup, false);
        return new UserViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder UserViewHolder, int i) {
        User UserCurrent = mUsers.get(i);
        UserViewHolder.UserName.setText(UserCurrent.getFirstName());
        UserViewHolder.UserGender.setText(UserCurrent.getGender());
        UserViewHolder.userAge.setText(UserCurrent.getAge());
        // Picasso loads the profile image asynchronously. fit() needs the ImageView's measured
        // size, so the load waits until layout has happened.
        Picasso.get()
                .load(UserCurrent.getProfileImage())
                .fit()
                .centerCrop()
                .into(UserViewHolder.UserImage);


    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Each callback receives the adapter position at the time of the event. The delete callback
     * also gets the user's id, so the receiver does not need to read the list itself.
     */
    public interface OnItemClickListener{
        void OnItemClick(int position);
        void OnEditClick(int position);
        void OnDeleteClick(int position,String id);

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {


        public TextView UserName,UserGender,userAge;

        public ImageView UserImage;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            UserName = itemView.findViewById(R.id.get_name);
            UserGender = itemView.findViewById(R.id.get_gender);
            userAge = itemView.findViewById(R.id.get_age);
            UserImage = itemView.findViewById(R.id.get_image);

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);

        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored. NO_POSITION comes back when the row's item
            // was removed or a layout update is pending, and the check keeps such a stale tap from
            // reaching the listener.
            if (mListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mListener.OnItemClick(position);
                }
            }

        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select Action");
            // The ids 1 and 2 given here are the values matched in onMenuItemClick, so changing
            // one needs the same change there. Both items use this holder as their click listener.
            MenuItem doIt = contextMenu.add(Menu.NONE, 1, 1, "Edit");
            MenuItem delit = contextMenu.add(Menu.NONE, 2, 2, "delete");

            doIt.setOnMenuItemClickListener(this);
            delit.setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (mListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Returning true marks the click as handled. False is returned when there is
                    // no listener, no valid position, or an id other than 1 or 2.
                    switch (menuItem.getItemId()) {
                        case 1:
                            mListener.OnEditClick(position);
                            return true;
                        case 2:
                            // The id is read at the current position rather than captured at bind
                            // time, so it follows the row if items have moved.
                            User user = mUsers.get(position);
                            mListener.OnDeleteClick(position,user.getUserId());
                            return true;
                    }
                }
            }
            return false;
        }
    }

}

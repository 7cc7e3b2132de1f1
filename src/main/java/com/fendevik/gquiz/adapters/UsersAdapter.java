/*
 * Shows a searchable list of users as cards with add, sent and respond controls, whose visibility
 * follows the entries in MCommon.friends. The filter rebuilds the displayed list mUser from the
 * snapshot mUserFull by matching first names, then rebinds every row. onBindViewHolder skips the
 * signed-in user's own row (MCommon.cUser), sets the friend controls, loads the profile image, and
 * wires the add and respond buttons to the listener by first name. A tap on the card passes the
 * whole User to OnItemClick.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> implements Filterable {


    public Context mContext;
    public List<User> mUser,mUserFull;
    private OnItemClickListener mListener;



    public UsersAdapter(Context mContext, List<User> mUser) {
        this.mContext = mContext;
        this.mUser = mUser;
        // mUserFull is a copy taken here, and every filter runs against it. UsersFragment takes it
        // again when a page of users is added.
        mUserFull = new ArrayList<>(mUser);

    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on a worker thread. It builds a fresh list, so the snapshot
            // itself is never changed, and an empty or null query copies the whole snapshot back.
            List<User> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(mUserFull);
            }else {
                // Matching is a case-insensitive substring test on the trimmed first name. For
                // example, the query " An" becomes "an" and matches both "Daniel" and "Anna".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (User item : mUserFull) {
                    if (item.getFirstName().toLowerCase().trim().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread. It clears and refills mUser in place, and
            // mUser is the same list object the constructor received, so the caller's list changes
            // too. notifyDataSetChanged then rebinds every row.
            mUser.clear();
            mUser.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_user_card_item, viewGroup, false);
        return new UserViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder userViewHolder, int i) {
        final User cUser = mUser.get(i);
        // The signed-in user's own row returns before any text, image or click handler is set, so
        // it shows the inflated layout unchanged.
        if(cUser.getFirstName().equals(MCommon.cUser.getFirstName())){
            return;
        }
        if(MCommon.friends!=null) {

            // each entry is "name,state" for a pending request, or just "name" for an accepted friend
            // ("name,play" is a friend who invited this user to a match)
            for (String entry : MCommon.friends.getFriends()) {
                // An entry "Ann,sent" splits into ["Ann","sent"] and takes the first branch. An
                // entry "Ann" or "Ann,play" falls through to the else branch.
                String[] parts = entry.split("\\,");
                // "name,sent" shows the sent label, and "name,request" shows respond.
                // Any other entry whose first part matches hides all three controls. Because the
                // loop keeps going, a later matching entry overrides an earlier one.
                if (parts.length == 2 && !parts[1].equals("play")) {
                    if (parts[0].equals(cUser.getFirstName())) {
                        if (parts[1].equals("sent")) {
                            userViewHolder.add.setVisibility(View.GONE);
                            userViewHolder.sent.setVisibility(View.VISIBLE);
                            userViewHolder.respond.setVisibility(View.GONE);
                        } else {
                            userViewHolder.add.setVisibility(View.GONE);
                            userViewHolder.sent.setVisibility(View.GONE);
                            userViewHolder.respond.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (parts[0].equals(cUser.getFirstName())) {
                        userViewHolder.add.setVisibility(View.GONE);
                        userViewHolder.sent.setVisibility(View.GONE);
                        userViewHolder.respond.setVisibility(View.GONE);
                    }
                }
            }
        }


        userViewHolder.name.setText(cUser.getFirstName());
        userViewHolder.school.setText(cUser.getSchool());
        Picasso.get()
                .load(cUser.getProfileImage())
                .noFade()
                .fit()
                .into(userViewHolder.image);

        // Tapping add switches this row to the sent label at once, before the listener acts. It
        // passes the first name rather than an id.
        userViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userViewHolder.add.setVisibility(View.GONE);
                userViewHolder.sent.setVisibility(View.VISIBLE);
                mListener.OnAdd(cUser.getFirstName());
            }
        });
        // Respond calls the listener first and then hides itself. The add button and the sent
        // label are left as they were.
        userViewHolder.respond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnReq(cUser.getFirstName());
                userViewHolder.respond.setVisibility(View.GONE);
            }
        });
        // Visibility is changed only for matching friend entries and is never reset to the layout
        // defaults. Keeping this holder out of recycling stops one row's controls from appearing
        // on another user's row.
        userViewHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return mUser.size();
    }

    /**
     * Users are identified by first name, or by the User object itself for OnItemClick.
     */
    public interface OnItemClickListener{
        void OnItemClick(User user);
        void OnAdd(String name);
        void OnReq(String name);

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView name;
        public TextView sent,school;
        public ImageView image,respond,add;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            sent = itemView.findViewById(R.id.sent);
            school = itemView.findViewById(R.id.school);
            image = itemView.findViewById(R.id.userimage);
            respond = itemView.findViewById(R.id.respond);
            add = itemView.findViewById(R.id.add);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position indexes mUser, which is the filtered list, so the User passed is the
            // one shown on screen.
            int position = getAdapterPosition();
            User cUser = mUser.get(position);
            mListener.OnItemClick(cUser);

        }

    }

}

/*
 * RecyclerView adapter that fills a detail_item row for each Detail, with its name and its
 * description. The rows carry no click handling and no shared state.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.Detail;
import com.fendevik.gquiz.R;

import java.util.List;

public class DetailAdapter  extends RecyclerView.Adapter<DetailAdapter.UserViewHolder>{

    /**
     * Both fields are public, so outside code can swap the context or the list. Any change to the
     * list needs a notify call before it shows.
     */
    public Context mContext;
    public List<Detail> mDetail;

    public DetailAdapter(Context context, List<Detail> detail){
        mContext = context;
        mDetail = detail;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View vg = LayoutInflater.from(mContext).inflate(R.layout.detail_item, parent, false);
        return new UserViewHolder(vg);
    }

    @Override
    public void onBindViewHolder(@NonNull  UserViewHolder holder, int position) {

        final Detail detail = mDetail.get(position);

        // The view held in year shows the Detail's name, not a separate year value.
        holder.year.setText(detail.getName());
        holder.desc.setText(detail.getDesc());

    }

    @Override
    public int getItemCount() {
        return mDetail.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder{

        public TextView year;
        public TextView desc;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            year = itemView.findViewById(R.id.year);
            // The description text goes into the view with id R.id.disc.
            desc = itemView.findViewById(R.id.disc);


        }


    }
}

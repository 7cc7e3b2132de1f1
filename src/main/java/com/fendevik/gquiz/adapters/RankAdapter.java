/*
 * Shows OnlineStat entries as rank_item rows with the stat's rank, its 1-based list position, a
 * name and an image. A stat with no image URL gets a bundled image chosen by name. The row whose
 * name equals MCommon.cUser's first name is highlighted and labelled "Me", so that user must be
 * set before binding. Tapping a row passes its OnlineStat to the listener registered with
 * setOnItemClickListener.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.UserViewHolder>{
    public Context mContext;
    public List<OnlineStat> mPlay;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void Onplay(String posts);
        void OnItemClick(OnlineStat plays);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public RankAdapter(Context context, List<OnlineStat> stats){
        mContext = context;
        mPlay = stats;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rank_item, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, final int position) {
        OnlineStat stat = mPlay.get(position);
        // Concatenating with "" turns the int rank into text; setText with a bare int would look
        // it up as a string resource id.
        holder.ranktext.setText(""+stat.getRank());
        // A null image means no URL, so a bundled picture is chosen from the name instead.
        if (stat.getImage() == null){
            loadImage(stat.getName(),holder.image);
        }else {
            Picasso.get().load(stat.getImage()).into(holder.image);
        }
        // The current user's row gets an orange background and shows "Me" in place of the name.
        if (stat.getName().equals(MCommon.cUser.getFirstName())){
            holder.back.setBackgroundColor(Color.parseColor("#ff6d00"));

            holder.name.setText("Me");
        } else{
            holder.name.setText(stat.getName());
        }
        // The number shown here is the list position plus one, e.g. "#1" for the first row; it is
        // separate from stat.getRank() shown above.
        holder.rnum.setText("#"+(position+1));
        // The holder is never reused, so the highlight set for the current user's row cannot carry
        // over to another stat's row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return mPlay.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name,rnum;
        public TextView ranktext;
        public ImageView image;
        RelativeLayout playlayout;
        LinearLayout back ;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            ranktext = itemView.findViewById(R.id.ranktext);
            rnum = itemView.findViewById(R.id.ranknum);
            back = itemView.findViewById(R.id.back);

            itemView.setOnClickListener(this);



        }


        /**
         * Reads the current adapter position and hands the OnlineStat at that index to the
         * listener.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            OnlineStat clickedItem = mPlay.get(position);
            mListener.OnItemClick(clickedItem);

        }
    }


    /**
     * Matches the name exactly against a fixed set of first names. Most of them map to RImages
     * fields, and the last three map to the shared student drawable. A name outside the set leaves
     * the view's current image unchanged.
     */
    private void loadImage(String name, ImageView img) {
        switch (name) {
            case "Kwame":
                img.setImageResource(RImages.kwame);
                break;
            case "John":
                img.setImageResource(RImages.john);
                break;
            case "Exodus":
                img.setImageResource(RImages.exodus);
                break;
            case "Millicent":
                img.setImageResource(RImages.millicent);
                break;
            case "Henry":
                img.setImageResource(RImages.henry);
                break;
            case "Paul":
                img.setImageResource(RImages.paul);
                break;
            case "Jha":
                img.setImageResource(RImages.jha);
                break;
            case "Boateng":
                img.setImageResource(RImages.boateng);
                break;
            case "Mercy":
                img.setImageResource(RImages.mercy);
                break;
            case "Strong":
                img.setImageResource(RImages.strong);
                break;
            case "Papa":
                img.setImageResource(RImages.papa);
                break;
            case "Jade":
                img.setImageResource(RImages.jade);
                break;
            case "Kimilist":
                img.setImageResource(RImages.kimilist);
                break;
            case "Filicia":
                img.setImageResource(RImages.filicia);
                break;
            case "Charity":
                img.setImageResource(RImages.charity);
                break;
            case "Brave":
                img.setImageResource(RImages.brave);
                break;
            case "Hafiz":
                img.setImageResource(RImages.hafiz);
                break;
            case "Mohammad":
                img.setImageResource(R.drawable.student);
                break;
            case "Gifty":
                img.setImageResource(R.drawable.student);
                break;
            case "Jordan":
                img.setImageResource(R.drawable.student);
                break;

        }
    }
}

/*
 * Renders cards that pair each sUser with the SelectTable entry at the same position, showing
 * name, level, avatar, shortened score, subject, background and amount. The two lists are indexed
 * in parallel, so mSelect needs at least as many entries as mUsers, whose size sets the row count.
 * A tap on a card passes the untagged name and the select entry's image, subject and amount to
 * OnItemClick.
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

import com.fendevik.gquiz.Model.SelectTable;
import com.fendevik.gquiz.Model.sUser;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class previewUserAdapter extends RecyclerView.Adapter<previewUserAdapter.UserViewHolder> {
    public Context mContext;
    public List<sUser> mUsers;
    /**
     * Matched to mUsers by index only, not by any key.
     */
    public List<SelectTable> mSelect;
    private OnItemClickListener mListener;
    public interface OnItemClickListener{
        void OnItemClick(String nametag, String image, String subject, int amount);

        void Challenge(String s);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }
    public previewUserAdapter(Context context, List<sUser> users, List<SelectTable> selects) {
        mContext=context;
        mUsers=users;
        mSelect=selects;

    }
    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.user_card_item,parent,false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        // Holders are not recycled because the new-student label is only ever made visible, never
        // hidden again.
        holder.setIsRecyclable(false);
        sUser mCurrentUser= mUsers.get(position);
        // A name containing a comma counts as tagged: the part before the first comma is shown and
        // the new-student label appears, so "x,y" shows x. A lone trailing comma yields one
        // element, and the full string is shown instead.
        String[] studentTag = mCurrentUser.getUname().split("\\,");
        int score=mUsers.get(position).getScore();
        // No space is added, so pos 3 gives level3.
        holder.Level.setText("level"+String.valueOf(mUsers.get(position).getPos()));
        holder.subject.setText(mSelect.get(position).getSubject());
        // Only these four subject names set a background; any other leaves the layout's image.
        switch (mSelect.get(position).getSubject()){
            case "Science":
                holder.image.setImageResource(R.drawable.scienceblur);
                break;
            case "Maths":
                holder.image.setImageResource(R.drawable.mathsblur);
                break;
            case "English":
                holder.image.setImageResource(R.drawable.english_blur);
                break;
            case "Social":
                holder.image.setImageResource(R.drawable.socialblur);
                break;
        }
        // Concatenating with an empty string turns the amount into text; passing the int directly
        // to setText would be read as a resource id.
        holder.amount.setText(""+mSelect.get(position).getAmount());
        Picasso.get()
                .load(mCurrentUser.getImage())
                .fit()
                .centerCrop()
                .into(holder.UserImage);
        if(studentTag.length>1){
            holder.newstudent.setVisibility(View.VISIBLE);
            holder.UserName.setText(studentTag[0]);
        }else {
            holder.UserName.setText(mCurrentUser.getUname());
        }
        // Shortening keeps one truncated decimal and starts the k form at 1,000: 5,400 gives kil
        // 5, nak 400, skot 4, text 5.4k; 2,345,678 gives 2.3m; 999 stays 999.
        int scor= score/1000000;
        String calScore=String.valueOf(score);
        if(Math.abs(scor)>=1) {
            int ab=score%1000000;
            int mot=ab/100000;
            calScore=scor+"."+mot+"m";
        }else {
            int kil=score/1000;
            if(Math.abs(kil)>=1){
                int nak=score%1000;
                int skot=nak/100;
                calScore=kil+"."+skot+"k";
            }
        }
        holder.score.setText(calScore);
    }
    @Override
    public int getItemCount() {
        return mUsers.size();
    }
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView UserName;
        public ImageView UserImage;
        public TextView Level;
        public TextView score;
        public TextView newstudent;
        public TextView school;
        public TextView subject;
        public TextView amount;
        public ImageView image;
        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            UserName=itemView.findViewById(R.id.name);
            Level=itemView.findViewById(R.id.level);
            UserImage=itemView.findViewById(R.id.userimage);
            score=itemView.findViewById(R.id.score);
            newstudent=itemView.findViewById(R.id.newstudent);
            subject=itemView.findViewById(R.id.subject);
            amount=itemView.findViewById(R.id.amount);
            image=itemView.findViewById(R.id.backgroun);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and indexes both lists; the name is split
                    // again so the callback gets the part before any comma.
                    int position=getAdapterPosition();
                    String tag=mUsers.get(position).getUname();
                    String[] studentTag = tag.split("\\,");
                    mListener.OnItemClick(studentTag[0], mSelect.get(position).getImage(), mSelect.get(position).getSubject(), mSelect.get(position).getAmount());
                }
            });
        }
    }
}

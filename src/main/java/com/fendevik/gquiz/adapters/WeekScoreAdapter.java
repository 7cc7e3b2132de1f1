/*
 * Builds leaderboard rows from a list of WeekScore entries, one row per entry in list order. Each
 * bind finds the avatar URL by matching the entry's name against the users' first names. It then
 * picks the score field for the current week from the shared MCommon schedule and shortens it to
 * an m or k form. Rows 0 to 2 show medal images instead of a numeric rank, and taps report the
 * entry's name to the registered listener.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WeekScoreAdapter extends RecyclerView.Adapter<WeekScoreAdapter.UserViewHolder> {

    public Context mContext;
    /**
     * Row i shows element i and is labelled rank i+1, so the list order is the ranking shown.
     */
    public List<WeekScore> mScore;
    /**
     * Scanned on every bind; only first names and profile images are read.
     */
    public List<User> musers;
    private OnItemClickListener mListener;

    /**
     * Both callbacks carry only the score entry's name: OnItemClick from a tap anywhere on the
     * row, OnImageClick from a tap on the avatar.
     */
    public interface OnItemClickListener{
        void OnItemClick(String nametag);

        void OnImageClick(String name);
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }


    public WeekScoreAdapter(Context context, List<WeekScore> scores, List<User> users) {
        mContext = context;
        mScore = scores;
        musers= users;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mContext).inflate(R.layout.score_item,parent,false);

        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        final WeekScore mCurrentScore=mScore.get(position);
        // The gray background and medal views below are only ever set, never reset, so keeping
        // holders out of recycling stops one row's styling from appearing on another.
        holder.setIsRecyclable(false);



        if (mCurrentScore!=null) {
            int i = position;
            String name = mCurrentScore.getName();
            String imageUrl = "";
            // No break, so when several users share the first name the last match's image is used;
            // with no match imageUrl stays empty.
            for (User user:musers) {
                if (user.getFirstName().equals(name)) {
                    imageUrl = user.getProfileImage();
                }
            }
            // Even positions get a light gray background, giving stripes against the layout
            // default on odd rows.
            if (i % 2 == 0) {
                holder.back.setBackgroundColor(Color.parseColor("#F6F6F6"));
            }
            // The top three show a medal and make the rank text INVISIBLE rather than GONE, so the
            // row keeps its spacing.
            if (i == 0) {
                holder.rankImage.setBackgroundResource(R.drawable.a1st);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rank.setVisibility(View.INVISIBLE);
            }
            if (i == 1) {
                holder.rankImage.setBackgroundResource(R.drawable.a2nd);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rank.setVisibility(View.INVISIBLE);
            }
            if (i == 2) {
                holder.rankImage.setBackgroundResource(R.drawable.a3rd);
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rank.setVisibility(View.INVISIBLE);
            }
            // The week arrives as a string and a non-numeric value makes parseInt throw; weeks
            // outside 1 to 4, or a null MCommon.weekScore, leave the score text as the layout set
            // it.
            int week = Integer.parseInt(MCommon.schedule.getWeek());
            if (MCommon.weekScore != null) {

                if (week == 1) {
                    int score = mCurrentScore.getWeek1();
                    // Millions keep one truncated decimal, the hundred-thousands digit: 2,345,678
                    // gives met 2, ab 345,678, mot 3, text 2.3m.
                    int met = score / 1000000;
                    String calScore = String.valueOf(score);
                    if (Math.abs(met) >= 1) {
                        int ab = score % 1000000;
                        int mot = ab / 100000;
                        calScore = met + "." + mot + "m";
                    } else {
                        // The k form starts at 10,000: 12,345 gives 12345/1000 = 12 and 345/100 =
                        // 3, so 12.3k, while 5,400 stays 5400.
                        int kil = score / 10000;
                        if (Math.abs(kil) >= 1) {
                            int nak = score % 1000;
                            int skot = nak / 100;
                            calScore = score / 1000 + "." + skot + "k";
                        }
                    }
                    holder.score.setText(calScore);
                }  else if (week == 2) {
                // Weeks 2, 3 and 4 apply the same formatting to their own week field.
                int score = mCurrentScore.getWeek2();
                int met = score / 1000000;
                String calScore = String.valueOf(score);
                if (Math.abs(met) >= 1) {
                    int ab = score % 1000000;
                    int mot = ab / 100000;
                    calScore = met + "." + mot + "m";
                } else {
                    int kil = score / 10000;
                    if (Math.abs(kil) >= 1) {
                        int nak = score % 1000;
                        int skot = nak / 100;
                        calScore = score / 1000 + "." + skot + "k";
                    }
                }
                holder.score.setText(calScore);
            } else if (week == 3) {
                int score = mCurrentScore.getWeek3();
                int met = score / 1000000;
                String calScore = String.valueOf(score);
                if (Math.abs(met) >= 1) {
                    int ab = score % 1000000;
                    int mot = ab / 100000;
                    calScore = met + "." + mot + "m";
                } else {
                    int kil = score / 10000;
                    if (Math.abs(kil) >= 1) {
                        int nak = score % 1000;
                        int skot = nak / 100;
                        calScore = score / 1000 + "." + skot + "k";
                    }
                }
                holder.score.setText(calScore);
            } else if (week == 4) {
                int score = mCurrentScore.getWeek4();
                int met = score / 1000000;
                String calScore = String.valueOf(score);
                if (Math.abs(met) >= 1) {
                    int ab = score % 1000000;
                    int mot = ab / 100000;
                    calScore = met + "." + mot + "m";
                } else {
                    int kil = score / 10000;
                    if (Math.abs(kil) >= 1) {
                        int nak = score % 1000;
                        int skot = nak / 100;
                        calScore = score / 1000 + "." + skot + "k";
                    }
                }
                holder.score.setText(calScore);
            }
            }
            holder.UserName.setText(mCurrentScore.getName());
            // One-based rank text; rows 0 to 2 keep it hidden behind the medal.
            holder.rank.setText("#"+String.valueOf(i+1));


            // Loading is skipped when no user matched, so the avatar keeps the layout's image.
            if (imageUrl != null && !imageUrl.isEmpty()){
                Picasso.get()
                        .load(imageUrl)
                        .fit()
                        .noFade()
                        .into(holder.UserImage);
            }
            // The listener is read at tap time, so it must be registered before an avatar is
            // tapped.
            holder.UserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnImageClick(mCurrentScore.getName());
                }
            });
        }





    }

    @Override
    public int getItemCount() {
        return mScore.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView UserName;
        public ImageView UserImage;
        public TextView score;
        public ImageView rankImage;
        public TextView rank;
        public RelativeLayout back;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);


            UserName=itemView.findViewById(R.id.score_name);
            UserImage=itemView.findViewById(R.id.score_image);
            rankImage=itemView.findViewById(R.id.img_rank);
            score=itemView.findViewById(R.id.to_score);
            back=itemView.findViewById(R.id.score_back);
            rank=itemView.findViewById(R.id.textRank);



            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Ignores taps when no listener is set or the holder no longer has a position, such as
            // during removal, then reports the name at the current adapter position.
            if(mListener!=null){
                int position= getAdapterPosition();
                if(position!= RecyclerView.NO_POSITION){
                    String name=mScore.get(position).getName();

                    mListener.OnItemClick(name);
                }
            }
        }
    }

}

/*
 * Binds WeekScore entries into score_item rows that form a ranked leaderboard of running totals,
 * with each player's profile picture taken from the User list by first name. The list position is
 * the rank: rows 1 to 3 show trophy drawables instead of "#n", and even rows get a light grey
 * stripe. Totals appear as the plain number, or shortened to one decimal with "m" from 2,000,000
 * or "k" from 20,000. Binding also parses the schedule week from MCommon, so that value must be
 * set and numeric. Row taps pass the entry's name to an optional listener.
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

public class MonthScoreAdapter extends RecyclerView.Adapter<MonthScoreAdapter.UserViewHolder> {

    /**
     * These lists are the references passed to the constructor, so the caller must notify the
     * adapter after changing them.
     */
    public Context mContext;
    public List<WeekScore> mScore;
    public List<User> musers;
    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnItemClickListener mListener;

    public MonthScoreAdapter(Context mContext, List<WeekScore> mScore, List<User> musers) {
        this.mContext = mContext;
        this.mScore = mScore;
        this.musers = musers;

    }

    /**
     * Receives the tapped row's WeekScore name, not its position.
     */
    public interface OnItemClickListener{
        void OnItemClick(String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.score_item,viewGroup,false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder viewHolder, int i) {


        WeekScore mCurrentScore = mScore.get(i);
        // Recycling is off because the stripe and trophy settings below are only ever applied,
        // never cleared, and would otherwise show up on reused rows at other positions.
        viewHolder.setIsRecyclable(false);

        String name = mCurrentScore.getName();

        String image="";
        // The picture comes from the last User whose first name matches. With no match, image
        // stays empty and no load is made.
        for (User user:musers){
            if (user.getFirstName().equals(name)){
                image=user.getProfileImage();
            }
        }


        // Positions 0, 2, 4 and so on get the grey stripe.
        if (i % 2 == 0){
            viewHolder.back.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }

        // Ranks 1 to 3 show a trophy image and hide the numeric rank text.
        if (i == 0){
            viewHolder.rankImage.setBackgroundResource(R.drawable.tfirst);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.INVISIBLE);
        }

        if (i == 1){
            viewHolder.rankImage.setBackgroundResource(R.drawable.tsecond);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.INVISIBLE);
        }

        if (i == 2){
            viewHolder.rankImage.setBackgroundResource(R.drawable.tthird);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.INVISIBLE);
        }

        // throws if the scheduled week is not a number
        Integer.parseInt(MCommon.schedule.getWeek());

        // Shows getTotal(), while the history adapters read the past-total or weekly fields.
        int score = mCurrentScore.getTotal();

        String sc = String.valueOf(score);

        int pastT = score;
        int m = 1000000;
        int k = 1000;

        // Millions digits: 5,060,000 gives 5 and (5,060,000 / 100000) % 10 = 0, so "5.0m".
        int intpasttotal = pastT / m;
        int intpasttotalT = pastT / (m/10);
        int intTenThousand = intpasttotalT%10;


        // Thousands digits: 250,000 gives 250 and (250,000 / 100) % 10 = 0, so "250.0k"; 999,999
        // gives 999 and 9, so "999.9k".
        int intpasttotalK = pastT / k;
        int intpasttotalKHundred = pastT / (k/10);
        int intHundredthousand = intpasttotalKHundred%10;


        // The k branch needs pastT / 10000 above 1, so totals up to 19,999 keep the plain number.
        // From 1,000,000 to 1,999,999 the millions test fails and the k form is used instead, for
        // example 1,250,000 shows "1250.0k".
        if (Math.abs(intpasttotal) > 1) {
            sc = intpasttotal+"."+intTenThousand+"m";
        }else if (Math.abs(pastT/ (m/100)) > 1) {
            sc = intpasttotalK+"."+intHundredthousand+"k";
        }

        viewHolder.score.setText(sc);
        viewHolder.UserName.setText(mCurrentScore.getName());
        // The rank text is one-based and stays hidden for the top three rows.
        viewHolder.rank.setText("#"+String.valueOf(i+1));
        // Only a non-empty URL is loaded. noFade() skips Picasso's fade-in and fit() scales the
        // picture to the view's size.
        if (image != null && !image.isEmpty()){
            Picasso.get().load(image).noFade().fit().into(viewHolder.UserImage);
        }

    }

    @Override
    public int getItemCount() {
        return mScore.size();
    }

    /**
     * Finds the row's views once per holder and turns whole-row taps into name callbacks.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView UserName, score ,rank;
        public ImageView UserImage,rankImage;
        public RelativeLayout back;


        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            UserName = itemView.findViewById(R.id.score_name);
            UserImage = itemView.findViewById(R.id.score_image);
            rankImage = itemView.findViewById(R.id.img_rank);
            score = itemView.findViewById(R.id.to_score);
            back = itemView.findViewById(R.id.score_back);
            rank = itemView.findViewById(R.id.textRank);

            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mListener !=null){
                // The position is read at click time, and NO_POSITION is skipped so that
                // mScore.get is never called with -1.
                int position = getAdapterPosition();
                if (position != (RecyclerView.NO_POSITION)){
                    WeekScore mCurrentScore = mScore.get(position);
                    mListener.OnItemClick(mCurrentScore.getName());
                }
            }

        }
    }
}

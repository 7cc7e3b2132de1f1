/*
 * Binds a list of WeekScore entries into score_item rows that form a ranked leaderboard of past
 * totals. Each row gets a profile picture from the User list, matched by first name. The row's
 * position is its rank: the first three rows show trophy drawables instead of the "#n" text, and
 * even rows get a light grey background. Past totals are shortened to a one-decimal "m" or "k"
 * form before display. Row taps pass the entry's name to a listener that may be left unset.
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

import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryMonthScoreAdapter extends RecyclerView.Adapter<HistoryMonthScoreAdapter.UserViewHolder> {

    /**
     * These lists are the references passed to the constructor and are read on every bind and
     * click, so the caller must notify the adapter after changing them.
     */
    public Context mContext;
    public List<WeekScore> mScore;
    public List<User> musers;
    /**
     * Null until setOnItemClickListener is called; until then, clicks are ignored.
     */
    private OnItemClickListener mListener;

    public HistoryMonthScoreAdapter(Context mContext, List<WeekScore> mScore, List<User> musers) {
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


        final WeekScore mCurrentScore = mScore.get(i);
        // Holders are never reused. The stripe and trophy settings below are only ever switched on
        // and never reset, so they cannot carry over to a row at another position.
        viewHolder.setIsRecyclable(false);

        String name = mCurrentScore.getName();

        String image="";
        // The picture comes from the last User whose first name matches the entry's name. If no
        // User matches, image stays empty.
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


        int score = mCurrentScore.getPasttotal();

        // The plain number is the default and is kept when neither abbreviation applies.
        String sc = String.valueOf(score);

        int pastT = mCurrentScore.getPasttotal();
        int m = 1000000;
        int k = 1000;

        // Whole millions, plus the next digit taken from pastT / 100000 mod 10. For example,
        // 2,345,678 gives 2 and 3.
        int intpasttotal = pastT / m;
        int intpasttotalT = pastT / (m / 10);
        int intTenThousand = intpasttotalT % 10;


        // Whole thousands, plus the next digit taken from pastT / 100 mod 10. For example, 45,678
        // gives 45 and 6.
        int intpasttotalK = pastT / k;
        int intpasttotalKHundred = pastT / (k / 10);
        int intHundredthousand = intpasttotalKHundred % 10;


        // The millions form needs at least 2,000,000, so 2,345,678 shows "2.3m". Otherwise the k
        // form applies once pastT / 10000 exceeds 1, that is from 20,000 up: 45,678 shows "45.6k",
        // 1,500,000 shows "1500.0k", and 15,000 stays "15000".
        if (Math.abs(intpasttotal) > 1) {
            sc = intpasttotal+"."+intTenThousand+"m";
        }else if (Math.abs(pastT/ (m/100)) > 1) {
            sc = intpasttotalK+"."+intHundredthousand+"k";
        }



        viewHolder.score.setText(sc);
        viewHolder.UserName.setText(mCurrentScore.getName());
        // The rank text is one-based and stays hidden for the top three rows.
        viewHolder.rank.setText("#"+String.valueOf(i+1));
        if (image == null || !image.isEmpty()) {
            Picasso.get().load(image).into(viewHolder.UserImage);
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
                // The position is read at click time. NO_POSITION (-1), seen for example while the
                // item is being removed, is skipped so that mScore.get is never called with it.
                int position = getAdapterPosition();
                if (position != (RecyclerView.NO_POSITION)){
                    WeekScore mCurrentScore = mScore.get(position);
                    mListener.OnItemClick(mCurrentScore.getName());
                }
            }

        }
    }
}

/*
 * Binds WeekScore entries into score_item rows that form a ranked leaderboard for one past week,
 * picking which weekly field to show from the schedule week held in MCommon. Binding the row whose
 * name equals the signed-in user's first name also writes that row's one-based rank into a new
 * MCommon.userInfo and shows a short toast. Profile pictures come from the User list, matched by
 * first name. The top three rows get medal drawables, and scores are shortened to an "m" or "k"
 * form. Row taps and picture taps go, by name, to two callbacks of one optional listener.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserInfo;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryScoreAdapter extends RecyclerView.Adapter<HistoryScoreAdapter.UserViewHolder> {

    public Context mContext;
    public List<WeekScore> mScore;
    public List<User> musers;
    /**
     * Null until setOnItemClickListener is called; both kinds of tap are dropped until then.
     */
    private OnItemClickListener mListener;

    public HistoryScoreAdapter(Context mContext, List<WeekScore> mScore, List<User> musers) {
        this.mContext = mContext;
        this.mScore = mScore;
        this.musers = musers;

    }

    /**
     * OnItemClick fires for a tap anywhere on the row, OnImageClick only for a tap on the profile
     * picture.
     */
    public interface OnItemClickListener{
        void OnItemClick(String name);
        void OnImageClick(String name);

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
    public void onBindViewHolder(@NonNull final UserViewHolder viewHolder, final int i) {


        final WeekScore mCurrentScore = mScore.get(i);
        // Recycling is off because the stripe and medal settings below are only ever applied,
        // never cleared, and would otherwise show up on reused rows at other positions.
        viewHolder.setIsRecyclable(false);

        // A null entry leaves the row unbound instead of failing.
        if (mCurrentScore != null) {

            String name = mCurrentScore.getName();

            // The match is by first name, so getName() must be non-null and MCommon.cUser must be
            // set before binding. Rows are bound as they scroll into view, so MCommon.userInfo is
            // written only once the user's row is bound. If several rows share the name, the one
            // bound last decides the stored rank.
            if (mCurrentScore.getName().equals(MCommon.cUser.getFirstName())) {
                Toast.makeText(mContext, "me", Toast.LENGTH_SHORT).show();
                // A new UserInfo replaces any earlier one, and both position fields hold the
                // one-based rank: index 4 stores 5.
                MCommon.userInfo = new UserInfo();
                MCommon.userInfo.setMposition(i + 1);
                MCommon.userInfo.setPosition(i + 1);

            }


            // The picture comes from the last User whose first name matches. With no match, image
            // stays empty and nothing is loaded.
            String image = "";
            for (User user : musers) {
                if (user.getFirstName().equals(name)) {
                    image = user.getProfileImage();
                }
            }


            // Even positions get the grey stripe.
            if (i % 2 == 0) {
                viewHolder.back.setBackgroundColor(Color.parseColor("#F6F6F6"));
            }

            // Ranks 1 to 3 show a medal image and hide the numeric rank text.
            if (i == 0) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.a1st);
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rank.setVisibility(View.INVISIBLE);
            }

            if (i == 1) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.a2nd);
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rank.setVisibility(View.INVISIBLE);
            }

            if (i == 2) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.a3rd);
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rank.setVisibility(View.INVISIBLE);
            }

            // Throws NumberFormatException if the schedule week is not numeric.
            int week = Integer.parseInt(MCommon.schedule.getWeek());

            // The list shows the week before the current one, so a schedule week of 3 displays
            // getWeek2(), and week 1 wraps to getWeek4() as in WeeksScore.
            week = week - 1;
            if (week == 0) {
                week = 4;
            }

            // Without MCommon.weekScore, no score text is set and the layout's default text
            // remains. A shifted week outside 1 to 4, for example from a schedule week of 6, also
            // matches none of the branches below.
            if (MCommon.weekScore != null) {

                // All four branches format their weekly field the same way: the plain number by
                // default, "X.Ym" from 2,000,000 and "X.Yk" from 20,000. For example, 3,456,789
                // gives 3 and (3,456,789 / 100000) % 10 = 4, so "3.4m"; 87,654 gives 87 and
                // (87,654 / 100) % 10 = 6, so "87.6k"; 19,999 stays "19999".
                if (week == 1) {

                    int score = mCurrentScore.getWeek1();

                    String sc = String.valueOf(score);

                    int pastT = score;
                    int m = 1000000;
                    int k = 1000;

                    int intpasttotal = pastT / m;
                    int intpasttotalT = pastT / (m / 10);
                    int intTenThousand = intpasttotalT % 10;


                    int intpasttotalK = pastT / k;
                    int intpasttotalKHundred = pastT / (k / 10);
                    int intHundredthousand = intpasttotalKHundred % 10;


                    // The millions form applies only when the whole millions exceed 1, so
                    // 1,999,999 falls through to the k check and shows "1999.9k".
                    if (Math.abs(intpasttotal) > 1) {
                        sc = intpasttotal + "." + intTenThousand + "m";
                    } else if (Math.abs(pastT / (m / 100)) > 1) {
                        sc = intpasttotalK + "." + intHundredthousand + "k";
                    }

                    viewHolder.score.setText(sc);
                }

                // Same formatting, applied to the week-2 field.
                if (week == 2) {

                    int score = mCurrentScore.getWeek2();

                    String sc = String.valueOf(score);

                    int pastT = score;
                    int m = 1000000;
                    int k = 1000;

                    int intpasttotal = pastT / m;
                    int intpasttotalT = pastT / (m / 10);
                    int intTenThousand = intpasttotalT % 10;


                    int intpasttotalK = pastT / k;
                    int intpasttotalKHundred = pastT / (k / 10);
                    int intHundredthousand = intpasttotalKHundred % 10;


                    if (Math.abs(intpasttotal) > 1) {
                        sc = intpasttotal + "." + intTenThousand + "m";
                    } else if (Math.abs(pastT / (m / 100)) > 1) {
                        sc = intpasttotalK + "." + intHundredthousand + "k";
                    }

                    viewHolder.score.setText(sc);
                }
                // Same formatting, applied to the week-3 field.
                if (week == 3) {

                    int score = mCurrentScore.getWeek3();

                    String sc = String.valueOf(score);

                    int pastT = score;
                    int m = 1000000;
                    int k = 1000;

                    int intpasttotal = pastT / m;
                    int intpasttotalT = pastT / (m / 10);
                    int intTenThousand = intpasttotalT % 10;


                    int intpasttotalK = pastT / k;
                    int intpasttotalKHundred = pastT / (k / 10);
                    int intHundredthousand = intpasttotalKHundred % 10;


                    if (Math.abs(intpasttotal) > 1) {
                        sc = intpasttotal + "." + intTenThousand + "m";
                    } else if (Math.abs(pastT / (m / 100)) > 1) {
                        sc = intpasttotalK + "." + intHundredthousand + "k";
                    }

                    viewHolder.score.setText(sc);
                }
                // Same formatting, applied to the week-4 field.
                if (week == 4) {

                    int score = mCurrentScore.getWeek4();

                    String sc = String.valueOf(score);

                    int pastT = score;
                    int m = 1000000;
                    int k = 1000;

                    int intpasttotal = pastT / m;
                    int intpasttotalT = pastT / (m / 10);
                    int intTenThousand = intpasttotalT % 10;


                    int intpasttotalK = pastT / k;
                    int intpasttotalKHundred = pastT / (k / 10);
                    int intHundredthousand = intpasttotalKHundred % 10;


                    if (Math.abs(intpasttotal) > 1) {
                        sc = intpasttotal + "." + intTenThousand + "m";
                    } else if (Math.abs(pastT / (m / 100)) > 1) {
                        sc = intpasttotalK + "." + intHundredthousand + "k";
                    }

                    viewHolder.score.setText(sc);
                }


            }
            viewHolder.UserName.setText(mCurrentScore.getName());
            // The rank text is one-based and stays hidden for the top three rows.
            viewHolder.rank.setText("#" + String.valueOf(i + 1));
            // Picasso is called only for a non-null, non-empty URL.
            if (image != null && !image.isEmpty()) {
                Picasso.get().load(image).into(viewHolder.UserImage);
            }



            // A new listener is attached on every bind and captures this row's entry, so the name
            // it reports is the one bound here even if positions later shift.
            viewHolder.UserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnImageClick(mCurrentScore.getName());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mScore.size();
    }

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
                // The position is read at click time, and NO_POSITION is skipped so that the list
                // is never indexed with -1.
                int position = getAdapterPosition();
                if (position != (RecyclerView.NO_POSITION)){
                    // Unlike the picture callback, this looks the entry up by the current adapter
                    // position.
                    String name = mScore.get(position).getName();
                    mListener.OnItemClick(name);
                }
            }

        }
    }
}

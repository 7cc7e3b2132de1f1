/*
 * Draws a ranked score table. Row i takes its score from the i-th Profile and its name from the
 * i-th entry of the username list, so both lists must be in the same order and the name list must
 * be at least as long. The picture is found by matching that name against each User's first name.
 * The first three rows show medal images instead of a "#n" rank, even rows get a light background,
 * and a click reports the row's username. Rows are never recycled, since none of these per-row
 * settings are undone on rebind.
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

import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.UserViewHolder>
{
    public List<Profile> mScore;
    public Context mContext;
    private OnItemClickListener mListener;
    /**
     * Parallel to mScore by index; its entry is also the value passed to the click listener.
     */
    public List<String> username;
    public List<User> musers;
    public List<String> username1;


    public ScoreAdapter(Context context, List<Profile> score, List<User> users, List<String> usernames)
    {
        mContext = context;
        mScore = score;
        musers = users;
        username = usernames;
    }

    public interface OnItemClickListener
    {
        void OnItemClick(String profile);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.score_item, viewGroup, false);

        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder userViewHolder, int i)
    {

        userViewHolder.setIsRecyclable(false);

         Profile profile = mScore.get(i);
         String username = this.username.get(i);
         String Image = "";

         // The whole user list is scanned for every row. If several users share the first name,
         // the last one's picture is used; if none matches, Image stays empty and no load starts.
         for (User user : musers)
         {
             if (user.getFirstName().equals(username))
             {
                 Image = user.getProfileImage();
             }
         }

        // Rows 0, 2, 4 and so on get the light colour; odd rows keep the layout's background.
        if(i%2 ==0)
        {
            userViewHolder.back.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }

        // Only rows 0 to 2 swap the text rank for a medal. Every other row shows the text rank set
        // below, so row 3 shows "#4".
        if (i == 0)
        {
            userViewHolder.rankImage.setBackgroundResource(R.drawable.a1st);
            userViewHolder.rankImage.setVisibility(View.VISIBLE);
            userViewHolder.rank.setVisibility(View.INVISIBLE);
        }

        if (i == 1)
        {
            userViewHolder.rankImage.setBackgroundResource(R.drawable.a2nd);
            userViewHolder.rankImage.setVisibility(View.VISIBLE);
            userViewHolder.rank.setVisibility(View.INVISIBLE);
        }

        if (i == 2)
        {
            userViewHolder.rankImage.setBackgroundResource(R.drawable.a3rd);
            userViewHolder.rankImage.setVisibility(View.VISIBLE);
            userViewHolder.rank.setVisibility(View.INVISIBLE);
        }



        userViewHolder.UserName.setText(username);

        int score = profile.getScore();
        String string = "";

        // Same shortening as the school list: 1,500,000 gives 1 and 500000/100000 = 5, so "1.5m";
        // 25,750 gives 25 and 750/100 = 7, so "25.7k"; 9,999 stays "9999".
        if(Math.abs(score / 1000000) >= 1)
        {
            string = score / 1000000 + "." + score % 1000000/100000 +"m";
        } else if (Math.abs(score / 10000) >= 1)
        {
            string = score / 1000 + "." + score % 1000/100 + "k";
        } else
        {
            string = String.valueOf(score);
        }
        if (!Image.isEmpty())
        {
            Picasso.get().load(Image).noFade().fit().into(userViewHolder.UserImage);
        }

        userViewHolder.rank.setText("#"+String.valueOf(i+1));
        userViewHolder.score.setText(string);

    }

    @Override
    public int getItemCount()
    {
        return mScore.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView UserName;
        public TextView score;
        public ImageView rankImage;
        public ImageView UserImage;
        public RelativeLayout back;
        public TextView rank;


        public UserViewHolder(@NonNull View itemView)
        {
            super(itemView);

            UserName = itemView.findViewById(R.id.score_name);
            UserImage = itemView.findViewById(R.id.score_image);
            rankImage =  itemView.findViewById(R.id.img_rank);
            score  = itemView.findViewById(R.id.to_score);
            back  = itemView.findViewById(R.id.score_back);
            rank = itemView.findViewById(R.id.textRank);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            if (mListener != null)
            {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or after the data changed
                // without a new layout; skipping the click then avoids reading the list at -1.
                if (position != RecyclerView.NO_POSITION)
                {
                    String username = ScoreAdapter.this.username.get(position);
                    mListener.OnItemClick(username);
                }
            }
        }
    }



}

/*
 * Shows a ranking of students (sUser) with level, image, name, an abbreviated score and a
 * challenge button. A name stored as "name,suffix" displays only the part before the comma and
 * reveals the new-student label. The challenge button and a row tap both strip the suffix the same
 * way and pass that name to the listener. Holders are taken out of recycling at bind time, so the
 * visibility set on one row never carries over to another.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.sUser;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewStudentAdapter extends RecyclerView.Adapter<ViewStudentAdapter.UserViewHolder> {


    public Context mContext;
    public List<sUser> mUsers;
    private OnItemClickListener mListener;

    public ViewStudentAdapter(Context mContext, List<sUser> mUsers) {
        this.mContext = mContext;
        this.mUsers = mUsers;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sc_user_item, viewGroup, false);
        return new UserViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder UserViewHolder, int i) {
        // This is set first because newstudent is only ever made visible, never hidden again. A
        // reused holder would otherwise show the label on a row without a suffix.
        UserViewHolder.setIsRecyclable(false);
        final sUser UserCurrent = mUsers.get(i);
        int userScore = UserCurrent.getScore();


        // No space is added, so a position of 3 shows as "level3".
        UserViewHolder.Level.setText("level" + String.valueOf(UserCurrent.getPos()));
        Picasso.get().load(UserCurrent.getImage()).fit().centerCrop().into(UserViewHolder.UserImage);

        // a name with a comma-separated suffix marks a new student
        String uname = UserCurrent.getUname();
        // "Bob,new" splits into ["Bob","new"] and shows "Bob" with the label. A name with no comma
        // gives a single part.
        String[] parts = uname.split("\\,");
        if (parts.length > 1) {
            UserViewHolder.newstudent.setVisibility(View.VISIBLE);
            UserViewHolder.UserName.setText(parts[0]);
        } else {
            UserViewHolder.UserName.setText(UserCurrent.getUname());
        }


        String scoreText = "";

        // abbreviate large scores as e.g. 1.2m or 3.4k
        int millions = userScore / 1000000;
        // Integer division truncates rather than rounds. For example, 1,234,567 gives millions 1
        // and 234567/100000 = 2, so "1.2m", and 1,999,999 gives "1.9m". Likewise 3,456 gives
        // "3.4k", and 999 prints as "999".
        if (Math.abs(millions) >= 1) {
            scoreText = millions + "." + (userScore % 1000000) / 100000 + "m";
        } else {
            int thousands = userScore / 1000;
            if (Math.abs(thousands) >= 1) {
                scoreText = thousands + "." + (userScore % 1000) / 100 + "k";
            } else {
                scoreText = String.valueOf(userScore);
            }
        }

        UserViewHolder.score.setText(scoreText);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Both callbacks receive the part of the stored name before any comma.
     */
    public interface OnItemClickListener {
        void Challenge(String uid);

        void OnItemClick(String uid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {


        public TextView Level;
        public TextView UserName, score, newstudent;
        public ImageView UserImage;
        public Button challenge;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            UserName = itemView.findViewById(R.id.u_name);
            Level = itemView.findViewById(R.id.u_level);
            UserImage = itemView.findViewById(R.id.u_image);
            challenge = itemView.findViewById(R.id.challenge_student);
            score = itemView.findViewById(R.id.score);
            newstudent = itemView.findViewById(R.id.newstudent);
            challenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The suffix is stripped the same way as at bind time, so the listener gets
                    // the name that is shown on the row.
                    int position = getAdapterPosition();
                    sUser user = mUsers.get(position);
                    String uname = user.getUname();
                    String[] parts = uname.split("\\,");
                    uname = parts[0];
                    mListener.Challenge(uname);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap reads the list at the current position and passes the same
                    // stripped name, but to OnItemClick instead of Challenge.
                    int position = getAdapterPosition();
                    sUser user = mUsers.get(position);
                    String uname = user.getUname();
                    String[] parts = uname.split("\\,");
                    uname = parts[0];
                    mListener.OnItemClick(uname);
                }
            });
        }
    }

}

/*
 * RecyclerView adapter for friend cards. Each user's first name packs "name,state" into one
 * string. A state of "true" shows a play button that reports the name through Onplay. "request"
 * and "sent" add nothing. Any other state is read as a "yyyy-MM-dd_HH:mm" last-seen time and
 * turned into relative text against the current time. It then looks up the friend by name in
 * MCommon.friendsPlayStat to show a wins-to-losses score, and it marks every holder
 * non-recyclable.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.SingleFriend;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.UserViewHolder>{

    public Context mContext;
    public List<User> mUser;

    private OnItemClickListener mListener;

    public FriendsAdapter(Context context, List<User> user){
        mContext = context;
        mUser = user;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vg = LayoutInflater.from(mContext).inflate(R.layout.friend_card_item, parent, false);
        return new UserViewHolder(vg);

    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {


        User user = mUser.get(position);

        String name = user.getFirstName();

        // first name carries "name,state": "true", "request", "sent" or a last-seen timestamp
        final String[] split = name.split("\\,");
        if(split.length == 2){
            holder.name.setText(split[0]);

            // Picasso loads the profile image URL, resizes it to the ImageView's bounds with
            // fit(), and shows it without the fade-in.
            Picasso.get().load(user.getProfileImage()).noFade().fit().into(holder.image);

            if(split[1].equals("true")){
               holder.playlayout.setVisibility(View.VISIBLE);
               holder.play.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // mListener is not null-checked here, so a listener must be registered
                       // before the play button can be tapped.
                       mListener.Onplay(split[0]);
                   }
               });
            }else if(split[1].equals("request") || split[1].equals("sent")){
            }else{
                String str = split[1];

                // The state must be "date_time" with the date as year-month-day and the time as
                // hour:minute. A missing part throws ArrayIndexOutOfBoundsException while
                // splitting.
                String[] stime = str.split("\\_");

                String time = stime[1];

                String[] dateStr = stime[0].split("\\-");

                String year1 = dateStr[0];
                String month1 = dateStr[1];
                String day1 = dateStr[2];

                String[] timeS = time.split("\\:");

                String hour1 = timeS[0];
                String minut1 = timeS[1];

                holder.lastseen.setText(split[1]);

                // The current time is formatted with the same pattern, so each field is a
                // zero-padded string that can be compared with equals against the stored one.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault());

                Date date = new Date();

                String check = sdf.format(date);

                String[] checkS = check.split("\\_");

                String[] checkDS = checkS[0].split("\\-");

                String year = checkDS[0];
                String month2 = checkDS[1];
                String day = checkDS[2];

                String[] checkT = checkS[1].split("\\:");
                String hours2 = checkT[0];
                String minuts2 = checkT[1];
                // Fields are compared from coarsest to finest. A different year shows the stored
                // year. A different month shows the month gap. A different day shows the day gap,
                // for example day 03 against today 05 gives "2 Days Ago". On the same day, the
                // hour gap is used, and on the same hour the minute gap: 14:05 against 16:20 gives
                // "2 Hours Ago", while 16:05 against 16:20 gives "15 Minutes Ago".
                if(year1.equals(year)){
                   if(month2.equals(month1)){
                       if(!day1.equals(day)){
                           int difDays = Integer.valueOf(day) - Integer.valueOf(day1);
                           if(difDays == 1){
                               holder.lastseen.setText("Last Seen \n Yesterday");
                           }else{
                               holder.lastseen.setText("Last Seen \n" + difDays + " Days Ago");
                           }
                       }else{
                           int hourDif = Integer.valueOf(hours2) - Integer.valueOf(hour1);
                           if(hourDif == 0){
                               int minutDif = Integer.valueOf(minuts2) - Integer.valueOf(minut1);
                               if(minutDif == 0){
                                   holder.lastseen.setText("Last Seen \nA Few Seconds Ago");
                               }else{
                                   holder.lastseen.setText("Last Seen \n" + minutDif + " Minutes Ago");
                               }
                           }else if(hourDif == 1){
                               holder.lastseen.setText("Last Seen \nAn Hour Ago");
                           }else{
                               holder.lastseen.setText("Last Seen \n" + hourDif + " Hours Ago");
                           }
                       }
                   }else{
                       int difMonth = Integer.valueOf(month2) - Integer.valueOf(month1);
                       if(difMonth == 1){
                           holder.lastseen.setText("Last Month");
                       }else{
                           holder.lastseen.setText("Last Seen \n Last " + difMonth + " Month");
                       }
                   }
                }else{
                    holder.lastseen.setText(dateStr[0]);
                }
               holder.lastseen.setVisibility(View.VISIBLE);
            }
        }

        // Stats are applied only when the shared play data exists. A null friend list stops the
        // bind early, after marking the holder non-recyclable.
        if(MCommon.friendsPlayStat != null) {
            if(MCommon.friendsPlayStat.getSingleFriends() == null){
                holder.setIsRecyclable(false);
                return;
            }else {
                for (SingleFriend friend : MCommon.friendsPlayStat.getSingleFriends()) {
                    if (split[0].equals(friend.getName())) {

                        int total = friend.getTotalGames();
                        int wins = friend.getPassed();
                        int draws = friend.getDraw();


                        // Here lost includes draws. The colour compares that figure with wins,
                        // while the text subtracts draws. Example: total 10, passed 5, draw 2
                        // gives lost 5, so the colour is left unchanged and the text reads "5 :
                        // 3".
                        int lost = total - wins;

                        if (lost > wins) {
                            holder.score.setTextColor(Color.RED);
                        } else if (lost < wins) {
                            holder.score.setTextColor(Color.GREEN);
                        }
                        holder.score.setText(wins + " : " + (lost - draws));

                    }
                }
            }
        }
        // Holders are never reused. Views shown in one branch (the play layout, the last-seen
        // text, the score colour) are therefore never reset, and they cannot carry over to another
        // friend's card.
        holder.setIsRecyclable(false);

    }





    @Override
    public int getItemCount() {
        return mUser.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public Button play;
        public TextView lastseen;
        public ImageView image;
        public TextView score;

        RelativeLayout playlayout;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            playlayout = itemView.findViewById(R.id.play_layout);
            play = itemView.findViewById(R.id.play);
            lastseen = itemView.findViewById(R.id.lastseen);
            image = itemView.findViewById(R.id.userimage);
            score = itemView.findViewById(R.id.score);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Rows without a position are skipped. mListener itself is not null-checked, so it
            // must be set before any card is tapped.
            if (position == RecyclerView.NO_POSITION) return;
            User clickedItem = mUser.get(position);
            mListener.OnItemClick(clickedItem);
        }
    }

    /**
     * OnItemClick gets the tapped User. Onplay gets only the name taken from the first-name
     * string.
     */
    public interface OnItemClickListener{
        void OnItemClick(User currentUser);

        void Onplay(String string);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
}

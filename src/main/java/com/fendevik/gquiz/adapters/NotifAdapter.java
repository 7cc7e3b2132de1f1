/*
 * Binds Notif records into notif_item rows, building each row's text from its subject, sender and
 * message and choosing its image from either a loaded URL or a bundled drawable. The subject
 * decides whether the accept/decline options stay visible. Rows for "joined" and "left" compare
 * the message with the first name in MCommon.cUser, so that user must be set before binding. The
 * accept, decline and close controls pass the row's Notif to the listener given to
 * setOnItemClickListener, so a listener has to be registered before those controls are tapped.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.ImageViewHolder>{
    private Context mContext;
    private List<Notif> mNotif;
    private OnItemClickListener mListener;
    /**
     * Row actions; each call receives the Notif that was bound to the row whose control was
     * tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(Notif notif);
        void OnAccept(Notif notif);
        void OnDecline(Notif notif);
        void Onclose(Notif notif);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public NotifAdapter(Context context, List<Notif> notifs){
        mContext = context;
        mNotif = notifs;
    }


    @NonNull
    @Override
    public NotifAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i
    ) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.notif_item,viewGroup,false);
        return new NotifAdapter.ImageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final NotifAdapter.ImageViewHolder holder, int position) {
        // Declared final so the click listeners created below capture the Notif for this exact
        // bind.
        final Notif myNitif = mNotif.get(position);
        // Loads the image field as a URL first; the Medal, Trophy and "gquiz" checks further down
        // issue a new load into the same view, which replaces this one when the field holds a code
        // instead of a URL.
        Picasso.get().load(myNitif.getImage()).into(holder.imageView);
        holder.name.setText(myNitif.getSender());
        holder.message.setText(myNitif.getMessage());

        // Later subject checks run after this one, so each matching branch overwrites the plain
        // message set above. The accept/decline options show unless one of these subjects hides
        // them.
        holder.options.setVisibility(View.VISIBLE);
        if (myNitif.getSubject().equals("acceptjoin")) {
            holder.message.setText(myNitif.getSender() + " Accepted Your Invitation To Join " + myNitif.getMessage());
            holder.options.setVisibility(View.GONE);
        }

            // Only this subject leaves the options visible, so the invitation can be accepted or
            // declined, e.g. sender "T" and message "S" give "You Have Been Invited By T To Join
            // S".
            if (myNitif.getSubject().equals("joinschool")) {
                holder.message.setText("You Have Been Invited By " + myNitif.getSender() + " To Join " + myNitif.getMessage());
            }

        if (myNitif.getSubject().equals("joined")) {
            // A message equal to the current user's first name means the user themself joined.
            if (myNitif.getMessage().equals(MCommon.cUser.getFirstName())){
                holder.message.setText("You have Joined " + myNitif.getSender());
            }
            else{
                String s = myNitif.getMessage();
                // Otherwise the message is a comma-separated list of names: "A,B" gives "A & B
                // Joined S", and "A,B,C" gives "A & 2 Others Joined S" (length 3 minus the named
                // one). split drops trailing empty parts, so "A," has length 1 and falls to the
                // plain form "A, Joined S".
                String[] strArray = s.split("\\,");
                if (strArray.length > 1) {
                    if (strArray.length == 2) {
                        holder.message.setText(strArray[0] + " & " + strArray[1] + " Joined " + myNitif.getSender());
                    }
                    else{
                        holder.message.setText(strArray[0] + " & " + (strArray.length - 1) + " Others Joined " + myNitif.getSender());
                    }
                }
                else{
                    holder.message.setText(myNitif.getMessage() + " Joined " + myNitif.getSender());
                }

            }
            holder.options.setVisibility(View.GONE);

        }
        // Same self check and name-list wording as "joined", with "Left" in the text; the options
        // are hidden as well.
        if (myNitif.getSubject().equals("left")) {
            if (myNitif.getMessage().equals(MCommon.cUser.getFirstName())){
                holder.message.setText("You have Left " + myNitif.getSender());
            }
            else{
                String s = myNitif.getMessage();
                String[] strArray = s.split("\\,");
                if (strArray.length > 1) {
                    if (strArray.length == 2) {
                        holder.message.setText(strArray[0] + " & " + strArray[1] + " Left " + myNitif.getSender());
                    }
                    else{
                        holder.message.setText(strArray[0] + " & " + (strArray.length - 1) + " Others Left " + myNitif.getSender());
                    }
                }
                else{
                    holder.message.setText(myNitif.getMessage() + " Left " + myNitif.getSender());
                }

            }         holder.options.setVisibility(View.GONE);

        }
        if (myNitif.getSubject().equals("Won")) {
            holder.options.setVisibility(View.GONE);
        }

        holder.time.setText(myNitif.getTime());

        // For Medal senders the image field holds a code: "1", "2" and "3" pick the first, second
        // and third medal drawables, and "gquiz" picks the app image. Any other value keeps the
        // URL load from above.
        if (myNitif.getSender().equals("Medal")){
            if (myNitif.getImage().equals("gquiz")) {
                Picasso.get().load(R.drawable.gpquiz).into(holder.imageView);
            }
            if (myNitif.getImage().equals("1")) {
                Picasso.get().load(R.drawable.a1st).into(holder.imageView);;
            }
            if (myNitif.getImage().equals("2")) {
                Picasso.get().load(R.drawable.a2nd).into(holder.imageView);;
            }
            if (myNitif.getImage().equals("3")) {
                Picasso.get().load(R.drawable.a3rd).into(holder.imageView);;
            }
        }

        // "gquiz" selects the app image for every sender, not only for Medal.
        if (myNitif.getImage().equals("gquiz")) {
            Picasso.get().load(R.drawable.gpquiz).into(holder.imageView);
        }

        // Trophy senders use the same "1"/"2"/"3" codes as medals, but with trophy drawables.
        if (myNitif.getSender().equals("Trophy")){
            if (myNitif.getImage().equals("1")) {
                Picasso.get().load(R.drawable.tfirst).into(holder.imageView);;
            }
            if (myNitif.getImage().equals("2")) {
                Picasso.get().load(R.drawable.tsecond).into(holder.imageView);;
            }
            if (myNitif.getImage().equals("3")) {
                Picasso.get().load(R.drawable.tthird).into(holder.imageView);;
            }
        }

        // Listeners are set again on each bind, so a recycled row always reports the Notif it
        // currently shows.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnAccept(myNitif);
            }
        });

        holder.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnDecline(myNitif);
            }
        });

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.Onclose(myNitif);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mNotif.size();
    }




    /**
     * Caches the row's views once per inflated layout so binding doesn't look them up again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name,message,time,newicon;
        CircleImageView imageView;
        LinearLayout options;
        ImageView close;
        CardView accept,decline;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            newicon = itemView.findViewById(R.id.newicon);
            accept = itemView.findViewById(R.id.accept);
            decline = itemView.findViewById(R.id.decline);
            imageView = itemView.findViewById(R.id.image);
            options = itemView.findViewById(R.id.options);
            close = itemView.findViewById(R.id.close);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }
}

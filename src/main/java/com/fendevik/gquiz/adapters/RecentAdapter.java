/*
 * Shows a list of recent online match records, each row pairing the signed-in user from
 * MCommon.cUser against one opponent. Each OnlinePlay supplies the play totals. The adapter
 * derives the opponent's score as the user's losses, then colours the row by who leads. The
 * opponent's picture comes from a URL stored in the record or, when that field is "none", from a
 * bundled image chosen by name. Rows are bound once and never recycled, because nothing set while
 * binding is undone on a later bind.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Model.OnlinePlay;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.UserViewHolder>
{

    /**
     * Held by reference, so the row count and every bind read this list directly; changes made to
     * it show up only after the adapter is notified.
     */
    public List<OnlinePlay> mPlay;
    public Context mContext;
    private OnItemClickListener mListener;


    public RecentAdapter(Context context, List<OnlinePlay> plays)
    {
        mContext = context;
        mPlay = plays ;


    }

    public interface OnItemClickListener
    {
        void OnItemClick(OnlinePlay onlinePlay);

        void Onplay(String play);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)

    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own size parameters are applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recent_card_item, viewGroup, false);

        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder userViewHolder, int i)
    {

       final OnlinePlay play = mPlay.get(i);
        // not reused: the colours and the arrow's turn below are set, never reset
        userViewHolder.setIsRecyclable(false);

        // The left player is always the signed-in user, so every row shows the same name and
        // picture, and only the score comes from the record.
        userViewHolder.p1name.setText(MCommon.cUser.getFirstName());
        Picasso.get().load(MCommon.cUser.getProfileImage()).into(userViewHolder.p1image);
        userViewHolder.p1score.setText(""+play.getWins());

        // Losses are whatever is neither a win nor a draw. For example, 10 plays with 4 wins and 1
        // draw give 5, and that number is shown as the opponent's score.
        int loses = play.getPlays()-play.getWins()-play.getDraw();

        // info holds "opponentName,opponentImage"
        String[] name = play.getInfo().split("\\,");
        // info must hold at least one comma; without one, name[1] is out of bounds and binding
        // this row throws.
        userViewHolder.p2name.setText(name[0]);
        Picasso.get().load(name[1]).into(userViewHolder.p2image);
        userViewHolder.p2score.setText(""+loses);

        // When the image field is "none", loadImage picks a bundled picture by the opponent's
        // name; a name it does not know leaves the image view as it is.
        if (name[1].equals("none"))
        {
            loadImage(name[0],userViewHolder.p2image);
        }

        // With the figures above, 5 losses against 4 wins turn both scores and the rank text red
        // and flip the rank arrow upside down. More wins than losses turn them green and leave the
        // arrow as laid out. A tie keeps the layout's colours and only sets the rank.
        if (loses >play.getWins())
        {
            userViewHolder.p1score.setTextColor(Color.RED);
            userViewHolder.p2score.setTextColor(Color.RED);
            userViewHolder.ranktext.setTextColor(Color.RED);
            userViewHolder.ranktext.setText(""+play.getRank());
            userViewHolder.rankimage.setRotation(180);
        }else if(loses <play.getWins())
        {
            userViewHolder.p1score.setTextColor(Color.GREEN);
            userViewHolder.p2score.setTextColor(Color.GREEN);
            userViewHolder.ranktext.setTextColor(Color.GREEN);
            userViewHolder.ranktext.setText(""+play.getRank());
        }else
        {
            userViewHolder.ranktext.setText(""+play.getRank());
        }

    }

    @Override
    public int getItemCount()
    {
        return mPlay.size();
    }


    /**
     * Finds the row's views once, when the holder is created, and makes the whole row clickable.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView p1name;
        public TextView p1score;
        public TextView p2name;
        public TextView p2score;
        public TextView ranktext;
        ImageView p1image,rankimage,p2image;


        public UserViewHolder(@NonNull View itemView)
        {
            super(itemView);

             p1name = itemView.findViewById(R.id.p1name);
             p1image = itemView.findViewById(R.id.p1image);
             p1score = itemView.findViewById(R.id.p1score);
             p2name = itemView.findViewById(R.id.p2name);
            p2image = itemView.findViewById(R.id.p2image);
             p2score = itemView.findViewById(R.id.p2score);
            rankimage = itemView.findViewById(R.id.rankimage);
             ranktext = itemView.findViewById(R.id.ranktext);

            itemView.setOnClickListener(this);

        }



        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            OnlinePlay clickedItem = mPlay.get(position);
        }
    }

    /**
     * Maps a fixed set of opponent names to bundled images from RImages or to the generic student
     * drawable. The match is exact and case-sensitive, and a name not listed sets nothing.
     */
    private void loadImage(String username, ImageView im)
    {
        switch (username)
        {
            case "John":
                im.setImageResource(RImages.john);
                break;

            case "Paul":
                im.setImageResource(RImages.paul);
                break;

            case "Exodus":
                im.setImageResource(RImages.exodus);
                break;

            case "Jha":
                im.setImageResource(RImages.jha);
                break;

            case "Boateng":
                im.setImageResource(RImages.boateng);
                break;

            case "Mercy":
                im.setImageResource(RImages.mercy);
                break;
            case "Strong":
                im.setImageResource(RImages.strong);
                break;

            case "Papa":
                im.setImageResource(RImages.papa);
                break;

            case "Mohammad":
                im.setImageResource(R.drawable.student);
                break;

            case "Gifty":
                im.setImageResource(R.drawable.student);
                break;

            case "Jordan":
                im.setImageResource(R.drawable.student);
                break;
            case "Jade":
                im.setImageResource(RImages.jade);
                break;
            case "Kimilist":
                im.setImageResource(RImages.kimilist);
                break;
            case "Filicia":
                im.setImageResource(RImages.filicia);
                break;
            case "Kwame":
                im.setImageResource(RImages.kwame);
                break;
            case "Millicent":
                im.setImageResource(RImages.millicent);
                break;
            case "Charity":
                im.setImageResource(RImages.charity);
                break;
            case "Henry":
                im.setImageResource(RImages.henry);
                break;
            case "Hafiz":
                im.setImageResource(RImages.hafiz);
                break;
            case "Brave":
                im.setImageResource(RImages.brave);
                break;
        }
    }
}

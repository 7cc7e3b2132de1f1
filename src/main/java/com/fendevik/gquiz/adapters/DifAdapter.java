/*
 * RecyclerView adapter for difficulty rows that decides whether each level is locked. It uses
 * score data held in MCommon for the currently selected category. A row unlocks if its own status
 * is non-null, if the level below it has a pass count above zero, or if it is "Easy". It then
 * shows the score, points and coloured status text. Clicks report only the row position through
 * onDifClick.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Difficulty;
import com.fendevik.gquiz.Model.Score;
import com.fendevik.gquiz.Model.cScore;
import com.fendevik.gquiz.R;

import java.util.List;

public class DifAdapter extends RecyclerView.Adapter<DifAdapter.ImageViewHolder> {

    private List<Difficulty> mDifs;
    private Context mContext;
    private OnItemClickListener dmListener;

    public DifAdapter(Context context, List<Difficulty> difs){
        mContext = context;
        mDifs = difs;
    }

    @NonNull
    @Override
    public DifAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.deficulty_item, parent, false);
        return new DifAdapter.ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        final Difficulty item = mDifs.get(position);

        // the level below this one, whose pass unlocks it
        String minus = "";


        // Example: binding "Hard" looks up the score named "Normal". Both "Easy" and "Normal" look
        // up "Easy". Any other difficulty name leaves minus empty, so the lookup below matches
        // nothing.
        if(item.getDifficulty().equals("Easy") || item.getDifficulty().equals("Normal")){
            minus = "Easy";
        }else if(item.getDifficulty().equals("Hard")){
            minus = "Normal";
        }
        cScore sc = null;

        if(MCommon.scoreName != null){
            // The loop does not stop at the first match, so if several entries share the name, the
            // last one wins.
            for(cScore s : MCommon.scoreName.getCategoryclick().getcScores()){
                if(s.getName().equals(minus)){
                    sc = s;
                }
            }
        }

        // A recycled row may have been unlocked, so each bind starts locked.
        holder.overlay.setAlpha(1);
        holder.lock_image.setVisibility(View.VISIBLE);

        // Both shared values must be non-null for scores, status and unlocking from progress to be
        // applied. Otherwise only the "Easy" rule and the texts after this block run.
        if(MCommon.cScore != null && MCommon.scoreName != null){

            Score categoryScore = MCommon.scoreName.getCategoryclick();
            // It starts as a new empty cScore, so when no entry matches this difficulty, that
            // empty object supplies the status and score shown below.
            cScore levelScore = new cScore();



            for(cScore s: categoryScore.getcScores()){
                if(s.getName().equals(item.getDifficulty())){
                    levelScore = s;
                }
            }
            String sts = "";
            if(levelScore == null){
              holder.overlay.setVisibility(View.VISIBLE);
            }else{
                sts = levelScore.getStatus();
            }
            // Status decides the text colour: null gives grey and leaves the lock alone. "PASSED!"
            // gives green, "PERFECT!" gives pale yellow, and any other non-null status gives red.
            // Each of these three non-null cases unlocks the row.
            if(sts == null){
                holder.viewStatus.setTextColor(Color.GRAY);
            }else if(sts.equals("PASSED!")){
                holder.lock_image.setVisibility(View.INVISIBLE);
                holder.overlay.setAlpha(0);
                holder.viewStatus.setTextColor(Color.GREEN);
            }else if(sts.equals("PERFECT!")){
                holder.lock_image.setVisibility(View.INVISIBLE);

                holder.overlay.setAlpha(0);
                    holder.viewStatus.setTextColor(Color.parseColor("#EEE8AA"));
            }else{
                holder.overlay.setAlpha(0);
                holder.lock_image.setVisibility(View.INVISIBLE);
                holder.viewStatus.setTextColor(Color.RED);
            }

            // Unlocking from the level below: with no matching score, only "Easy" unlocks.
            // Otherwise a pass count above zero unlocks. Example: a "Hard" row whose "Normal"
            // score has pass 2 unlocks even when its own status is null. These steps only ever
            // unlock, so any single rule is enough.
            if(sc == null){
                if(item.getDifficulty().equals("Easy")){
                    holder.overlay.setAlpha(0);
                    holder.lock_image.setVisibility(View.INVISIBLE);
                }

            }else if(sc.getPass() > 0){
                holder.overlay.setAlpha(0);
                holder.lock_image.setVisibility(View.INVISIBLE);
            }
            // Shows the level's score over its total, for example 7 and 10 give "7 / 10".
            holder.scored.setText(String.valueOf(levelScore.getScore() + " / " + item.getTscore()));
            holder.viewStatus.setText(levelScore.getStatus());
        }

        // "Easy" is unlocked on every bind, even when the shared score data is missing.
        if(item.getDifficulty().equals("Easy")){
            holder.overlay.setAlpha(0);
            holder.lock_image.setVisibility(View.INVISIBLE);
        }
        holder.textDifName.setText(item.getDifficulty());
        holder.tPoints.setText(String.valueOf(item.getTpoint()));
        holder.Tscore.setText(String.valueOf(item.getTscore()));

    }

    @Override
    public int getItemCount() {
        return mDifs.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView textDifName;
        public TextView tPoints;
        public TextView Tscore;
        public TextView scored;
        public TextView category;
        public TextView viewStatus;

        public LinearLayout overlay;

        public ImageView lock_image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            scored = itemView.findViewById(R.id.scored);
            textDifName = itemView.findViewById(R.id.text_dif_name);
            tPoints = itemView.findViewById(R.id.t_points);
            Tscore = itemView.findViewById(R.id.t_score);
            viewStatus = itemView.findViewById(R.id.view_status);
            overlay = itemView.findViewById(R.id.overlay);
            lock_image = itemView.findViewById(R.id.lock_image);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are reported for locked rows too. Only the position is passed, so the
            // receiver has to check the lock state and index its own list.
            if (dmListener != null){
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    dmListener.onDifClick(position);
                }
            }
        }



    }

    public interface  OnItemClickListener{

        void onDifClick(int position);
        void onDelete(int position);
        void onWhateverClick(int position);
    }

    /**
     * Registers the listener. Clicks do nothing until it is called.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any earlier listener. With null, clicks are ignored.
        this.dmListener = listener;
    }

}

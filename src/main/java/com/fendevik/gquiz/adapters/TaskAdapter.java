/*
 * Lists tasks, each with a progress bar, a progress or "Completed" label, an xp reward and a skip
 * button. A task counts as done once its progress reaches its target value; that hides the skip
 * button and shows a check mark. Whether skip buttons are usable depends on
 * MCommon.video_limit.getTask(). When skipping is allowed, a tap on skip goes to the listener's
 * onSkip, while a tap anywhere else on the row goes to onItemClick. Rows are not recycled, so
 * visibility and colour changes made for one task never carry over to another.
 */
package com.fendevik.gquiz.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Task;
import com.fendevik.gquiz.R;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ImageViewHolder>
{
    private Context mContext;
    private List<Task> mTask;
    private OnItemClickListener mListener;


    public TaskAdapter(Context context, List<Task> tasks)
    {
        mContext = context;
        mTask = tasks;
    }

    public interface OnItemClickListener
    {
        void onItemClick(Task task);

        void onSkip(Task task);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.task_item, viewGroup, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int i)
    {
        final Task currentTask = mTask.get(i);

        holder.setIsRecyclable(false);

        // Progress above the target also counts as done, so 6 of 5 shows "Completed" rather than
        // "6/5".
        if (currentTask.getProgress() >= currentTask.getValue())
        {
            // GONE also removes the button's space. The skip check further down can set INVISIBLE,
            // which brings that space back while keeping the button hidden.
            holder.skip.setVisibility(View.GONE);
            holder.percentage.setTextColor(Color.GREEN);
            holder.percentage.setTextSize(20);
            holder.check.setVisibility(View.VISIBLE);
            holder.percentage.setText("Completed");
            holder.xp.setText("");

            // xp of 10000 marks a task whose reward was already granted; TaskDialog grants and
            // marks it, this row only shows its first completion
            if (currentTask.getXp() != 10000)
            {
                YoYo.with(Techniques.Bounce)
                        .duration(2000)
                        .playOn(holder.percentage);

                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(holder.check);
            }
        } else
        {
            // Unfinished tasks show the raw counts and the reward: progress 3 of 5 with 50 xp
            // shows "3/5" and "+50xp".
            holder.percentage.setText(currentTask.getProgress() + "/" + currentTask.getValue());
            holder.xp.setText("+" + currentTask.getXp() + "xp");
        }

        holder.name.setText(currentTask.gettName());
        // The bar's maximum is the target, so the bar is full exactly when the task is complete,
        // and progress above the target stays at full.
        holder.progressBar.setMax(currentTask.getValue());
        holder.progressBar.setProgress(currentTask.getProgress());

        // A task count of 1 or more hides every row's skip button, completed or not. Otherwise
        // every row's button is wired, including completed rows where the button is already GONE.
        if (MCommon.video_limit.getTask() >= 1)
        {
            holder.skip.setVisibility(View.INVISIBLE);
        } else
        {
            holder.skip.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the task bound to this row; the final local keeps that task fixed for
                    // as long as the listener lives.
                    mListener.onSkip(currentTask);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mTask.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView name;
        public TextView percentage;
        public TextView xp;
        ProgressBar progressBar;
        ImageView check;
        Button skip;

        public ImageViewHolder(@NonNull View itemView)
        {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            percentage = itemView.findViewById(R.id.prog);
            xp = itemView.findViewById(R.id.level_added);
            progressBar = itemView.findViewById(R.id.added_progress);
            check = itemView.findViewById(R.id.checked);
            skip = itemView.findViewById(R.id.skip);

            itemView.setOnClickListener(this);
        }

        private void startCountAnimation()
        {
            ValueAnimator animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    String value = String.valueOf(animation.getAnimatedValue());
                    progressBar.setProgress(Integer.parseInt(value));
                }
            });
            animator.setDuration(3000);
            animator.start();
        }

        @Override
        public void onClick(View v)
        {
            // Row taps do nothing until a listener is set, and taps on a row being removed
            // (NO_POSITION) are dropped.
            if (mListener != null)
            {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                {
                    Task clickedItem = mTask.get(position);
                    mListener.onItemClick(clickedItem);
                }
            }
        }
    }
}

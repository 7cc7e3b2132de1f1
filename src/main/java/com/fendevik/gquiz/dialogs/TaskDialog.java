/*
 * Shows the signed-in player's daily tasks from the Firestore "Tasks" document named by their
 * first name, and turns tasks that are newly finished into xp. A snapshot listener rebuilds the
 * list, marks newly finished tasks in one batch, and starts an xp bar animation that writes the
 * new total to "Profile". If the animated xp passes the level target, reset moves the bar to the
 * next level and a second animation shows the leftover xp. When three tasks are finished, a
 * collect button opens a spin, and skipping a task plays a rewarded ad before the task is written
 * as finished. The listener and the animation methods share the fields userxp, totalxp, addxp and
 * balance.
 */
package com.fendevik.gquiz.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.LevelUp;
import com.fendevik.gquiz.Model.Task;
import com.fendevik.gquiz.Model.ToTask;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.TaskAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so a tap on a row and a skip request both come back to
 * this dialog.
 */
public class TaskDialog  extends AppCompatDialogFragment implements TaskAdapter.OnItemClickListener{

    TextView close;
    FirebaseFirestore db;
    CollectionReference mDatabaseRef,task;
    AdView mAdView;
    Button collect;
    private RecyclerView mRecyclerView;
    private TaskAdapter taskAdapter;
    /**
     * The adapter is bound to this same list instance, so each snapshot clears and refills it
     * rather than replacing it.
     */
    private List<Task> mTask = new ArrayList<>();
    int userxp,totalxp;
    ProgressBar progressBar;
    TextView level,added,progress,recieve;
    /**
     * Xp from tasks that became finished in the latest snapshot; it is set back to 0 at the start
     * of each snapshot.
     */
    int addxp = 0;
    int mclevel;
    boolean  levelUp= false;
    /**
     * Finished tasks in the current snapshot: tasks found finished just now are counted in the
     * first branch, and tasks already marked with 10000 in the second.
     */
    int count = 0;
    /**
     * Never set back to 0, so it adds up the xp granted across every snapshot while the dialog
     * lives.
     */
    int add = 0;
    /**
     * Xp left over after the level target, for example 450 + 100 - 500 = 50.
     */
    int balance =0;
    RewardedAd rewardedAd;
    /**
     * watch means a skip was asked for before the ad loaded; once means the adapter is already
     * set; watchedvideo is set only after the reward is earned.
     */
    boolean watch = false, once = false, watchedvideo = false;
    ProgressDialog progressDialog;
    /**
     * The task whose skip is waiting on the ad; it is read when the ad closes.
     */
    Task myTask = null;
    ListenerRegistration taskListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.task_dialog,null);
        progressBar = view.findViewById(R.id.added_progress);
        level = view.findViewById(R.id.current_level);
        added = view.findViewById(R.id.level_added);
        progress = view.findViewById(R.id.prog);

        // Until a snapshot arrives, the bar shows the stored profile xp against MCommon.levelxp.
        level.setText("Level "+ MCommon.userprofile.getLevel());
        progressBar.setMax(MCommon.levelxp);
        progressBar.setProgress(MCommon.userprofile.getXp());
        collect = view.findViewById(R.id.collect);
        // Stays hidden until the listener counts three finished tasks.
        collect.setVisibility(View.GONE);
        recieve = view.findViewById(R.id.recivedtext);

        close = view.findViewById(R.id.close);

        progressDialog = new ProgressDialog(getActivity());


        // Tutorial stage 0 shows the task intro and stage 1 the skip hint; any stage of 2 or more
        // shows nothing. The stage is raised both locally and in "Tut", so each hint appears once.
        if(MCommon.tut != null)
        {
            if(MCommon.tut.getTask() < 1)
            {
                MCommon.tutorial = new Tutorial("Task",
                        "Task are asignments given to users daily to improve on both gaming and educational skills, Lets Start By taking our first task");
                new Tut_Dailog().show(getFragmentManager(),"tut");
                MCommon.tut.setTask(1);
                FirebaseFirestore.getInstance().collection("Tut").document(MCommon.cUser.getFirstName()).update("task",1); }
            else if(MCommon.tut.getTask() == 1)
            {
                MCommon.tutorial = new Tutorial("Skip",
                        "Harder tasks can be skip by tapping the skip button\n" +
                                "NOTE: Task can be skipped only once a day"     );
                new Tut_Dailog().show(getFragmentManager(),"tut");
                MCommon.tut.setTask(2);
                FirebaseFirestore.getInstance().collection("Tut").document(MCommon.cUser.getFirstName()).update("task",2);
            }
        }


        rewardedAd = new RewardedAd(getActivity(),"YOUR_REWARDED_AD_UNIT_ID");
        // If the user already tapped skip while the ad was loading, the ad is shown as soon as it
        // loads; a failed load does nothing.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if(watch){
                    load();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(),adLoadCallback);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // For example "120/500": profile xp over the level target.
        progress.setText(MCommon.userprofile.getXp() + "/" + MCommon.levelxp);

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        db = FirebaseFirestore.getInstance();
        task = db.collection("Tasks");


        mRecyclerView = view.findViewById(R.id.task);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDatabaseRef= db.collection("Tasks");
            // Each snapshot recomputes every total from scratch, starting from the MCommon profile
            // values.
            taskListener = mDatabaseRef.document(MCommon.cUser.getFirstName()).addSnapshotListener(getActivity(), new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                    // The listener is removed when this dialog is destroyed; until then a closed dialog does nothing,
                    // nor does an error or a player who has no tasks yet
                    if(!isAdded() || documentSnapshot == null || !documentSnapshot.exists()) return;
                    count = 0;
                    addxp = 0;
                mTask.clear();
                    userxp = MCommon.userprofile.getXp();
                    totalxp = MCommon.levelxp;
                    mclevel= MCommon.userprofile.getLevel();
                    ToTask toTask = documentSnapshot.toObject(ToTask.class);
                    // Each newly completed task is marked (xp 10000) in the same batch, so its xp is
                    // granted once; a fresh copy is marked, so the row still shows its first completion
                    WriteBatch batch = db.batch();
                    DocumentReference ref = mDatabaseRef.document(MCommon.cUser.getFirstName());

                    for(Task task : toTask.getTotask())
                    {
                    mTask.add(task);
                        // A task counts as newly finished when its progress has reached its value
                        // and it is not yet marked. For example, value 5, progress 5 and xp 20 add
                        // 20 to addxp and 1 to count.
                        if(task.getValue() <= task.getProgress() && task.getXp() != 10000)
                        {
                                    addxp +=task.getXp();
                                    count++;
                                    add += task.getXp();
                                    // The task was just appended, so mTask.size() - 1 is its index
                                    // in the snapshot's array.
                                    Task marked = documentSnapshot.toObject(ToTask.class).getTotask().get(mTask.size() - 1);
                                    // arrayRemove must match the stored element exactly, so the
                                    // unchanged task is removed and the marked copy is added in
                                    // its place.
                                    batch.update(ref,"totask", FieldValue.arrayRemove(task));
                                    marked.setXp(10000);
                                    batch.update(ref,"totask", FieldValue.arrayUnion(marked));

                        }
                        if(task.getXp() == 10000)
                            count++;

                        // The check runs inside the loop, so it takes effect as soon as count
                        // reaches 3. Once "done" is true, only the received text is shown.
                        if(count == 3 && !toTask.isDone())
                        {
                            collect.setVisibility(View.VISIBLE);
                            collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Setting "done" fires another snapshot, in which isDone keeps
                                    // the collect button hidden.
                                    mDatabaseRef.document(MCommon.cUser.getFirstName()).update("done",true);
                                    SpinDialog spinDialog = new SpinDialog();
                                    spinDialog.show(getFragmentManager(),"spin");
                                    recieve.setVisibility(View.VISIBLE);
                                    collect.setVisibility(View.GONE);

                                }
                            });
                        }else if(count == 3 && toTask.isDone()){
                            recieve.setVisibility(View.VISIBLE);
                        }
                    }
                    // Only the first snapshot creates the adapter; later snapshots only notify it,
                    // because mTask is the same list.
                    if(!once)
                    {
                        taskAdapter = new TaskAdapter (getActivity(),mTask);

                        mRecyclerView.setAdapter(taskAdapter);
                        taskAdapter.setOnItemClickListener(TaskDialog.this);
                        once = true;
                    }else {
                        taskAdapter.notifyDataSetChanged();
                    }
                    // The batch is committed only when something new was finished. The snapshot it
                    // triggers shows those tasks as 10000, which keeps addxp at 0 and stops xp
                    // being granted twice.
                    if(addxp > 0)
                    {
                        startXpCountAnimation();
                        batch.commit();
                    }


                }
            });

        // This runs before any snapshot has arrived, so the label starts as "+0";
        // startXpCountAnimation changes it later.
        added.setText("+" + addxp);


        builder.setView(view);
        return builder.create();
    }
    /**
     * Shows the loaded rewarded ad. Closing it after the reward was earned replaces the skipped
     * task with a copy whose progress equals its value, and sets the "Video" document's task to 1.
     * The snapshot that follows grants the task's xp like any other finished task. Closing the ad
     * without the reward writes nothing.
     */
    public void load()
    {
        RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                if(watchedvideo)
                {
                    WriteBatch batch = db.batch();
                    DocumentReference ref = db.collection("Tasks").document(MCommon.cUser.getFirstName());
                    DocumentReference refV = db.collection("Video").document(MCommon.cUser.getFirstName());
                    batch.update(ref,"totask", FieldValue.arrayRemove(myTask));
                    batch.update(refV,"task",1);
                    MCommon.video_limit.setTask(1);
                    myTask.setProgress(myTask.getValue());
                    batch.update(ref,"totask",FieldValue.arrayUnion(myTask));
                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            if(task.isSuccessful())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                watchedvideo = true;
            }

            @Override
            public void onRewardedAdFailedToShow(int i) {

            }

            @Override
            public void onRewardedAdOpened() {

            }
        };
        rewardedAd.show(getActivity(),rewardedAdCallback);
    }
 /**
  * Animates the bar over 3 s from userxp to userxp + addxp, while the sum is written to "Profile"
  * straight away.
  */
 private void startXpCountAnimation(){
     balance = userxp + addxp - totalxp;
     CollectionReference profile = db.collection("Profile");

     ValueAnimator animator = new ValueAnimator();
     animator.setObjectValues(userxp,userxp + addxp);
     animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
             // userxp holds the previous frame's value, so reset runs on the first frame after the
             // animated xp has passed the target.
             if(totalxp < userxp)
             {

                 Toast.makeText(getActivity(), "great", Toast.LENGTH_SHORT).show();
                 reset();

             }else {
                 String text = String.valueOf(valueAnimator.getAnimatedValue());
                 progress.setText(text+"/"+totalxp);
                 progressBar.setProgress(Integer.parseInt(text));
                 userxp = Integer.parseInt(text);
             }

         }
     });
     added.setText(""+add);
     animator.setDuration(3000);
     animator.start();
     // The write does not wait for the animation; it uses the sum worked out before the animation
     // began.
     profile.document(MCommon.cUser.getFirstName()).update("xp",userxp + addxp);
 }

    /**
     * Animates from 0 to the leftover balance against the new target; for example, a balance of 50
     * fills the bar from 0 to 50 of nextlevelxp. It also writes xp and level + 1 to "Profile" and
     * shows the level-up dialog, with mclevel already raised by reset.
     */
    private void startLevelUpCountAnimation() {
        CollectionReference profile = db.collection("Profile");

            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(0,balance);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                        String text = String.valueOf(valueAnimator.getAnimatedValue());
                        progress.setText(text+"/"+totalxp);
                        progressBar.setProgress(Integer.parseInt(text));
                        userxp = Integer.parseInt(text);
                }
            });

            animator.setDuration(3000);
            animator.start();
            profile.document(MCommon.cUser.getFirstName()).update("xp",balance);
            profile.document(MCommon.cUser.getFirstName()).update("level", MCommon.userprofile.getLevel() + 1);
        MCommon.levelUp = new LevelUp(mclevel,balance,500);
        LevelUpDailog levelUpDailog = new LevelUpDailog();
        levelUpDailog.show(getFragmentManager(),"levelUp");
    }

    /**
     * Moves the bar to the next level: raises the level, sets the target to nextlevelxp, then
     * animates the leftover xp.
     */
    private void reset() {
        userxp = 0;
        levelUp = true;
       mclevel++;
        level.setText("level" + mclevel);
        totalxp = MCommon.nextlevelxp;
        progressBar.setMax(MCommon.nextlevelxp);
        startLevelUpCountAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener, which holds this dialog's views and fields.
        taskListener.remove();
    }

    @Override
    public void onSkip(Task task) {
        myTask = task;
        if(rewardedAd.isLoaded())
        {
            load();
        }else {
            watch = true;
            progressDialog.setTitle("Loading");
            progressDialog.show();

        }
    }

    @Override
    public void onItemClick(Task task) {
        // Types "ec" and "sc" open the shop and every other type opens MainActivity.load; either
        // way the dialog then closes.
        boolean ec = task.getType().equals("ec"); boolean sc = task.getType().equals("sc");
        if(sc | ec)
        {
            ((MainActivity)getActivity()).loadshop();
        }else{
            ((MainActivity)getActivity()).load();
        }
        getDialog().dismiss();
    }
}

/*
 * Drives the quiz start screen: first a list of categories read from Firestore, then the
 * difficulties of the tapped category, and finally the Play activity. onItemClick and openCategory
 * switch the RecyclerView from category images to difficulties. onDifClick decides whether a
 * difficulty is locked, free to play or a paid retry; check offers the retry for coins or a
 * rewarded video, and load shows the video. next fetches the difficulty's scoring values and
 * starts Play. Shared fields such as cName, difName, tone, pay, value and location carry the
 * choice between these steps, and onResume reloads the ad and acts on the flags set before Play
 * started.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Difficulty;
import com.fendevik.gquiz.Model.Score;
import com.fendevik.gquiz.Model.ScoreName;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.Model.Upload;
import com.fendevik.gquiz.Model.cScore;
import com.fendevik.gquiz.Play;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.DifAdapter;
import com.fendevik.gquiz.adapters.ImageAdapter;
import com.fendevik.gquiz.dialogs.LevelUpDailog;
import com.fendevik.gquiz.dialogs.Tut_Dailog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends Fragment implements ImageAdapter.OnItemClickListener,  DifAdapter.OnItemClickListener {
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    ImageAdapter imageAdapter;
    DifAdapter difAdapter;
    RewardedAd rewardedAd;
    String cName;
    String difName;
    String tone;
    /**
     * Number of free videos already counted for the chosen category and difficulty, read from
     * MCommon.video_limit in onDifClick; check allows a free video only while this is below 3, and
     * load writes value+1 back.
     */
    int value;
    /**
     * Set by next just before Play starts, so the following onResume knows the user is returning
     * from a quiz and shows the submitted dialog.
     */
    boolean frmdif=false;
    /**
     * Category position last tapped, kept so onResume can reopen the same category after Play.
     */
    int globalposition=0;
    AlertDialog.Builder mdialog;
    /**
     * Set by onUserEarnedReward and consumed in onRewardedAdClosed, so an ad closed without a
     * reward starts nothing.
     */
    boolean watchedvideo=false;
    /**
     * Asks the ad load callback in onResume to show the ad once it arrives, for a Free click made
     * before loading finished.
     */
    boolean watch=false;
    /**
     * False after a category tap, so openCategory builds a new DifAdapter; true after a difficulty
     * tap, so a later reload only notifies the existing adapter.
     */
    boolean refresh=false;
    /**
     * Coin price of a retry: 100 for Easy, 300 for Normal, 500 for Hard.
     */
    int pay=0;
    String save="";
    String dif="false";
    CollectionReference tuto;

    List<Upload> mUploads;
    List<Difficulty> mDifs;
    /**
     * Field name inside the user's Video document, such as maths1 for Maths Easy, that load
     * increments.
     */
    String location="";
    private RecyclerView mRecyclerView;
    private CollectionReference mDatabaseRef;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_layout, container, false);
        mdialog=new AlertDialog.Builder(getContext());

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mDatabaseRef = db.collection("Category");

        progressDialog=new ProgressDialog(getActivity());



        tuto=db.collection("Tut");

        ((MainActivity)getActivity()).cast();

        // Firestore runs this listener later on the main thread, after onCreateView returns, so
        // mUploads is already created below when each Category document is added as one image row.
        mDatabaseRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for (QueryDocumentSnapshot docSnapshot:queryDocumentSnapshots) {
                    Upload upload = docSnapshot.toObject(Upload.class);
                    mUploads.add(upload);
                }
                imageAdapter = new ImageAdapter(getActivity(), mUploads);
                mRecyclerView.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(QuizFragment.this);
            }
        });

        // Tutorial hint for users whose stored tutorial task is 1.
        if(MCommon.tut!=null && MCommon.tut.getTask()==1){
            Toast.makeText(getActivity(), "Choose A Category", Toast.LENGTH_LONG).show();
        }

        mUploads = new ArrayList<>();

        return view;
    }
    ProgressDialog progressDialog;
    @Override
    public void onItemClick(int globalposition) {
        // Remembers the tapped position for onResume. It also clears refresh so that openCategory
        // replaces the category list with a new difficulty adapter instead of notifying one that
        // may not exist yet.
        this.globalposition=globalposition;
        openCategory(globalposition);
        MCommon.homescreen=true;
        refresh=false;
    }

    public void openCategory(int globalPosition) {
        mDatabaseRef = db.collection("Category");
        // Category documents are keyed by their 1-based position as a string: the first row,
        // position 0, reads document "1".
        String categoryId=String.valueOf(globalPosition+1);
        // Cleared first, so a category without a saved score leaves scoreName null, which
        // onDifClick treats as never played.
        MCommon.scoreName=null;

        ProgressDialog myDialog=new ProgressDialog(getActivity());
        myDialog.setTitle("Loading...");
        myDialog.show();

        mDatabaseRef.document(categoryId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                Upload upload = snapshot.toObject(Upload.class);

                cName = upload.getName();
                new Intent(getActivity() , Play.class).putExtra("CATEGORY",cName);

                if(MCommon.cScore!=null){
                    Score score=null;
                    // Takes the user's score entry whose name matches the category; if several
                    // match, the last one wins.
                    for (Score i:MCommon.cScore.getScore()){
                        if(i.getName().equals(cName)){
                            score=i;
                        }
                    }
                    if (score!=null && score.getName().equals(cName)) {
                        MCommon.scoreName=new ScoreName(score);
                    }
                }

                mDatabaseRef = db.collection("Difficulty");

                mDatabaseRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (QueryDocumentSnapshot docSnapshot:queryDocumentSnapshots) {
                            Difficulty dif = docSnapshot.toObject(Difficulty.class);
                            // Only the first three Difficulty documents are kept, matching the
                            // three levels onDifClick handles (0 Easy, 1 Normal, 2 Hard).
                            if (mDifs.size()<3) {
                                mDifs.add(dif);
                            }
                        }
                        // With refresh set, the call came from a reload, so the list already on
                        // screen is notified; otherwise the category images are replaced by the
                        // difficulty list.
                        if(!refresh){
                            difAdapter = new DifAdapter(getActivity(), mDifs);
                            mRecyclerView.setAdapter(difAdapter);
                            difAdapter.setOnItemClickListener(QuizFragment.this);
                        }else{
                            difAdapter.notifyDataSetChanged();
                        }
                        imageAdapter.setOnItemClickListener(QuizFragment.this);
                        myDialog.dismiss();

                        // The first visit to a difficulty list shows the locking hint once and
                        // marks it both in memory and in the user's Tut document, so it is not
                        // shown again.
                        if(MCommon.tut!=null && MCommon.tut.getDif()<1){
                            MCommon.tutorial = new Tutorial("Play", "Quiz are taken in oder, so higher difficulty will be locked");
                            new Tut_Dailog().show(getFragmentManager(), "tut");
                            MCommon.tut.setDif(1);
                            tuto.document(MCommon.cUser.getFirstName()).update("dif",1);
                        }

                    }
                });
                // The list is created after the request is sent but before its listener can run,
                // so the listener above fills this new list.
                mDifs = new ArrayList<>();
            }
        });
    }
    @Override
    public void onDifClick(int dif) {
        refresh=true;

            // dif is the row index from 0 to 2; difName keeps it as the Difficulty document id
            // that next reads.
            difName = String .valueOf(dif);
            String dname="Easy";
            tone="Easy";

        // Each category and level maps to its own free-video counter and Video field: for Maths at
        // dif 1, value comes from getMaths2 and location becomes maths2. A category not listed
        // here leaves value and location unchanged.
        if (cName.equals("Maths") && dif==0){
            value=MCommon.video_limit.getMaths1();
            location="maths"+(dif+1);
        }
        if (cName.equals("Maths") && dif==1){
            value=MCommon.video_limit.getMaths2();
            location="maths"+(dif+1);
        }
        if (cName.equals("Maths") && dif==2){
            value=MCommon.video_limit.getMaths3();
            location="maths"+(dif+1);
        }

        if (cName.equals("English") && dif==0){
            value=MCommon.video_limit.getEnglish1();
            location="english"+(dif+1);
        }
        if (cName.equals("English") && dif==1){
            value=MCommon.video_limit.getEnglish2();
            location="english"+(dif+1);
        }
        if (cName.equals("English") && dif==2){
            value=MCommon.video_limit.getEnglish3();
            location="english"+(dif+1);
        }

        if (cName.equals("Social") && dif==0){
            value=MCommon.video_limit.getSocial1();
            location="social"+(dif+1);
        }
        if (cName.equals("Social") && dif==1){
            value=MCommon.video_limit.getSocial2();
            location="social"+(dif+1);
        }
        if (cName.equals("Social") && dif==2){
            value=MCommon.video_limit.getSocial3();
            location="social"+(dif+1);
        }

        if (cName.equals("Science") && dif==0){
            value=MCommon.video_limit.getScience1();
            location="science"+(dif+1);
        }
        if (cName.equals("Science") && dif==1){
            value=MCommon.video_limit.getScience2();
            location="science"+(dif+1);
        }
        if (cName.equals("Science") && dif==2){
            value=MCommon.video_limit.getScience3();
            location="science"+(dif+1);
        }
        // Easy is never locked: a first try goes straight to next, and a later try (attempts above
        // 0) goes through the retry dialog priced at 100 coins.
        if (difName.equals("0") ){
            tone="Easy";
            if (difName.equals("0")){
                tone="Easy";
                pay=100;
            }
            if (difName.equals("1")){
                tone="Normal";
                pay=300;
            }else if (difName.equals("2")){
                tone="Hard";
                pay=500;
            }
            if (MCommon.scoreName==null){
                next();
            }else{

                cScore cScore = null;
                for (cScore cs:MCommon.scoreName.getCategoryclick().getcScores()) {
                    if (cs.getName().equals(tone)){
                        cScore=cs;
                    }
                }
                if (cScore != null && cScore.getAttempts()>0){
                    check();
                }else {
                    next();
                }
            }
        } else {

            // dname is the previous difficulty, which must be passed to unlock this one
            if (difName.equals("1")){
                dname="Easy";
                tone="Normal";
                pay=300;
            }else if (difName.equals("2")){
                dname="Normal";
                tone="Hard";
                pay=500;
            }else{
                dname=null;
            }

            // With no saved score for this category, a Normal or Hard tap does nothing.
            if (MCommon.scoreName==null){

            }else{
                cScore cScore = null;
                cScore previousScore = null;
                // One pass finds the entry for the chosen level and the entry for the level below
                // it; for dif 2 these are Hard and Normal.
                for (cScore cs:MCommon.scoreName.getCategoryclick().getcScores()) {
                    if (cs.getName().equals(tone)){
                        cScore=cs;
                    }
                    if (cs.getName().equals(dname)){
                        previousScore=cs;
                    }
                }
                // The level below must exist and have at least one pass. The chosen level is then
                // free if never attempted and a paid retry otherwise.
                if (previousScore==null) {
                    Toast.makeText(getActivity(), "Locke", Toast.LENGTH_SHORT).show();
                }else{
                    if (previousScore.getPass()<1){
                        Toast.makeText(getActivity(), "Lockeded", Toast.LENGTH_SHORT).show();
                    }else{
                        if(cScore==null){
                            next();
                        }else {
                            if (cScore.getAttempts() > 0) {
                                check();
                            }else {
                                next();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the retry dialog from the fields onDifClick set. freeLeft is 3 minus value, floored
     * at 0: value 1 shows Free Left 2 plus a Free button, and value 3 shows 0 with only the coin
     * button.
     */
    private void check(){
        AlertDialog.Builder mdialog = new AlertDialog.Builder(getContext());

        String pay1=" coins Or Watch A Free Video To Continue";
        if (value>=3) {
            pay1=" Coins To Continue";
        }
        int freeLeft;
        if (value>3) {
            freeLeft=0;
        }else{
            freeLeft=(3-value);
        }
        mdialog.setMessage("Your Have Already Taken "+cName+"("+tone+")" +
                "\nTo Retry You Will Need To Spend "+pay+pay1 +
                "\nFree Left : "+freeLeft);
        mdialog.setTitle("Retry");

        mdialog.setPositiveButton(pay + "coins", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Coins are compared with the cached profile; when there are too few, a second
                // dialog offers an ad instead of payment.
                if (MCommon.userprofile.getCoins()<pay){
                    AlertDialog.Builder mdialog = new AlertDialog.Builder(getContext());
                    mdialog.setMessage("You Do Not Have Enough Coins");
                    mdialog.setTitle("Failed");
                    mdialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    mdialog.setNegativeButton("Free", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (!rewardedAd.isLoaded()) {

                                watch=true;

                                progressDialog=new ProgressDialog(getActivity());
                                progressDialog.setTitle("Loading");
                                progressDialog.show();
                            } else{
                                load();

                            }
                        }
                    });
                    mdialog.show();

                    // Moves the user's stored tutorial step from 1 to 2 in the Tut document.
                    if(MCommon.tut.getDif()==1){
                        db.collection("Tut").document(MCommon.cUser.getFirstName())
                                .update("dif", 2);
                    }

                }else{
                    // Subtracts pay from the cached coin count and writes the result to the
                    // Profile document, then starts the quiz without waiting for the write.
                    db.collection("Profile").document(MCommon.cUser.getFirstName())
                            .update("coins", MCommon.userprofile.getCoins()-pay);
                    next();
                }
            }
        });
        // The free-video option appears only while fewer than three videos have been used for this
        // level.
        if (value<3) {
            mdialog.setNegativeButton("Free", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // While the ad is still loading, a progress dialog stays up until
                    // onRewardedAdLoaded calls load, which dismisses it.
                    if (!rewardedAd.isLoaded()) {
                        // show the ad as soon as it finishes loading
                        watch = true;
                        progressDialog.setTitle("Loading");
                        progressDialog.show();
                    }
                    else {
                        load();

                    }
                }
            });
        }
        mdialog.show();
    }

    /**
     * Shows the ad loaded in onResume. The quiz starts only from onRewardedAdClosed and only if
     * onUserEarnedReward fired first, and it then records one more video in the location field of
     * the Video document.
     */
    public void load(){

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                if (watchedvideo){
                    watchedvideo=false;
                    Toast.makeText(getActivity(), "Earned", Toast.LENGTH_SHORT).show();
                    CollectionReference videodb=db.collection("Video");
                    Toast.makeText(getActivity(), location, Toast.LENGTH_SHORT).show();
                    // value+1 counts this video, so the next retry of the same level sees one
                    // fewer free video.
                    videodb.document(MCommon.cUser.getFirstName()).update(location,value+1);
                    next();
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                watchedvideo=true;
                // User earned reward.
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display
            }
        };

        // Closes the progress dialog shown by a Free click that had to wait for loading.
        progressDialog.dismiss();
        rewardedAd.show(getActivity(), adCallback);

    }

    @Override
    public void onResume() {
        super.onResume();



        // Each resume clears any pending Free request and starts loading a new ad object.
        watch=false;
        // Create the ad.
        rewardedAd = new RewardedAd(getActivity(),
                "YOUR_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                if(watch){
                    load();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // A shared flag in MCommon; when it is set, the quiz for the current choice starts again
        // and the flag is cleared.
        if(MCommon.watched){
            next();
            MCommon.watched=false;
        }

        // A pending level-up result in MCommon shows its dialog on return.
        if (MCommon.levelUp!=null){
            new LevelUpDailog().show(getFragmentManager(),"level");
        }

        // frmdif means Play was started from here. refresh is still true from the difficulty tap,
        // so openCategory only refreshes the existing list, and the submitted dialog reuses the
        // builder made in onCreateView.
        if (frmdif){
            openCategory(globalposition);
            mdialog.setTitle("Submited");
            mdialog.setMessage("Score Submitted successfully");
            frmdif=false;
            mdialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openCategory(globalposition);
                    // The navigation hint shows while either the home step or the scoreboard step
                    // is unfinished, and it marks home as done.
                    if(MCommon.tut!=null && (!MCommon.tut.isHome() || !MCommon.tut.isScoreboard())){
                        MCommon.tutorial = new Tutorial("Navigate", "Swipe Right to Open The Navigation Menu");
                        new Tut_Dailog().show(getFragmentManager(), "tut");
                        MCommon.tut.setHome(true);
                        tuto.document(MCommon.cUser.getFirstName()).update("home",true);
                    }
                }
            });
            mdialog.show();

        }
    }

    /**
     * Reads Difficulty/{difName} and passes its difficulty name, Tscore and Tpoint to Play as DIF,
     * score and coins, together with CATEGORY. frmdif is set just before starting, so the return
     * to onResume shows the submitted dialog.
     */
    private void next(){
        ProgressDialog myDialog=new ProgressDialog(getActivity());
        myDialog.setTitle("Loading...");
        myDialog.show();

        mDatabaseRef = db.collection("Difficulty");

        mDatabaseRef.document(difName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                Difficulty upload = snapshot.toObject(Difficulty.class);

                String dName = upload.getDifficulty();
                int point = upload.getTpoint();
                int score = upload.getTscore();
                myDialog.dismiss();
                Intent playIntent = new Intent(getActivity(), Play.class);
                playIntent.putExtra("DIF",dName);
                playIntent.putExtra("CATEGORY", cName);
                playIntent.putExtra("score",score);
                playIntent.putExtra("coins",point);
                frmdif=true;
                startActivity(playIntent);
            }
        });
    }

    @Override
    public void onWhateverClick(int position) {

    }

    @Override
    public void onDelete(int position) {
    }
}

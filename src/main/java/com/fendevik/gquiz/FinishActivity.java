/*
 * Shows the outcome of a finished quiz and stores it. onCreate reads the result from the launching
 * Intent, marks it failed, passed or perfect against half the question count, derives the XP gain
 * from the profile level and starts the score, coin and XP animations. After 3.5 s, save() writes
 * the category score, the weekly score and the profile changes to Firestore. taskrun() then
 * advances the task progress, and record() updates the school and the per-user record before the
 * next button is revealed. The animations set userxp, levelUp and levelUp1, which the later writes
 * read, and pastscore, set inside save(), is subtracted from every later total.
 */
package com.fendevik.gquiz;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.LevelUp;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.Score;
import com.fendevik.gquiz.Model.Task;
import com.fendevik.gquiz.Model.ToTask;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.cScore;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.dialogs.QuestionResultDailog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared by onCreate, the animator callbacks and the Firestore listeners. These all run
 * on the main thread, so their order comes from the animation durations and the save delay.
 */
public class FinishActivity extends AppCompatActivity {


    TextView status,coins,score,time,complete,added,clevel,prog;
    Button next,view;
    ProgressBar progressBar;
    /**
     * Stored score for this category and difficulty from an earlier attempt. It stays 0 on a first
     * attempt and is set in save() before Profile, School and Record are written, so each of those
     * adds gscore - pastscore and a replay counts only its difference.
     */
    int pastscore = 0;
    /**
     * gscore and gcoins are the quiz earnings from the Intent, and gcoins is forced to 0 on
     * failure. anw is the answered count. userxp and totalxp are the bar's current and maximum XP
     * and are moved by the animations. addxp is the gain, balance is the XP beyond totalxp, and
     * levelup counts runs of reset().
     */
    int count =0,total = 0,gscore,gcoins,anw,balance = 0,levelup = 0,totalxp,userxp,addxp;
    /**
     * Level shown on screen; reset() raises it when the XP bar crosses its maximum.
     */
    int mclevel;
    Handler setDelay;
    Runnable startDelay;
    /**
     * Set by reset(). save() then writes levelUp1's level to the profile, and the next button
     * hands levelUp1 to MCommon.
     */
    Boolean levelUp = false;
    /**
     * True for both passed and perfect; taskrun() uses it to choose between the pq and fq task
     * types.
     */
    Boolean passedOrPerfect = false;
    LinearLayout load,lnext;
    FirebaseFirestore db ;
    ProgressDialog progressDialog;
    /**
     * perfect and passed never both become true; record() counts them separately and taskrun()
     * uses perfect for scp tasks.
     */
    boolean perfect = false;
    boolean passed = false;
    /**
     * Set in taskrun() when a task's progress reaches its target value.
     */
    boolean happened = false;
    int oldtotal = 0;
    /**
     * Built in reset() from the new level and the XP carried into it.
     */
    LevelUp levelUp1;
    int counm =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        load = findViewById(R.id.load);
        lnext=findViewById(R.id.lnext);
        // Hidden until record() has written the user's record, so the player can't leave before
        // the saves are issued.
        lnext.setVisibility(View.INVISIBLE);

        db = FirebaseFirestore.getInstance();
        status = findViewById(R.id.status);
        coins = findViewById(R.id.complete_coins);
        score = findViewById(R.id.complete_score);
        next  = findViewById(R.id.complete_next);
        time = findViewById(R.id.complete_time);
        complete = findViewById(R.id.complete_quest_num);
        progressBar = findViewById(R.id.added_progress);
        clevel = findViewById(R.id.current_level);
        added = findViewById(R.id.level_added);
        prog = findViewById(R.id.prog);
        // All level and XP figures below come from the cached MCommon profile, not from a fresh
        // read.
        mclevel = MCommon.userprofile.getLevel();
        setDelay= new Handler();
        view = findViewById(R.id.viewQuestions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QuestionResultDailog().show(getSupportFragmentManager(),"questionresult");
            }
        });






        clevel.setText("level"+mclevel);
        // Missing extras read as 0. With "all" and "answerd" both 0, the pass mark is 0 and the
        // run takes the PERFECT branch.
        gcoins  = getIntent().getIntExtra("coins",0);
        gscore = getIntent().getIntExtra("score",0);
        int tscore =getIntent().getIntExtra("tscore",0);
        int quest = getIntent().getIntExtra("all",0);
        int xp = getIntent().getIntExtra("addedxp",0);
        totalxp = MCommon.levelxp;
        userxp = MCommon.userprofile.getXp();
        // The bar starts at the stored XP, and its maximum is the XP the current level needs, as
        // cached in MCommon.
        progressBar.setProgress(MCommon.userprofile.getXp());
        progressBar.setMax(MCommon.levelxp);
        anw=  getIntent().getIntExtra("answerd",0);

        // quest/2 is an int division done before Math.ceil, so 10 questions give a mark of 5 and 7
        // questions give 3.
        int max = (int)Math.ceil(quest/2);
        String timer = getIntent().getStringExtra("time");
        coins.setText(String.valueOf("+"+gcoins));
        score.setText(String.valueOf("+"+gscore));
        time.setText(timer);
        complete.setText(String.valueOf(anw)+" / "+quest);
        startCountAnimation();// animate score
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(levelUp){
                   MCommon.levelUp = levelUp1;
               }
                MCommon.questionResults.clear();
                finish();
            }
        });
        prog.setText(userxp+"/"+totalxp);
        // At or above the mark the quiz passes, and the Intent's base xp is scaled by a level
        // band. A level above 50 matches no band, so addxp stays 0.
        if(anw >= max){
            if(MCommon.userprofile.getLevel()<=10){

                // Example: level 5 with base xp 10 gives 50.
                addxp = MCommon.userprofile.getLevel()*xp;

            }
            if(MCommon.userprofile.getLevel()<=20 && MCommon.userprofile.getLevel() > 10){
                // Example: level 15 with base xp 10 gives 20 * 15 = 300.
                addxp  = (xp+10)*MCommon.userprofile.getLevel();
            }

            if(MCommon.userprofile.getLevel()<=30 && MCommon.userprofile.getLevel() >20){
                // level/2 is an int division: level 25 with base xp 10 gives 30 * 12 * 3 = 1080.
                addxp  = (xp+20)*(MCommon.userprofile.getLevel()/2)*3;
            }

            if(MCommon.userprofile.getLevel()<=40 && MCommon.userprofile.getLevel() >30){
                // Example: level 35 with base xp 10 gives 40 * 17 * 4 = 2720.
                addxp  = (xp+30)*(MCommon.userprofile.getLevel()/2)*4;
            }
            if(MCommon.userprofile.getLevel()<=50 && MCommon.userprofile.getLevel() >40){
                // Example: level 45 with base xp 10 gives 50 * 22 * 5 = 5500.
                addxp  = (xp+40)*(MCommon.userprofile.getLevel()/2)*5;
            }

            passedOrPerfect = true;
            // Every question was answered.
            if(anw == quest){
                status.setText("PERFECT!");
                status.setTextColor(Color.parseColor("#EEE8AA"));
                perfect = true;

                // A perfect run adds a fifth, rounded down by int division: 50 becomes 60 and 7
                // becomes 8.
                addxp = addxp + (addxp/5);
                added.setText("+"+addxp);
                // This path skips startCoinAnimation, so the coin text keeps the "+gcoins" set
                // above.
                startXpAnimation();

            }else {
                // Some answers were wrong but the mark was met.
                passed = true;
                status.setText("PASSED!");
                status.setTextColor(Color.GREEN);
                startCoinAnimation();// animate coins
                added.setText("+"+addxp);
                startXpAnimation();// set progress
            }
        }else {
             // On failure no XP animation runs. addxp keeps its default 0, userxp keeps the stored
             // value and levelUp stays false, so save() writes the XP unchanged.
             status.setText("FAILED!");
             status.setTextColor(Color.RED);
             coins.setText("+ 0");
             gcoins = 0;
             added.setText("+"+addxp);
             progressBar.setProgress(MCommon.userprofile.getXp());

        }

        // Loading view stays visible until record() hides it.
        load.setVisibility(View.VISIBLE);
        progressDialog= new ProgressDialog(this);
        progressDialog.setTitle("Saving");
        progressDialog.setCancelable(false);
        startDelay= new Runnable() {
            @Override
            public void run() {

                // Runs after both the count animation and the XP animation, so the score text and
                // the XP fields hold their final values.
                save();

            }
        };
        // after the 3 s xp animation, so userxp and levelUp hold its end
        setDelay.postDelayed(startDelay,3500);




    }

    /**
     * Reads the whole Score collection and picks one of three paths: a brand-new user, an empty
     * collection, or an existing user whose category and difficulty entry is merged. Every path
     * ends in taskrun(). Most writes are fired without waiting, and only the nested success
     * listeners order the steps.
     */
    private void save() {

        CollectionReference mScore = db.collection("Score");
        String categ = getIntent().getStringExtra("categ");
        String dif = getIntent().getStringExtra("dif");
        String mstatus = status.getText().toString();
        // The score TextView now holds "+N" from startCountAnimation, and Integer.parseInt accepts
        // the leading plus sign, so "+20" gives 20.
        int mscore = Integer.parseInt(score.getText().toString()) ;
        int pass ;
        // The attempt's pass flag is 1 when the status shows a pass and 0 on failure.
        if(status.getText().equals("PASSED!") || status.getText().equals("PERFECT!")){
            pass = 1;
        }else {
            pass = 0;
        }

        // Difficulty entry with one attempt, nested in a category Score and then in the user's
        // sScore. mscore is the total at every level.
        cScore score  = new cScore(dif,0,mstatus,mscore,1,pass);
        List<cScore> cScores =  new ArrayList<>();
        cScores.add(score);
        Score tScore = new Score(categ,mscore,cScores);
        List<Score> scores = new ArrayList<>();
        scores.add(tScore);
        final sScore uScore = new sScore(scores,mscore,MCommon.cUser.getFirstName());
        final String userName = MCommon.cUser.getFirstName();
        // The user's first name is the document id in Score, Week, Profile, Tasks and Record. Here
        // every Score document is read to see if one has that id.
        mScore.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                boolean found = false;
                for(QueryDocumentSnapshot docs:queryDocumentSnapshots){
                    if(docs.getId().equals(userName)){
                        found=true;
                    }
                }
                // No document for this user yet: this is the first stored score.
                if(!found){
                    mScore.document(userName).set(uScore).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            CollectionReference Week = db.collection("Week");
                            // Starts from the cached weekly values; only the current week slot,
                            // the total and the pasttotal/end fields change below.
                            WeekScore weekScore = new WeekScore(userName,MCommon.weekScore.getWeek1(),MCommon.weekScore.getWeek2(),MCommon.weekScore.getWeek3(),MCommon.weekScore.getWeek4(),mscore,0,false);


                            // The schedule week is a string. "1" to "3" pick their slot and any
                            // other number goes to week4. Example: week "2", cached week2 30 and
                            // gscore 20 give 50.
                            int week = Integer.parseInt(MCommon.schedule.getWeek());
                            if(week==1){
                                weekScore.setWeek1(MCommon.weekScore.getWeek1()+gscore);
                            }else if(week==2){
                                weekScore.setWeek2(MCommon.weekScore.getWeek2()+gscore);
                            }else if(week==3){
                                weekScore.setWeek3(MCommon.weekScore.getWeek3()+gscore);
                            }else {
                                weekScore.setWeek4(MCommon.weekScore.getWeek4()+gscore);
                            }


                            weekScore.setTotal(MCommon.weekScore.getTotal()+gscore);
                            // On any day but "MON", pasttotal follows the new total. On "MON" the
                            // end flag is set instead, and pasttotal keeps what the constructor
                            // gave it.
                            if(!MCommon.todayDay.equals("MON")){
                                weekScore.setPasttotal(MCommon.weekScore.getTotal()+gscore);
                            }else {
                                weekScore.setEnd(true);
                            }

                            Week.document(userName).set(weekScore);

                            // The Score document is set a second time; its success is what
                            // triggers the Profile updates and taskrun().
                            mScore.document(userName).set(uScore).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                        CollectionReference profile = db.collection("Profile");
                                        // pastscore is still 0 here, so the profile score simply
                                        // gains gscore.
                                        profile.document(userName).update("xp",userxp);
                                        profile.document(userName).update("coins",MCommon.userprofile.getCoins()+gcoins);
                                        profile.document(userName).update("score",gscore+MCommon.userprofile.getScore()-pastscore);
                                        if(levelUp){
                                            profile.document(userName).update("level",levelUp1.getLevel());
                                        }
                                        taskrun();



                                }
                            });

                        }
                    });
                }else {
                    // An empty collection: the user's document is written and a Week document is
                    // built whose other slots start at 0 rather than at cached values.
                    if(queryDocumentSnapshots.isEmpty()){

                        mScore.document(userName).set(uScore).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                CollectionReference Week = db.collection("Week");
                                WeekScore weekScore = new WeekScore(userName,0,0,0,0,mscore,0,false);



                                int week = Integer.parseInt(MCommon.schedule.getWeek());
                                if(week==1){
                                    weekScore.setWeek1(MCommon.weekScore.getWeek1()+gscore);
                                }else if(week==2){
                                    weekScore.setWeek2(MCommon.weekScore.getWeek2()+gscore);
                                }else if(week==3){
                                    weekScore.setWeek3(MCommon.weekScore.getWeek3()+gscore);
                                }else {
                                    weekScore.setWeek4(MCommon.weekScore.getWeek4()+gscore);
                                }


                                weekScore.setTotal(MCommon.weekScore.getTotal()+gscore);
                                if(!MCommon.todayDay.equals("MON")){
                                    weekScore.setPasttotal(MCommon.weekScore.getTotal()+gscore);
                                }else {
                                    weekScore.setEnd(true);
                                }

                                Week.document(userName).set(weekScore);

                                // This path updates xp, score and level but not coins.
                                CollectionReference profile = db.collection("Profile");
                                profile.document(userName).update("xp",userxp);
                                profile.document(userName).update("score",gscore+MCommon.userprofile.getScore()-pastscore);
                                if(levelUp){
                                    profile.document(userName).update("level",levelUp1.getLevel());
                                }
                                taskrun();




                            }
                        });
                    }else {
                        // The user already has a Score document. The cached points for the current
                        // week are captured first so the callbacks below can build on them.
                        final int weeknum= Integer.parseInt(MCommon.schedule.getWeek());
                        int weekSoFar = 0;
                        if(weeknum == 1){
                            weekSoFar=MCommon.weekScore.getWeek1();
                        }else if(weeknum==2){
                            weekSoFar=MCommon.weekScore.getWeek2();
                        }else if(weeknum==3){
                            weekSoFar=MCommon.weekScore.getWeek3();
                        }else {
                            weekSoFar=MCommon.weekScore.getWeek4();
                        }
                        final int oldweek =weekSoFar;

                                // Reads the user's Score document so this attempt can be merged
                                // into its category and difficulty entries.
                                mScore.document(userName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                        if (documentSnapshot == null) {
                                            final CollectionReference profile = db.collection("Profile");
                                            mScore.document(userName).set(uScore).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {


                                                    profile.document(userName).update("xp", userxp);

                                                    profile.document(userName).update("coins", MCommon.userprofile.getCoins() + gcoins);
                                                    profile.document(userName).update("score", gscore + MCommon.userprofile.getScore() - pastscore);
                                                    CollectionReference Week = db.collection("Week");
                                                    // The week slot gains the full mscore. total and
                                                    // pasttotal are then recomputed by reading the Week
                                                    // document back and summing its four slots, the same
                                                    // pattern used on the later paths.
                                                    int newWeekScore = oldweek + mscore;
                                                    Week.document(userName).update("week"+weeknum,newWeekScore);
                                                    Week.document(userName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                            WeekScore weekScore = documentSnapshot.toObject(WeekScore.class);
                                                           int mtotal = weekScore.getWeek1()+weekScore.getWeek2()+weekScore.getWeek3()+weekScore.getWeek4();
                                                            Week.document(userName).update("total",mtotal);
                                                            Week.document(userName).update("pasttotal",mtotal);
                                                        }
                                                    });

                                                    if (levelUp) {
                                                        profile.document(userName).update("level", levelUp1.getLevel());
                                                    }

                                                    taskrun();



                                                }
                                            });
                                        }
                                        sScore storedScore = documentSnapshot.toObject(sScore.class);
                                        int mscported = storedScore.getAllScore();
                                        // The all-time score plus this quiz is used only when the
                                        // category is new.
                                        int nscored = mscore + mscported;
                                        int mall = storedScore.getAllScore();
                                        Score tScores5 = new Score();
                                        List<Score> categScores = new ArrayList<>();
                                        Score tScores = new Score();
                                        cScore aScore = new cScore();
                                        // Collects the stored category entries whose name matches
                                        // the quiz category.
                                        for (Score tScore : storedScore.getScore()) {


                                            if (tScore.getName().equals(categ)) {
                                                categScores.add(tScore);
                                            }

                                        }
                                        // old stays true when no stored entry matches. tScores5
                                        // and tScores then keep the empty Score objects made
                                        // above.
                                        boolean old = true;
                                        for (Score tScore : categScores) {

                                            if (tScore.getName().equals(categ)) {
                                                tScores5 = tScore;
                                                tScores = tScores5;
                                                old = false;
                                            }
                                        }

                                        // Picks the last difficulty entry named dif. If none
                                        // matches, aScore stays the cScore constructed above.
                                        for (cScore aScores : tScores5.getcScores()) {
                                            if (aScores.getName().equals(dif)) {
                                                aScore = aScores;
                                            }
                                        }


                                        // The stored category entry is removed from the array
                                        // before tScores is changed below. The value is handed to
                                        // Firestore at this call, so the removal matches the
                                        // stored form.
                                        mScore.document(userName).update("score", FieldValue.arrayRemove(tScores));
                                        // This replaces the previous difficulty score rather than
                                        // adding to it. A category total of 40, a previous score
                                        // of 15 and a new score of 20 give 45; allScore and the
                                        // week slot use the same difference.
                                        int nTscore = tScores.getTscore() + mscore - aScore.getScore();
                                        int nallscore = (mall - aScore.getScore() + mscore);
                                        int weekscore = oldweek + mscore - aScore.getScore();
                                        // Set before taskrun() and record() run, and before the
                                        // Profile writes in the callbacks, so all of them count
                                        // only the difference.
                                        pastscore = aScore.getScore();
                                        // Attempts always go up by one. The pass count carries
                                        // over from the old entry and rises only when this attempt
                                        // passed.
                                        int attempt = aScore.getAttempts() + 1;
                                        int pass;
                                        if(status.getText().equals("PASSED!") || status.getText().equals("PERFECT!")){
                                            pass = aScore.getPass()+1;
                                        }else {
                                            pass = aScore.getPass();
                                        }
                                        // The difficulty entry is replaced: the new one is
                                        // appended and the matched one is removed from the
                                        // category's list.
                                        cScore newDifScore = new cScore(dif, 0, mstatus, mscore,attempt,pass);
                                        tScores.setTscore(nTscore);
                                        tScores.getcScores().add(newDifScore);
                                        tScores.getcScores().remove(aScore);


                                        // For a category not stored yet, the tScore built at the
                                        // top of save() is added to the array. It holds only this
                                        // difficulty, and allScore becomes the stored total plus
                                        // mscore.
                                        if (old) {
                                            mScore.document(userName).update("score", FieldValue.arrayUnion(tScore)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    CollectionReference Week = db.collection("Week");
                                                    // With no earlier entry to replace, the week slot
                                                    // gains the whole mscore.
                                                    int newWeekScore = oldweek + mscore;
                                                    CollectionReference profile = db.collection("Profile");
                                                    profile.document(userName).update("xp", userxp);
                                                    profile.document(userName).update("coins", MCommon.userprofile.getCoins() + gcoins);
                                                    profile.document(userName).update("score", gscore + MCommon.userprofile.getScore() - pastscore);
                                                    mScore.document(userName).update("allScore", nscored);
                                                    if (levelUp) {
                                                        profile.document(userName).update("level", levelUp1.getLevel());
                                                    }
                                                    Week.document(userName).update("week"+ weeknum, newWeekScore);
                                                    Week.document(userName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                            WeekScore weekScore = documentSnapshot.toObject(WeekScore.class);
                                                            int mtotal = weekScore.getWeek1()+weekScore.getWeek2()+weekScore.getWeek3()+weekScore.getWeek4();
                                                            Week.document(userName).update("total",mtotal);
                                                            Week.document(userName).update("pasttotal",mtotal);
                                                        }
                                                    });
                                                   taskrun();

                                                }
                                            });
                                        } else {

                                            // The category exists, so the Profile is re-read and
                                            // coins are added to the server's value; ncoins uses
                                            // the Intent's raw coins. The score always changes by
                                            // the difference, while coins, xp and level are
                                            // written only when the status shows a pass.
                                            final CollectionReference profile = db.collection("Profile");
                                            profile.document(userName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                                    final Profile myuser = documentSnapshot.toObject(Profile.class);
                                                    int ncoins = myuser.getCoins() + getIntent().getIntExtra("coins", 0);
                                                    profile.document(userName).update("score",gscore + MCommon.userprofile.getScore() - pastscore);
                                                    if(status.getText().equals("PASSED!") || status.getText().equals("PERFECT!")) {

                                                            profile.document(userName).update("coins", ncoins);
                                                            profile.document(userName).update("xp", userxp);

                                                            if (levelUp) {
                                                                profile.document(userName).update("level", levelUp1.getLevel());
                                                            }


                                                    }





                                                }
                                            });


                                            final CollectionReference week = db.collection("Week");
                                            // The changed category entry goes back through
                                            // arrayUnion after the earlier arrayRemove. These
                                            // writes, the profile read and the week reread are not
                                            // chained, and taskrun() starts right away.
                                            mScore.document(userName).update("score", FieldValue.arrayUnion(tScores));
                                            mScore.document(userName).update("allScore", nallscore);
                                            week.document(userName).update("week"+ weeknum, weekscore);
                                            week.document(userName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    WeekScore weekScore = documentSnapshot.toObject(WeekScore.class);
                                                    int mtotal = weekScore.getWeek1()+weekScore.getWeek2()+weekScore.getWeek3()+weekScore.getWeek4();
                                                    week.document(userName).update("total",mtotal);
                                                    week.document(userName).update("pasttotal",mtotal);
                                                }
                                            });
                                            taskrun();

                                        }


                                    }
                                });

                    }

                }

            }
        });

    }

    /**
     * Counts the coin text from 0 up to the Intent's coins over 1 s. Only the passed branch calls
     * it.
     */
    private void startCoinAnimation() {// animate coins
        final int oldc = getIntent().getIntExtra("coins",0);
        final int olds = getIntent().getIntExtra("score",0);

        final ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0,oldc);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                coins.setText("+"+valueAnimator.getAnimatedValue());

            }
        });
        animator.setDuration(1000);
        animator.start();

    }
    /**
     * Moves the XP bar from userxp to userxp + addxp over 3 s. balance is the overflow: userxp 80,
     * addxp 50 and totalxp 100 give 30.
     */
    private void startXpAnimation() {



        balance = userxp+addxp-totalxp;

        final ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(userxp,userxp+addxp);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The first frame at or above totalxp calls reset() and cancels, so reset() runs
                // at most once per run. Below that, each frame moves the label, the bar and
                // userxp, and the last frame leaves userxp at the end value.
                if(totalxp <= (int) valueAnimator.getAnimatedValue()){
                    String s = String.valueOf(valueAnimator.getAnimatedValue());
                    reset();
                    valueAnimator.cancel();
                }else {
                    String s = String.valueOf(valueAnimator.getAnimatedValue());
                    prog.setText(s+"/"+totalxp);
                    progressBar.setProgress(Integer.parseInt(s));
                    userxp= Integer.parseInt(s);
                }

            }
        });
        animator.setDuration(3000);
        animator.start();

    }
    /**
     * Runs the bar from 0 to balance against the new level's maximum over 3 s. userxp is set to
     * balance on every frame, so the saved XP is the overflow however far the animation has run.
     */
    private void startLevelUpXpAnimation() {


        final ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0,balance);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                String s = String.valueOf(valueAnimator.getAnimatedValue());
                prog.setText(s+"/"+totalxp);
                progressBar.setProgress(Integer.parseInt(s));
                userxp= balance;


            }
        });
        animator.setDuration(3000);
        animator.start();

    }



    /**
     * Records a level-up: the old maximum goes to oldtotal, the level rises and is shown. The
     * first call switches the bar to MCommon.nextlevelxp, animates the overflow and builds
     * levelUp1 from the new level and balance. A second call would switch to afternextlevelxp and
     * use userxp instead.
     */
    private void reset() {
        oldtotal = totalxp;
        levelUp = true;

        mclevel ++;
        clevel.setText("level"+mclevel);



        if(levelup==0){
                totalxp = MCommon.nextlevelxp;
                progressBar.setMax(MCommon.nextlevelxp);
                startLevelUpXpAnimation();
                levelup++;
                 levelUp1 = new LevelUp(mclevel,balance,150);




        }else if(levelup == 1){
            totalxp = MCommon.afternextlevelxp;
            progressBar.setMax(MCommon.afternextlevelxp);
            levelUp1 = new LevelUp(mclevel,userxp,150);






        }

    }



    /**
     * Loads the user's Tasks document and advances each task by this quiz's result. It writes the
     * whole list back, then calls record(). With no Tasks document, record() runs straight away,
     * so record() follows save() on every path.
     */
    private void taskrun() {
        CollectionReference task = db.collection("Tasks");
        task.document(MCommon.cUser.getFirstName())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            final ToTask mtask = documentSnapshot.toObject(ToTask.class);
                            // The loop walks this copy while tasks are removed from and re-added
                            // to mtask's own list. Iterating the list being changed would throw
                            // ConcurrentModificationException.
                            List<Task> pp = new ArrayList<>();
                            for(Task e : mtask.getTotask()){
                                pp.add(e);
                            }
                            for (Task l : pp) {
                                // tq counts every quiz, pq only passed ones, fq only failed ones
                                // and scp only perfect ones. aq, ec and es add the answered count,
                                // the coins and the score.
                                if (l.getType().equals("tq")) {
                                    l.setProgress(l.getProgress() + 1);
                                    // Removing and re-adding moves the updated task to the end of
                                    // the stored list.
                                    mtask.getTotask().remove(l);
                                    mtask.getTotask().add(l);
                                    if (l.getProgress() >= l.getValue()) {
                                         happened = true;
                                    }


                                } else if (l.getType().equals("pq")) {
                                    if (passedOrPerfect) {
                                        l.setProgress(l.getProgress() + 1);
                                        mtask.getTotask().remove(l);
                                        mtask.getTotask().add(l);
                                        if (l.getProgress() >= l.getValue()) {
                                            happened = true;
                                        }
                                    }

                                } else if(l.getType().equals("fq")){

                                        if(!passedOrPerfect){
                                            l.setProgress(l.getProgress() + 1);
                                            mtask.getTotask().remove(l);
                                            mtask.getTotask().add(l);
                                            if (l.getProgress() >= l.getValue()) {
                                                happened = true;
                                            }
                                        }


                                }else if(l.getType().equals("aq")) {

                                    // Example: progress 12, anw 7 and value 20 give 19, so
                                    // happened is not set yet.
                                    l.setProgress(l.getProgress() + anw);
                                    mtask.getTotask().remove(l);
                                    mtask.getTotask().add(l);
                                    if (l.getProgress() >= l.getValue()) {
                                        happened = true;
                                    }

                                }else if(l.getType().equals("ec")) {

                                    l.setProgress(l.getProgress() + gcoins);
                                    mtask.getTotask().remove(l);
                                    mtask.getTotask().add(l);
                                    if (l.getProgress() >= l.getValue()) {
                                        happened = true;
                                    }

                                }else if(l.getType().equals("es")) {

                                    l.setProgress(l.getProgress() + gscore);
                                    mtask.getTotask().remove(l);
                                    mtask.getTotask().add(l);
                                    if (l.getProgress() >= l.getValue()) {
                                        happened = true;
                                    }

                                }else if(l.getType().equals("scp")) {
                                    if(perfect){
                                        l.setProgress(l.getProgress() + 1);
                                        mtask.getTotask().remove(l);
                                        mtask.getTotask().add(l);
                                        if (l.getProgress() >= l.getValue()) {
                                            happened = true;
                                        }
                                    }


                                }

                                // Set once per task in the list, whatever its type or progress.
                                MCommon.happened = true;


                            }
                            // The whole ToTask object, with the new progress values, replaces the
                            // stored document; record() waits for that write.
                            task.document(MCommon.cUser.getFirstName())
                                    .set(mtask)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                            record();

                                        }
                                    });


                        }else {
                            record();
                        }
                    }
                });

    }


    /**
     * Updates the school total and the user's Record document with this game. The next button
     * shows right after an existing record's updates are issued, or after a new record is set.
     */
    private void record() {
        final CollectionReference myrecord = db.collection("Record");
        // An empty school name skips the school update; otherwise the cached school score gains
        // the difference gscore - pastscore.
        if(!MCommon.cUser.getSchool().equals("")){
            db.collection("School").document(MCommon.cUser.getSchool()).update("score",MCommon.myschool.getScore()+gscore-pastscore);
        }
        // Existing record: each counter is written as the cached value plus this game, one field
        // update at a time.
        if(MCommon.userRecord!=null){
            myrecord.document(MCommon.cUser.getFirstName()).update("totalGames",MCommon.userRecord.getTotalGames()+1);
            // Every game adds 10 questions, whatever the Intent's "all" count was.
            myrecord.document(MCommon.cUser.getFirstName()).update("total_Questions",MCommon.userRecord.getTotal_Questions()+10);
            myrecord.document(MCommon.cUser.getFirstName()).update("ansQuestionCorrectly",MCommon.userRecord.getAnsQuestionCorrectly()+anw);
            if(passed){
                myrecord.document(MCommon.cUser.getFirstName()).update("passed",MCommon.userRecord.getPassed()+1);

            }
            if(perfect){
                myrecord.document(MCommon.cUser.getFirstName()).update("scoredPerfect",MCommon.userRecord.getScoredPerfect()+1);

            }
            String categ = getIntent().getStringExtra("categ");
            // Only Maths, Science, English and Social have a subject field. Any other category
            // changes only totalScore.
            if(categ.equals("Maths")){
                myrecord.document(MCommon.cUser.getFirstName()).update("mathsScore",MCommon.userRecord.getMathsScore()+gscore-pastscore);

            }
            if(categ.equals("Science")){
                myrecord.document(MCommon.cUser.getFirstName()).update("scienceScore",MCommon.userRecord.getScienceScore()+gscore-pastscore);

            }
            if(categ.equals("English")){
                myrecord.document(MCommon.cUser.getFirstName()).update("englishScore",MCommon.userRecord.getEnglishScore()+gscore-pastscore);

            }
            if(categ.equals("Social")){
                myrecord.document(MCommon.cUser.getFirstName()).update("socialScore",MCommon.userRecord.getSocialScore()+gscore-pastscore);

            }
            // totalScore is stored as a String, so it is parsed, shifted by the difference and
            // written back as a String.
            int totalScore = Integer.parseInt(MCommon.userRecord.getTotalScore());
            myrecord.document(MCommon.cUser.getFirstName()).update("totalScore",String.valueOf(totalScore+gscore-pastscore));

            // Shown without waiting for the record updates to finish.
            load.setVisibility(View.INVISIBLE);
            lnext.setVisibility(View.VISIBLE);



        }else {
            // First record: subject scores start at 0, and only the quiz's category gets the
            // difference. total is therefore that one value, or 0 for any other category name.
            int ma = 0;
            int sci = 0;
            int eng = 0;
            int soc = 0;
            int passedGames = 0;
            int perfectGames = 0;


            String categ = getIntent().getStringExtra("categ");
            if(categ.equals("Maths")){
                ma = gscore-pastscore;
            }
            if(categ.equals("Science")){
                sci = gscore-pastscore;
            }
            if(categ.equals("English")){
                eng = gscore-pastscore;
            }
            if(categ.equals("Social")){
                soc = gscore-pastscore;
            }
            if(passed){
                passedGames=1;
            }if(perfect){
                perfectGames=1;
            }

            int total = ma+sci+eng+soc;

            // One game, 10 questions, the answered count and 0 or 1 passed and perfect games; the
            // record is set in full.
            UserRecord myRecord = new UserRecord(1,10,anw,passedGames,perfectGames,sci,ma,eng,soc,String.valueOf(total));
          myrecord.document(MCommon.cUser.getFirstName())
                  .set(myRecord)
                  .addOnSuccessListener(new OnSuccessListener<Void>() {
                      @Override
                      public void onSuccess(Void aVoid) {
                          load.setVisibility(View.INVISIBLE);
                          lnext.setVisibility(View.VISIBLE);

                      }
                  });


        }
    }

    /**
     * Counts the score text from 0 to the Intent's score over 1 s. It ends on "+N", the text
     * save() parses once the delay has passed.
     */
    private void startCountAnimation() {// animate score

        final int olds = getIntent().getIntExtra("score",0);
        final ValueAnimator animator1 = new ValueAnimator();
        animator1.setObjectValues(0,olds);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                score.setText("+"+valueAnimator.getAnimatedValue());

            }
        });
        animator1.setDuration(1000);
        animator1.start();

    }


}

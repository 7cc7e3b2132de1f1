/*
 * Shows the end-of-match summary for a two-player, 15-question quiz, then records the result and
 * handles the rematch handshake. Match state is shared through static fields in MCommon
 * (playTable, cUser, robscore, onlineStat, friendsPlayStat), and results flow through Firestore.
 * Building the dialog picks one of two paths: waits() for robot or online games, or snap() for
 * friend games. Each path watches the match document in the "MyTable" collection until the
 * opponent reaches 15 questions. It then calls saveonline() or finished() once to update
 * "OnlineRecord" or "FriendRecord". The host activity must implement EndDailogueListener, and the
 * arguments must carry "Player", "online", "merank" and "yourank".
 */
package com.fendevik.gquiz.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.FriendsPlayStat;
import com.fendevik.gquiz.Model.OnlinePlay;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.SingleFriend;
import com.fendevik.gquiz.PlayingRegulars;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works only while attached to an activity that implements EndDailogueListener, because onAttach
 * casts the context. PlayingRegulars.fa must also point to a live activity, since every exit and
 * rematch path calls finish() on it.
 */
public class End_dialog extends AppCompatDialogFragment {

    /**
     * Host callback, assigned in onAttach. The close and finish paths call close() on it, so it
     * must be set before those buttons can be pressed.
     */
    EndDailogueListener listener;
    ImageView my_image,yourImage,close;
    TextView my_name,yourname,mywinner,yourwinner,addrank,
    myq,yourq,mycorrect,yourcorrect,yourscore,myscore,ypt,mpt,againtext;
    /**
     * Set to true by saveonline() and finished() before they write anything. Both listeners check
     * it so that repeated snapshots of a finished match do not record the result again.
     */
    boolean saved =false;
    PlayerScore myplayer,yourplayer;
    /**
     * Unused in this file; createTable receives its own amount parameter.
     */
    int amount=0;
    /**
     * Score of the local player (muscore) and of the opponent (yuscore). They are first read from
     * the table when the dialog is built and read again from the latest snapshot when results are
     * saved.
     */
    int muscore,yuscore;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    LinearLayout draw;
    /**
     * Rank change for the local player (rank) and for the opponent (yyrank), chosen in
     * saveonline(). For example, a win against a higher-ranked opponent gives +13 and -10.
     */
    int rank=0,yyrank =0;
    CollectionReference table;
    /**
     * Reference to the table as it was when the dialog opened. Its getTable() value is the
     * Firestore document id that gets deleted on exit and reused as the id of the rematch table.
     */
    PlayTable tablecopy;
    /**
     * Ranks before this match, read from the "merank" and "yourank" arguments. The rank change is
     * added to merank for display and storage.
     */
    int merank,yourank;
    Button play,finishbtn ;
    LinearLayout optionbox,playagain,retry,finish;
    SaveQuestion saveQuestion;
    LinearLayout myplaying,yourplaying,mybox,yourbox,waiting,mrank,yrank;
    TextView yranktext,waittext,mranktext;
    ImageView mrankimage,yrankimage;

    /**
     * Always true; it is set again after saving and after the rematch table is written, but
     * nothing here reads it.
     */
    boolean done= true;
    /**
     * Becomes true only when saveonline()'s batch commit succeeds. After that, the waits()
     * listener ignores every later snapshot.
     */
    boolean isDone;
    /**
     * Set on the accepting side when it agrees to a rematch. The snap() listener then restarts
     * PlayingRegulars when the fresh table (scores back to 0) arrives, and clears the flag so this
     * happens once.
     */
    boolean again;
    String subject;

    /**
     * Builds a non-cancelable AlertDialog from the end_dialogue layout. It maps the "my"/"your"
     * widgets to screen slots so the local player always fills the "my" fields. It then starts
     * either the robot/online wait or the friend listener, and fills both players' stats from
     * MCommon.playTable. Reads MCommon.playTable without a null check, so it must be set before
     * the dialog is shown.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.end_dialogue,null);

        final Bundle bundle   = getArguments();

        draw = view.findViewById(R.id.draw);

        // Every match document lives in "MyTable", keyed by the table string. The buttons, both
        // listeners and createTable all go through this reference.
        table = db.collection("MyTable");


        optionbox = view.findViewById(R.id.option_layout);
        playagain = view.findViewById(R.id.againlayout);
        close = view.findViewById(R.id.close);
        // The rematch prompt and the option box start hidden. Only the listeners reveal them, once
        // the match state calls for it.
        playagain.setVisibility(View.GONE);
        retry = view.findViewById(R.id.retry);
        finish = view.findViewById(R.id.finish);
        finishbtn = view.findViewById(R.id.finish_btn);
        addrank = view.findViewById(R.id.adddrank);
        // The finish button ends the game activity, clears the playing flag and deletes the match
        // document. It does not call the listener.
        finishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayingRegulars.fa.finish();
                MCommon.playingtable = false;
                getDialog().dismiss();
                // Deletes by tablecopy's id rather than the current MCommon.playTable. The id
                // stays the same because rematch tables are written under the same document id.
                table.document(tablecopy.getTable()).delete();

            }
        });


        waiting = view.findViewById(R.id.waiting);
        play = view.findViewById(R.id.play_btn);
        againtext = view.findViewById(R.id.againtext);
        waittext = view.findViewById(R.id.waittext);
        // Captures the table before either listener replaces MCommon.playTable with newer
        // snapshots.
        tablecopy = MCommon.playTable;
        optionbox.setVisibility(View.GONE);

        // The close button finishes the game activity and notifies the host before dismissing. The
        // table is deleted only while MCommon.playTable is still set.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayingRegulars.fa.finish();
                listener.close();
                getDialog().dismiss();
                if (MCommon.playTable !=null){
                    table.document(tablecopy.getTable()).delete();
                }


            }
        });
        // Stays hidden until a result has been recorded; saveonline() and finished() both make it
        // visible.
        close.setVisibility(View.GONE);

        if (MCommon.playTable.getPlayer2().getImage().equals("none")){
            tablecopy = MCommon.playTable;
        }

        // Asks for a rematch by rewriting the document's "table" field to "FirstName,retry". The
        // opponent's snap() listener splits that field on the comma and sees its own name missing
        // plus "retry", so it offers to play again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionbox.setVisibility(View.GONE);
                waiting.setVisibility(View.VISIBLE);
                // The local UI switches to the waiting panel first. The opponent's reply comes
                // back through the snap() listener as "FirstName,play".
                table.document(MCommon.playTable.getTable()).update("table",MCommon.cUser.getFirstName()+","+"retry");

            }
        });
        // Leaving from the option box notifies the host, and also deletes the table document when
        // MCommon.playTable is still non-null. Both branches return right after the listener call.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MCommon.playTable!=null){
                    // The outer null check already guarantees the inner one, so the delete always
                    // runs on this branch.
                    listener.close();  if (MCommon.playTable !=null){
                        table.document(tablecopy.getTable()).delete();
                    }
                    return;}
                else {listener.close();
                return;}

            }
        });

        // The draw banner is shown only by saveonline() when the scores are equal.
        draw.setVisibility(View.INVISIBLE);
        // The "Player" argument decides which table slot is local. For Player1 the "my" widgets
        // bind to the left-hand views; the else branch binds them crosswise so the same field
        // names always mean the local player.
        if (bundle.get("Player").equals("Player1")){

            my_image = view.findViewById(R.id.my_image);
            yourImage= view.findViewById(R.id.your_image);
            my_name = view.findViewById(R.id.my_name);
            yourname = view.findViewById(R.id.your_name);
            mrank = view.findViewById(R.id.myrank);
            yrank = view.findViewById(R.id.yrank);
            mrankimage = view.findViewById(R.id.mrankimage);
            yrankimage = view.findViewById(R.id.yrankimage);
            mranktext = view.findViewById(R.id.mranktext);
            yranktext = view.findViewById(R.id.yourranktext);
            mywinner = view.findViewById(R.id.mywinner);
            yourwinner = view.findViewById(R.id.your_winner);
            yourwinner.setVisibility(View.INVISIBLE);mywinner.setVisibility(View.INVISIBLE);
            myq = view.findViewById(R.id.my_question);
            yourq = view.findViewById(R.id.your_question);
            mycorrect = view.findViewById(R.id.my_correct);
            yourcorrect = view.findViewById(R.id.your_correct);
            myscore = view.findViewById(R.id.my_score);
            yourscore = view.findViewById(R.id.your_score);
            muscore =MCommon.playTable.getPlayer1().getScore();
            yuscore =MCommon.playTable.getPlayer2().getScore();
            myplayer = MCommon.playTable.getPlayer1();
            yourplayer = MCommon.playTable.getPlayer2();
            mpt = view.findViewById(R.id.mpt);
            ypt = view.findViewById(R.id.ypt);
            mybox = view.findViewById(R.id.my_box);
            yourbox = view.findViewById(R.id.yourbox);
            myplaying = view.findViewById(R.id.my_playing);
            yourplaying = view.findViewById(R.id.yourplaying);
            myplaying.setVisibility(View.GONE);
            mybox.setVisibility(View.VISIBLE);

            // The opponent has not answered all 15 questions yet, so their panel shows the
            // in-progress view. The listener started here later swaps in the final numbers.
            if (yourplayer.getQuestion()!=15){
                // An opponent whose image is the literal "none" is handled as a robot. Its picture
                // comes from loadImage(), and its progress is read into MCommon.robscore.
                boolean robot = MCommon.playTable.getPlayer2().getImage().equals("none");


                // Robot and online games go through waits(), which records to "OnlineRecord".
                // Friend games go through snap(), which records to "FriendRecord", and hide the
                // rank text because friend matches do not change rank.
                if (robot | bundle.getBoolean("online")){
                    waits();
                }
                else {
                    addrank.setVisibility(View.GONE);
                    snap("player2");
                }

                // Shows the "still playing" panel in place of the opponent's result box.
                yourbox.setVisibility(View.GONE); yourplaying.setVisibility(View.VISIBLE);}


            else if (yourplayer.getQuestion() ==15){


               // The opponent has already finished. Friend games can record at once: snap() calls
               // finished() on its first snapshot because the question count is 15.
               boolean robot = MCommon.playTable.getPlayer2().getImage().equals("none");

                if (robot | bundle.getBoolean("online")){
                    waits();
                }
                else {
                    snap("player2");
                    addrank.setVisibility(View.GONE);
                    // Shows the opponent's finished box and picture right away, since their
                    // numbers are final.
                    yourbox.setVisibility(View.VISIBLE); yourplaying.setVisibility(View.GONE);
                    Picasso.get().load(yourplayer.getImage()).into(yourImage);

                }


            }

        }else {

            // Cross-binding for the Player2 side: each "m" widget points at the view the Player1
            // branch used for "y", so the text written later lands on the correct half of the
            // layout.
            mrank = view.findViewById(R.id.yrank);
            yrank = view.findViewById(R.id.myrank);
            mrankimage = view.findViewById(R.id.yrankimage);
            yrankimage = view.findViewById(R.id.mrankimage);
            mranktext = view.findViewById(R.id.yourranktext);
            yranktext = view.findViewById(R.id.mranktext);
            yourImage= view.findViewById(R.id.my_image);
            my_image = view.findViewById(R.id.your_image);
            yourname = view.findViewById(R.id.my_name);
            my_name = view.findViewById(R.id.your_name);
            yourwinner = view.findViewById(R.id.mywinner);
            mywinner = view.findViewById(R.id.your_winner);
            yourwinner.setVisibility(View.INVISIBLE);mywinner.setVisibility(View.INVISIBLE);
            yourq = view.findViewById(R.id.my_question);
            myq = view.findViewById(R.id.your_question);
            yourcorrect = view.findViewById(R.id.my_correct);
            mycorrect = view.findViewById(R.id.your_correct);
            yourscore = view.findViewById(R.id.my_score);
            myscore = view.findViewById(R.id.your_score);
            muscore =MCommon.playTable.getPlayer2().getScore();
            yuscore =MCommon.playTable.getPlayer1().getScore();
            ypt = view.findViewById(R.id.mpt);
            mpt = view.findViewById(R.id.ypt);
            yourplayer= MCommon.playTable.getPlayer1();
            myplayer = MCommon.playTable.getPlayer2();
            yourbox = view.findViewById(R.id.my_box);
            mybox = view.findViewById(R.id.yourbox);
            yourplaying = view.findViewById(R.id.my_playing);
            myplaying = view.findViewById(R.id.yourplaying);
            myplaying.setVisibility(View.GONE);

            // Same split as the Player1 branch, except that snap() is given "player1" because here
            // the opponent sits in slot 1.
            if (yourplayer.getQuestion()!=15){

                boolean robot = MCommon.playTable.getPlayer2().getImage().equals("none");

                if (robot | bundle.getBoolean("online")){
                    waits();
                }
                else {
                    addrank.setVisibility(View.GONE);
                    snap("player1");
                }



                yourbox.setVisibility(View.GONE); yourplaying.setVisibility(View.VISIBLE);
                // The opponent's picture loads from their image URL even while they are still
                // playing. For robots, the waits() listener later overwrites it with loadImage().
                Picasso.get().load(yourplayer.getImage()).into(yourImage);
            }


            else if (yourplayer.getQuestion() ==15){

                boolean robot = MCommon.playTable.getPlayer2().getImage().equals("none");

                if (robot | bundle.getBoolean("online")){
                    waits();
                }
                else {
                    addrank.setVisibility(View.GONE);
                    snap("player1");
                    yourbox.setVisibility(View.VISIBLE); yourplaying.setVisibility(View.GONE);
                    Picasso.get().load(yourplayer.getImage()).into(yourImage);

                }






            }


        }


        // Every count is shown against the fixed total of 15. If a player has answered 9, for
        // example, the text reads "9/15".
        myq.setText(myplayer.getQuestion()+ "/15");
        yourq.setText(yourplayer.getQuestion()+"/15");
        myscore.setText(myplayer.getScore()+"");
        yourscore.setText(yourplayer.getScore()+"");
        mycorrect.setText(myplayer.getCorect()+"");
        yourcorrect.setText(yourplayer.getCorect()+"");
        my_name.setText(myplayer.getName());
        yourname.setText(yourplayer.getName());
        Picasso.get().load(myplayer.getImage()).into(my_image);
        // Both ranks come from the arguments. Without these keys getInt returns 0, and the rank
        // change is then worked out against 0.
        merank = getArguments().getInt("merank");
        yourank = getArguments().getInt("yourank");
        // Shows the starting rank. startCountAnimation later counts this text up or down to the
        // new value.
        addrank.setText(""+merank);



        builder.setView(view);
        // Not cancelable, so back or outside taps cannot dismiss it; the close, finish and
        // finish_btn handlers are the only ways out.
        builder.setCancelable(false);

        final AlertDialog dialog  = builder.create();


        dialog.getWindow().setLayout(100,300);
        // A transparent window background lets the layout's own shape show, instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Hides the rank rows and the option box, then listens to the match document until the
     * opponent (real or robot) reaches 15 questions. It then calls saveonline() once to write the
     * online result. The listener is not tied to a lifecycle owner, so it keeps firing until
     * isDone turns true.
     */
    private void waits() {
        yrank.setVisibility(View.GONE);
        mrank.setVisibility(View.GONE);

        optionbox.setVisibility(View.GONE);

        // Listens on the same document the game writes to, so every progress update from the
        // opponent arrives here as a new snapshot.
        table.document(MCommon.playTable.getTable()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // Once the save batch has committed (isDone), or when the listener reports an
                // error, the snapshot is ignored.
                if (isDone || e != null){
                    return;
                }
                PlayTable playTable = documentSnapshot.toObject(PlayTable.class);
                if (playTable==null){
                    return;
                }

                // For a real opponent, the snapshot replaces the shared table, and the players are
                // re-read by slot using the "Player" argument.
                if (!(MCommon.playTable.getPlayer2().getImage().equals("none"))){
                    MCommon.playTable  =playTable;
                    if (getArguments().get("Player").equals("Player1")) {
                        yourplayer = MCommon.playTable.getPlayer2();
                        myplayer = MCommon.playTable.getPlayer1();
                    }else {yourplayer = MCommon.playTable.getPlayer1();
                        myplayer = MCommon.playTable.getPlayer2();}

                }
                else{
                    // For a robot, the shared table is left as is; only the robot's question count
                    // is copied into MCommon.robscore, and that object stands in as the opponent.
                    MCommon.robscore.setQuestion(playTable.getPlayer2().getQuestion());

                    yourplayer = MCommon.robscore;

                }
                Picasso.get().load(yourplayer.getImage());
                loadImage(MCommon.playTable.getPlayer2().getName());
                ypt.setText(yourplayer.getQuestion()+"/15");
                // At fewer than 15 questions the opponent is still playing. At exactly 15, the
                // saved flag lets saveonline() run only on the first such snapshot.
                if (yourplayer.getQuestion()!=15){
                    yourplayer = MCommon.robscore;
                    yourbox.setVisibility(View.GONE);
                    yourplaying.setVisibility(View.VISIBLE);
                }
                else
                    if (!saved){
                        // Called before the panels are swapped; saveonline() itself sets saved to
                        // true at its start.
                        saveonline();

                        yourbox.setVisibility(View.VISIBLE);
                        yourplaying.setVisibility(View.GONE);

                    }

            }
        });
    }

    /**
     * Friend-game path. "player" names the opponent's slot ("player1" or "player2"). A wrong count
     * of exactly 1000 in that slot records the result at once (for slot 1 a "Quit The Game" toast
     * is shown). Otherwise it attaches an activity-scoped listener, which records the result when
     * the opponent reaches 15 and also runs the rematch handshake kept in the table string.
     */
    private void snap(final String player) {

        if (player.equals("player1") ){
            // A wrong count of 1000 is the value checked for an early exit. The method records
            // right away and returns, so no listener is attached.
            if (MCommon.playTable.getPlayer1().getWrong()==1000){

                Toast.makeText(getActivity(), MCommon.playTable.getPlayer1().getName()+" Quit The Game", Toast.LENGTH_SHORT).show();
                yourplayer = MCommon.playTable.getPlayer1();
                myplayer = MCommon.playTable.getPlayer2();
                finished(player);
                return;
            }
        }
        else if (MCommon.playTable.getPlayer2().getWrong()==1000){

            // For the slot-2 case the players are rebound the other way round, so finished() sees
            // the opponent as yourplayer.
            yourplayer = MCommon.playTable.getPlayer2();
            myplayer = MCommon.playTable.getPlayer1();
            finished(player);
            return;

            }
                // Passing the activity scopes the Firestore listener to it, so the listener is
                // removed when that activity stops.
                table.document(MCommon.playTable.getTable()).addSnapshotListener(getActivity(),new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable final DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                if (e != null){
                    return;
                }
                final PlayTable playTable = documentSnapshot.toObject(PlayTable.class);

                if (playTable ==null){
                    return;
                }
                // Each snapshot becomes the shared table, so the retry/play status and the rematch
                // table are visible to the rest of the app.
                MCommon.playTable = playTable;

                // Rebinds both players from the fresh snapshot on every event, so scores and
                // counts are never stale.
                if (player.equals("player1")){
                    yourplayer = playTable.getPlayer1();
                    myplayer = playTable.getPlayer2();
                }
                else {yourplayer = playTable.getPlayer2();
                    myplayer = playTable.getPlayer1();}
                if (playTable !=null){

                    // The opponent finished, so the result is recorded. The saved flag keeps later
                    // snapshots, such as retry status changes, from recording again.
                    if (yourplayer.getQuestion()==15){

                        if (!saved) finished(player);


                    }

                   else if (player.equals("player1")){

                        yourplayer = playTable.getPlayer1();
                        myplayer = playTable.getPlayer2();
                        // While the opponent is mid-game their progress is shown; for example,
                        // "playing.. 7/15" after seven questions.
                        ypt.setText("playing.. "+yourplayer.getQuestion()+"/15");

                    }
                    else {
                       yourplayer = playTable.getPlayer2();
                       myplayer = playTable.getPlayer1();
                       ypt.setText("playing.. "+ yourplayer.getQuestion()+"/15");

                   } final String[] tablee = MCommon.playTable.getTable().split("\\,");
                    // The "table" field holds "name,status". When the name is the local user's
                    // first name, the local user is the one who asked for the rematch.
                    if (tablee[0].equals(MCommon.cUser.getFirstName())){

                        // The opponent accepted. The requester waits two seconds to show "Creating
                        // table..." and builds a new table under the same document id. It passes
                        // both current images as "img1,img2" so the slots keep the same pictures.
                        if (tablee[1].equals("play")){
                            waittext.setText("Accepted");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    waittext.setText("Creating table...");

                                }
                            }, 2000);

                            // The document id from tablecopy is reused as the table string.
                            // createTable splits it on the comma to get the two player names for
                            // the new slots.
                            createTable(tablecopy.getTable(),MCommon.playTable.getPlayer1().getImage()+","+
                                    MCommon.playTable.getPlayer2().getImage()
                                    ,MCommon.playTable.getSubject(),0);

                        }

                    }
                    else {
                        // Someone else asked for a rematch, so the option box gives way to the
                        // "wants to play again" prompt. Its button answers by writing
                        // "requesterName,play".
                        if (tablee[1].equals("retry")){
                            optionbox.setVisibility(View.GONE);
                            playagain.setVisibility(View.VISIBLE);
                            againtext.setText(tablee[0]+" wants to play again");
                            play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = tablee[0];
                                    // Writes the requester's name back with "play". That is the
                                    // exact pattern the requester's branch above looks for before
                                    // it calls createTable.
                                    table.document(documentSnapshot.getId()).update("table",name+","+"play");
                                    // Marks this side as waiting for the table the requester will
                                    // create. The check below fires when a snapshot shows the
                                    // local score back at 0.
                                    again = true;
                                    playagain.setVisibility(View.GONE);
                                    waiting.setVisibility(View.VISIBLE);
                                    waittext.setText("Creating table...");
                                }
                            });
                        }
                    }
                }

                // the new table the rematch's requester wrote
                if (again && myplayer.getScore()==0){
                    // Cleared before restarting so that later snapshots with a zero score do not
                    // launch PlayingRegulars again.
                    again = false;
                    PlayingRegulars.fa.finish();
                    Intent intent = new Intent(getActivity(),PlayingRegulars.class);
                    intent.putExtra("Player",getArguments().getString("Player"));
                    startActivity(intent);
                }

            }
        });



    }

    /**
     * Records an online or robot result once. It fills in the opponent's final numbers, decides
     * win/loss/draw and the rank change, and animates the local rank. It updates the robot's rank
     * when needed, merges this match into the per-opponent entry in "onlinePlays", and then
     * creates or batch-updates the local user's "OnlineRecord" document.
     */
    private void saveonline() {
        close.setVisibility(View.VISIBLE);
        // Set first so that snapshots arriving while the writes run cannot start a second save.
        saved= true;

        yourscore.setText(yourplayer.getScore()+"");
        yourcorrect.setText(yourplayer.getCorect()+"");
        yourq.setText(yourplayer.getQuestion()+"/15");
        yuscore =yourplayer.getScore();
        muscore = myplayer.getScore();
        // A draw counts when both scores are equal. For example, 40 vs 40 gives gameDraw 1, with
        // no win and no rank change unless the ranks differ.
        int gameDraw = muscore==yuscore ?1:0;
        int gameWin=0;
        yourbox.setVisibility(View.VISIBLE);
        yourplaying.setVisibility(View.GONE);
        myplaying.setVisibility(View.GONE);
        mrank.setVisibility(View.VISIBLE);
        yrank.setVisibility(View.VISIBLE);
        if (muscore>yuscore){
            gameWin=1;
            mywinner.setVisibility(View.VISIBLE); yourwinner.setVisibility(View.INVISIBLE);
            // A win gives +8 when the local rank is at least the opponent's, and +13 when it is
            // lower; the opponent loses 8 or 10. For example, merank 50 against yourank 70 with a
            // win gives rank 13 and yyrank -10, shown as 63 after the animation.
            if (merank>=yourank){
                rank=8;
                yyrank=-8;
            }
            else if (merank<yourank){
                rank = 13;
                yyrank= -10;
            }
            mrankimage.setColorFilter(ContextCompat.getColor(getActivity(),R.color.green), PorterDuff.Mode.MULTIPLY );
            mranktext.setTextColor(Color.GREEN);
            yrankimage.setColorFilter(ContextCompat.getColor(getActivity(),R.color.red), PorterDuff.Mode.MULTIPLY );
            yrankimage.setRotation(180);
            yranktext.setTextColor(Color.RED);

        }

        else if (muscore<yuscore) {
            // A loss gives -8 (opponent +8) when the local rank is higher. When the local rank is
            // equal or lower it gives -10 (opponent +13), mirroring the win table.
            if (merank>yourank){
                rank=-8; yyrank =8;
            }
            else  if (merank<=yourank){rank=-10; yyrank = 13;}

            mywinner.setVisibility(View.INVISIBLE);  yourwinner.setVisibility(View.VISIBLE);
            yrankimage.setColorFilter(ContextCompat.getColor(getActivity(),R.color.green), PorterDuff.Mode.MULTIPLY );
            yranktext.setTextColor(Color.GREEN);
            mrankimage.setColorFilter(ContextCompat.getColor(getActivity(),R.color.red), PorterDuff.Mode.MULTIPLY );
            mranktext.setTextColor(Color.RED);
            mrankimage.setRotation(180);
        }
        else {
            draw.setVisibility(View.VISIBLE);

            // On a draw only the lower-ranked side gains 3, and equal ranks change nothing. For
            // example, merank 40 against yourank 55 gives rank 3 and yyrank 0.
            if (merank>yourank){
                rank=0; yyrank =3;
            }
            else  if (merank<yourank){rank=3; yyrank = 0;}
            else {rank=0; yyrank=0;}


        }

        // Animates the displayed rank from merank to merank+rank. Negative values count downward.
        startCountAnimation(rank);



        mranktext.setText(""+rank);
        yranktext.setText(""+yyrank);

        // A robot's record is keyed by its name, and its rank is set to its old rank plus its
        // change. For example, yourank 60 after a robot loss of -8 becomes 52.
        CollectionReference online = db.collection("OnlineRecord");
        if (MCommon.playTable.getPlayer2().getImage().equals("none"))
        {
            online.document(MCommon.robscore.getName()).update("rank",yourank+yyrank);

        }
        OnlinePlay onlinePvF = null;
        if (MCommon.onlineStat !=null){
            // Looks for the entry about this opponent in the local user's "onlinePlays" array. Its
            // info string begins with the opponent's name, followed by a comma.
            for (OnlinePlay o:MCommon.onlineStat.getOnlinePlays()){
                String[] pos = o.getInfo().split("\\,");
                if (yourplayer.getName().equals(pos[0])){

                    // The old element is removed from the array first, because arrayRemove only
                    // removes whole equal values. The updated copy is then added back with
                    // arrayUnion in the batch below.
                    db.collection("OnlineRecord").document(MCommon.cUser.getFirstName()).update("onlinePlays",
                            FieldValue.arrayRemove(o)).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override

                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                return;
                            }
                            else {
                                return;
                            }

                        }
                    });
                    // The matched entry is kept and its counters are updated below. If several
                    // entries match, the last one wins.
                    onlinePvF = o;


                }
            }
        }
        OnlineStat onlineStat = MCommon.onlineStat;
        CollectionReference prevRecord = db.collection("OnlineRecord");
        // A first meeting creates a new entry: info "name,image", one play, this game's win and
        // draw flags, and this game's rank change.
        if (onlinePvF==null){
            onlinePvF = new OnlinePlay(yourplayer.getName()+","+yourplayer.getImage(),1,gameWin,gameDraw,rank);
        }else {
            // An existing entry adds one play plus this game's win, draw and rank change. For
            // example, 4 plays and 2 wins become 5 and 3 after a win.
            int totalGames = onlinePvF.getPlays();
            int totalrank = onlinePvF.getRank();
            int totalWins = onlinePvF.getWins();
            int totalDraws = onlinePvF.getDraw();

            onlinePvF.setWins(totalWins+gameWin);
            onlinePvF.setPlays(totalGames+1);
            onlinePvF.setDraw(totalDraws+gameDraw);
            onlinePvF.setRank(totalrank+rank);
        }
        // With no online record loaded yet, a new document is written with set(). Only the score
        // for this match's subject is non-zero; a subject that is not one of the four known names
        // adds score to no subject field.
        if (MCommon.onlineStat==null){
            String subject = MCommon.playTable.getSubject();
            int math =0,science =0,english = 0,social=0;
            if (subject.equals("Maths")){
                math+=myplayer.getScore();
            }
            if (subject.equals("Science")){
                science+=myplayer.getScore();
            }
            if (subject.equals("English")){
                english+=myplayer.getScore();
            }
            if (subject.equals("Social")){
                social+=myplayer.getScore();
            }
            List<OnlinePlay>onlinePlays = new ArrayList<>();
            onlinePlays.add(onlinePvF);
            OnlineStat  newStat = new OnlineStat(MCommon.cUser.getFirstName(),MCommon.cUser.getProfileImage()
                    ,merank+rank,
                    1,gameWin,science,math,english,social,myplayer.getScore()
                    ,onlinePlays);
            prevRecord.document(MCommon.cUser.getFirstName()).set(newStat);

        }
        else {
            // With an existing record, all changes go into one WriteBatch so they commit together.
            // Each new value is the cached MCommon.onlineStat value plus this match, not a
            // server-side increment.
            WriteBatch batch = db.batch();
            int score = myplayer.getScore();
            String subject = MCommon.playTable.getSubject();

            DocumentReference record = prevRecord.document(MCommon.cUser.getFirstName());

            if (subject.equals("Maths")){

                batch.update(record,"mathsScore",onlineStat.getMathsScore()+score);

            }
            if (subject.equals("Science")){

                batch.update(record,"scienceScore",onlineStat.getScienceScore()+score);

            }if (subject.equals("English")){

                batch.update(record,"englishScore",onlineStat.getEnglishScore()+score);

            }if (subject.equals("Social")){

                batch.update(record,"socialScore",onlineStat.getSocialScore()+score);

            }

            // "passed" counts wins; a draw or a loss adds 0 to it.
            batch.update(record,"totalGames",onlineStat.getTotalGames()+1);
            batch.update(record,"passed",onlineStat.getPassed()+gameWin);
            batch.update(record,"totalScore",onlineStat.getTotalScore()+score);
            // Adds the updated per-opponent entry, pairing with the earlier arrayRemove of its old
            // form.
            batch.update(record,"onlinePlays", FieldValue.arrayUnion(onlinePvF));
            // The stored rank is the starting rank plus the change, the same value the animation
            // ends on.
            batch.update(record,"rank",merank+rank);

            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Stops the waits() listener from handling further snapshots once the online
                    // record has been written.
                    isDone = true;
                }
            });

        }


        done=true;
    }

    /**
     * Records a friend-game result once. It shows the opponent's final numbers and the winner,
     * merges this match into the per-friend entry in "singleFriends", and then creates or
     * batch-updates the "FriendRecord" document. At the end it shows the option box and close
     * button so the player can ask for a rematch or leave.
     */
    private void finished(String player) {
        close.setVisibility(View.GONE);
        saved= true;
        muscore = myplayer.getScore();
        yuscore = yourplayer.getScore();
        yourplaying.setVisibility(View.GONE);
        yourbox.setVisibility(View.VISIBLE);
        yourscore.setText(yourplayer.getScore()+"");
        yourcorrect.setText(yourplayer.getCorect()+"");
        yourq.setText(yourplayer.getQuestion()+"/15");

        int gameDraw=0;
        int gameWin=0;
        // A higher local score is a win. The next branch can only be reached when the scores are
        // equal, so it counts a draw and leaves both winner labels hidden.
        if (muscore>yuscore){
            gameWin=1;
            mywinner.setVisibility(View.VISIBLE);
            yourwinner.setVisibility(View.INVISIBLE);

        }

        else if (muscore>=yuscore) { gameDraw=1;

        }
        else {
            // A lower local score marks the opponent as the winner; gameWin and gameDraw both stay
            // 0.
            mywinner.setVisibility(View.INVISIBLE); yourwinner.setVisibility(View.VISIBLE);}



        // Finds this friend's entry by exact name match. The old element is removed from the array
        // straight away so the updated copy can be added back with arrayUnion.
        SingleFriend single=null;
        if (MCommon.friendsPlayStat!=null && MCommon.friendsPlayStat.getSingleFriends()!=null){
            for (SingleFriend friend:MCommon.friendsPlayStat.getSingleFriends()){

                if (friend.getName().equals(yourplayer.getName())){
                    db.collection("FriendRecord").document(myplayer.getName()).update("singleFriends",FieldValue.arrayRemove(friend));

                    single = friend;
                }
            }
        }
        FriendsPlayStat friendsPlay = MCommon.friendsPlayStat;
        CollectionReference prev = db.collection("FriendRecord");
        // A first game against this friend starts an entry with one game, this game's win and draw
        // flags, and the local score as its total score.
        if (single==null){
            single = new SingleFriend(yourplayer.getName(),1,gameWin,gameDraw,myplayer.getScore());
        }else {
            int totalGames = single.getTotalGames();
            int totalScore = single.getTotalScore();
            int totalWins = single.getPassed();
            int totalDraws = single.getDraw();

            single.setPassed(totalWins+gameWin);
            single.setDraw(totalDraws+gameDraw);
            single.setTotalGames(totalGames+1);
            single.setTotalScore(totalScore+myplayer.getScore());
        }
        // With no friend record loaded, a new document named after the local player is created. It
        // holds one game, the win flag, the local score and the single friend entry.
        if (MCommon.friendsPlayStat==null){

            List<SingleFriend>singleFriends = new ArrayList<>();
            singleFriends.add(single);
            FriendsPlayStat newStat = new FriendsPlayStat(1,gameWin,myplayer.getScore(),singleFriends);
            prev.document(myplayer.getName()).set(newStat);

        }
        else {
            // Otherwise the cached totals plus this game are written in one batch. For example, 9
            // games with 4 passed become 10 and 5 after a win.
            WriteBatch batch = db.batch();


            DocumentReference record = prev.document(MCommon.cUser.getFirstName());


            batch.update(record,"totalGames",friendsPlay.getTotalGames()+1);
            batch.update(record,"passed",friendsPlay.getPassed()+gameWin);
            batch.update(record,"totalScore",friendsPlay.getTotalScore()+myplayer.getScore()  );
            // Adds the updated friend entry back, after the arrayRemove above.
            batch.update(record,"singleFriends", FieldValue.arrayUnion(single));

            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            });

        }





        // Now that the result is stored, the option box offers retry or finish, and the close
        // button appears.
        optionbox.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a bundled drawable for a robot opponent by name, because robots have no image URL. It
     * does nothing for real opponents or for names that have no case.
     */
    private void loadImage(String name) {
        // A player-2 image that is not "none" means a real opponent, whose picture Picasso loads
        // instead.
        if (!(MCommon.playTable.getPlayer2().getImage().equals("none"))){
           return;
        }
        // Matches the exact, case-sensitive name; several names share the generic student
        // drawable.
        switch (name){
            case "Kwame":
                yourImage.setImageResource(RImages.kwame);
                break;
            case "John":
                yourImage.setImageResource(RImages.john);
                break;
            case "Exodus":
                yourImage.setImageResource(RImages.exodus);
                break;
            case "Millicent":
                yourImage.setImageResource(RImages.millicent);
                break;
            case "Henry":
                yourImage.setImageResource(RImages.henry);
                break;
            case "Paul":
                yourImage.setImageResource(RImages.paul);
                break;
            case "Jha":
                yourImage.setImageResource(RImages.jha);
                break;
            case "Boateng":
                yourImage.setImageResource(RImages.boateng);
                break;
            case "Mercy":
                yourImage.setImageResource(RImages.mercy);
                break;
            case "Strong":
                yourImage.setImageResource(RImages.strong);
                break;
            case "Papa":
                yourImage.setImageResource(RImages.papa);
                break;
            case "Jade":
                yourImage.setImageResource(RImages.jade);
                break;
            case "Kimilist":
                yourImage.setImageResource(RImages.kimilist);
                break;
            case "Filicia":
                yourImage.setImageResource(RImages.filicia);
                break;
            case "Charity":
                yourImage.setImageResource(RImages.charity);
                break;
            case "Brave":
                yourImage.setImageResource(RImages.brave);
                break;
            case "Hafiz":
                yourImage.setImageResource(RImages.hafiz);
                break;
            case "Mohammad":
                yourImage.setImageResource(R.drawable.student);
                break;
            case "Gifty":
                yourImage.setImageResource(R.drawable.student);
                break;
            case "Jordan":
                yourImage.setImageResource(R.drawable.student);
                break;
            // Any other name leaves the current picture unchanged.
            default:
                break;


        }


    }

    /**
     * Binds the host as the EndDailogueListener. If the host does not implement it, attaching
     * fails at once with a ClassCastException, instead of failing later at a button press.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            listener = (EndDailogueListener)context;

        }catch (ClassCastException e)
        {throw new ClassCastException(context.toString()+"Must implement");

        }

    }

    /**
     * Contract the host activity must implement; this dialog calls close() when it exits through
     * close or finish. retry() is not called anywhere in this file.
     */
    public interface EndDailogueListener{
        void retry();
        void close();

    }

    /**
     * Builds a fresh 15-question match and writes it under the document id "stable". It takes 5
     * shuffled Normal questions, fills to 10 with Easy and to 15 with Hard, using three chained
     * Firestore reads so each fill sees the previous count. "stable" and "image" must each hold
     * two comma-separated values, for player 1 and player 2, and Subject names the question
     * document. amount is not used.
     */
    public void createTable(String stable, String image, String Subject,int amount) {
        CollectionReference questionRef = db.collection("Question");
        // Each read starts only after the previous one succeeds; a failed read ends the chain
        // without writing a table.
        questionRef.document(Subject).collection("Difficulty").document("Normal").get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        SaveQuestion normal = documentSnapshot.toObject(SaveQuestion.class);
                        ArrayList<AllQuestions>getAll = new ArrayList<>();
                        ArrayList<String>pos = new ArrayList<>();

                        saveQuestion= new SaveQuestion(getAll,pos);
                        Collections.shuffle(normal.getAllQuestions());
                        for (AllQuestions all : normal.getAllQuestions()){
                            // Shuffling first and then taking items while the list has fewer than
                            // 5 picks 5 random Normal questions, or all of them if there are
                            // fewer.
                            if (saveQuestion.getAllQuestions().size()<5){saveQuestion.getAllQuestions().add(all);}
                        }
                        questionRef.document(Subject).collection("Difficulty").document("Easy").get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                        SaveQuestion easy = documentSnapshot.toObject(SaveQuestion.class);
                                        Collections.shuffle(easy.getAllQuestions());
                                        for (AllQuestions all : easy.getAllQuestions()){
                                            // Easy questions fill the list up to 10. If Normal
                                            // gave only 3, Easy supplies 7.
                                            if (saveQuestion.getAllQuestions().size()<10){

                                                saveQuestion.getAllQuestions().add(all);

                                            }
                                        }

                                        questionRef.document(Subject).collection("Difficulty").document("Hard").get()
                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                        SaveQuestion hard = documentSnapshot.toObject(SaveQuestion.class);
                                                        Collections.shuffle(hard.getAllQuestions());
                                                        for (AllQuestions all : hard.getAllQuestions()){
                                                            // Hard questions top the list up to 15, so the mix
                                                            // depends on how many the earlier levels gave.
                                                            if (saveQuestion.getAllQuestions().size()<15){saveQuestion.getAllQuestions().add(all);}
                                                        }
                                                        // Shuffles the combined list so difficulty levels
                                                        // are mixed rather than grouped in order.
                                                        Collections.shuffle(saveQuestion.getAllQuestions());
                                                        Collections.shuffle(saveQuestion.getAllQuestions());
                                                        Collections.shuffle(saveQuestion.getAllQuestions());
                                                        // A fresh static list receives the prepared
                                                        // questions for the next game.
                                                        SaveQuestion.quest = new ArrayList<>();
                                                        for (AllQuestions all : saveQuestion.getAllQuestions()){
                                                            int num=0;
                                                            String right = "";
                                                            List<String>ans = new ArrayList<>();
                                                            // The first 14 items get their answers shuffled and
                                                            // go into SaveQuestion.quest. The 15th item (quest
                                                            // size 14) takes the else branch, which builds and
                                                            // writes the table. So the table is written only
                                                            // when the combined list has at least 15 entries.
                                                            if (SaveQuestion.quest.size()<14){
                                                                // shuffle the answer options and move the correct letter with them
                                                                if (all.getCorrectAnswer().equals("A")){ right=all.getAnswerA();}
                                                                if (all.getCorrectAnswer().equals("B")){ right=all.getAnswerB();}
                                                                if (all.getCorrectAnswer().equals("C")){ right=all.getAnswerC();}
                                                                if (all.getCorrectAnswer().equals("D")){ right=all.getAnswerD();}
                                                                ans.add(all.getAnswerA());
                                                                ans.add(all.getAnswerB());
                                                                ans.add(all.getAnswerC());
                                                                ans.add(all.getAnswerD());
                                                                Collections.shuffle(ans);
                                                                Collections.shuffle(ans);
                                                                // num is the 1-based position after the shuffle. If
                                                                // the correct text ends up third, for example, the
                                                                // letter becomes "C".
                                                                for (String a:ans){
                                                                    num++;
                                                                    if (a.equals(right)){

                                                                        if (num==1){all.setCorrectAnswer("A");}
                                                                        if (num==2){all.setCorrectAnswer("B");}
                                                                        if (num==3){all.setCorrectAnswer("C");}
                                                                        if (num==4){all.setCorrectAnswer("D");}

                                                                    }
                                                                }


                                                                // Writes the options back in shuffled order, so each
                                                                // letter matches the position used for the new
                                                                // correct answer.
                                                                all.setAnswerA(ans.get(0)); all.setAnswerB(ans.get(1));all.setAnswerC(ans.get(2));
                                                                all.setAnswerD(ans.get(3));


                                                                SaveQuestion.quest.add(all);

                                                            }


                                                            else {

                                                                // Splits the table string and the image string into
                                                                // two parts each; index 0 goes to player 1 and index
                                                                // 1 to player 2.
                                                                final String[] pos = stable.split("\\,");
                                                                final String[] image1 = image.split("\\,");



                                                                // Both players start at zero. The final boolean is
                                                                // true only for player 1.
                                                                PlayerScore playerScore1= new PlayerScore(pos[0],image1[0],0,0,0,0,true);
                                                                PlayerScore playerScore2= new PlayerScore(pos[1],image1[1],0,0,0,0,false);

                                                                // The table keeps the full saveQuestion list and
                                                                // takes its subject from tablecopy, not from the
                                                                // Subject parameter.
                                                                PlayTable playTable= new PlayTable(playerScore1,playerScore2,saveQuestion,stable,tablecopy.getSubject());
                                                                MCommon.playTable = playTable;

                                                                // The table is written under the same document id,
                                                                // so the opponent's listener on that document
                                                                // receives the new match.
                                                                table.document(stable).set(playTable).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void aVoid) {

                                                                        // Only after the write succeeds does the requester
                                                                        // restart PlayingRegulars with the same "Player"
                                                                        // role. The old game activity is finished first.
                                                                        Intent intent = new Intent(getActivity(),PlayingRegulars.class);
                                                                        intent.putExtra("Player",getArguments().getString("Player"));
                                                                        done=true;
                                                                        PlayingRegulars.fa.finish();

                                                                        startActivity(intent);

                                                                    }
                                                                });
                                                            }








                                                        }


                                                    }
                                                });
                                    }
                                });


                    }
                });




    }

    /**
     * Counts the rank text from merank to merank+value over two seconds, writing each animated
     * value into addrank.
     */
    private void startCountAnimation(int value) {
        ValueAnimator animator = new ValueAnimator();
        // The animation starts at the pre-match rank. For example, value -10 with merank 63 runs
        // from 63 down to 53.
        animator.setObjectValues(merank, merank+value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                addrank.setText(String.valueOf(valueAnimator.getAnimatedValue()));
            }
        });
        // Two seconds, the same delay used before "Creating table..." in the rematch flow.
        animator.setDuration(2000);
        animator.start();
    }
}

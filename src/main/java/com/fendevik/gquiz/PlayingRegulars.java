/*
 * Runs one quiz match between two players, or between a player and a computer opponent, whose
 * shared state lives in a Firestore document in the MyTable collection and is mirrored in
 * MCommon.playTable. The intent extra "Player" picks the side: onStart attaches a snapshot
 * listener (turn for Player1, turn2 otherwise) that replaces MCommon.playTable, redraws the score
 * panel through loadprofiles and watches for the opponent's leave marker. onResume shows the first
 * question; each tap in onClick batch-writes this side's counts to the document, and after a short
 * pause showQuestion moves to the next question. When the opponent's image is "none", autoplay
 * plays a computer opponent locally on random delays. The game ends through end, which opens
 * End_dialog, when the countdown runs out, the last answer is saved or the opponent leaves; fin
 * then stops further taps and listener work.
 */
package com.fendevik.gquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.Res;
import com.fendevik.gquiz.adapters.ValueAdapter;
import com.fendevik.gquiz.dialogs.End_dialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener of the four answer buttons and receives close and retry from
 * End_dialog through EndDailogueListener.
 */
public class PlayingRegulars extends AppCompatActivity implements View.OnClickListener, End_dialog.EndDailogueListener {

    int scoreRate;
    /**
     * Position in SaveQuestion.quest of the question on screen; the answer delays pre-increment it
     * before calling showQuestion.
     */
    int index = 0;
    int Score = 0;
    int answerd = 0 ;
    /**
     * Set from the table's question list in onCreate and again from SaveQuestion.quest on the
     * first resume.
     */
    int totalQuestions;
    /**
     * Count of questions shown so far, raised by showQuestion. With 15 questions the first shown
     * is 1 and the last (index 14) is 15, so onClick treats the tap on that one as the final
     * answer.
     */
    int thisQuestion;
    TextView question, split1, split2, split3;
    LinearLayout underline;
    Button btnA;
    Button btnB;
    Button btnC;
    Button btnD;
    /**
     * Posts startDelay, the runnable that restores the tapped button and advances after an answer.
     */
    Handler setDelay;
    Runnable startDelay;
    boolean playing = false;
    TextView countdownText;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left in the round; startTimer counts down from this value and onTick writes the
     * remainder back.
     */
    private int timeleft;
    boolean play = false;

    TextView mScore;
    private ValueAdapter mItemAdapter;
    List<Res> myres ;
    TextView my_question, your_question;


    boolean firstPlay = true;
    boolean called = false;

    CollectionReference table;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    ImageView blur;

    /**
     * Set by the first loadprofiles call so images and names load once per screen.
     */
    boolean imagealreay = false;

    ProgressDialog progressDialog;

    boolean ok = false;

    ImageView myImage, yourImage;
    TextView yourname, myname, yourScore;

    int gcoins;

    /**
     * The computer opponent's running score, taken from the table's player2 entry. It stays null
     * in a game against a person.
     */
    PlayerScore opponentScore = null;

    /**
     * True when the opponent's image is "none". loadprofiles then reads opponentScore instead of
     * the table's player2.
     */
    boolean computerOpponent = false;
    /**
     * Set once the game has ended or is ending. onClick, turn, turn2, loadprofiles and the timer's
     * onFinish return early when it is set.
     */
    boolean fin = false;
    /**
     * Guards startTimer so the listener callbacks, which may call it many times, create one
     * countdown.
     */
    boolean timerRuning;
    /** True from an answer until the next question shows; taps in between are ignored. */
    boolean answering = false;

    /**
     * Static reference to the latest instance, used by the back dialog to close the screen.
     */
    public static Activity fa;

    /**
     * Set after the local player finishes against the computer. From then on each computer answer
     * also writes player2.question to the document.
     */
    boolean first = false;

    /**
     * When set, onResume closes the screen.
     */
    boolean complete = false;
    int addedxp;

    /**
     * Read from the "online" extra and passed on to End_dialog.
     */
    boolean isOnline = false;

    CollectionReference stats;

    /**
     * Holds the opponent's last displayed score, updated on every loadprofiles call.
     */
    int oldscore = 0;

    /**
     * Binds the views, updates this player's rank record, loads the question list and sets up the
     * side named by the "Player" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen the system recreates in a new process has no table to play: it closes.
        if (MCommon.playTable == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_playing_regular);
        myres = new ArrayList<Res>();


        fa = this;

        underline = findViewById(R.id.underlined);
        split1 = findViewById(R.id.questionsplit1);
        split2 = findViewById(R.id.questionsplit2);
        split3 = findViewById(R.id.questionsplit3);

        blur = findViewById(R.id.image_blur);

        table = db.collection("MyTable");

        countdownText = findViewById(R.id.countdown);

        question = findViewById(R.id.question);
        btnA = findViewById(R.id.btn_A);
        btnB = findViewById(R.id.btn_B);
        btnC = findViewById(R.id.btn_C);
        btnD = findViewById(R.id.btn_D);

        stats = db.collection("OnlineRecord");

        if (MCommon.onlineStat != null){

            // The OnlineRecord document keyed by the player's first name gets its rank set 10
            // below the cached stat, or to 90 when no stat is cached.
            stats.document(MCommon.cUser.getFirstName()).update("rank", MCommon.onlineStat.getRank() - 10);

        } else {

            stats.document(MCommon.cUser.getFirstName()).update("rank", 90 );
        }




        if (MCommon.playTable != null){
            totalQuestions = MCommon.playTable.getSaveQuestion().getAllQuestions().size();
        }

        // onClick and showQuestion read this static list, so it must be filled before onResume
        // shows the first question.
        SaveQuestion.quest = MCommon.playTable.getSaveQuestion().getAllQuestions();


        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);




        // Created on the main thread, so the posted answer runnables run there and can change the
        // buttons.
        setDelay = new Handler();

        // Round length in milliseconds (150000 ms = 150 s). onTick keeps it current.
        timeleft = 150000;


        // The first player waits behind a progress dialog until turn sees the game start; a
        // computer game dismisses it at once.
        if (getIntent().getStringExtra("Player").equals("Player1")) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();


            // The first player's own name, image, score and question count use the my_* views.
            myname = findViewById(R.id.player1);
            yourname = findViewById(R.id.player2);
            myImage = findViewById(R.id.my_image);
            yourImage = findViewById(R.id.your_image);
            yourImage = findViewById(R.id.your_image);


            mScore = findViewById(R.id.my_score);
            yourScore = findViewById(R.id.your_score);

            my_question = findViewById(R.id.my_question);
            your_question = findViewById(R.id.your_question);

            // an opponent without an image is a computer player
            if (MCommon.playTable.getPlayer2().getImage().equals("none")) {

                loadImage(MCommon.playTable.getPlayer2().getName());

                // The first check in autoplay still sees opponentScore as null, because it is
                // assigned a few lines below. The posted runnable reads it only after its delay,
                // by which time it is set.
                autoplay();

                startTimer();
                progressDialog.dismiss();

                opponentScore = MCommon.playTable.getPlayer2();

                computerOpponent = true;

            }


        } else {

            // The view fields are swapped for the second player. loadprofiles always writes
            // player1 into the my* fields and player2 into the your* fields, so each device shows
            // its own player in the my_* views.
            myname= findViewById(R.id.player2);
            yourname = findViewById(R.id.player1);
            myImage = findViewById(R.id.your_image);
            yourImage = findViewById(R.id.my_image);

            mScore = findViewById(R.id.your_score);
            yourScore = findViewById(R.id.my_score);

            my_question = findViewById(R.id.your_question);
            your_question = findViewById(R.id.my_question);
        }

        isOnline = getIntent().getBooleanExtra("online", false);

    }

    /**
     * Listens to the table document as Player1. Each snapshot refreshes the shared table and the
     * panel, starts the timer once player1 is playing, and ends the game when player2 leaves.
     */
    private void turn() {

        if (fin) {
            return;
        }

        // The document id is "<own first name>,<opponent name>". Binding the listener to the
        // activity removes it when the activity stops, and onStart attaches it again.
        table.document(MCommon.cUser.getFirstName() + "," + MCommon.playTable.getPlayer2().getName()).addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {

                if (error != null) {
                    return;
                }

                // A snapshot without an error is read into a PlayTable. A deleted document gives
                // null, which leaves the last table in place.
                PlayTable updated = value.toObject(PlayTable.class);

                if (updated == null){
                    return;
                }

                // Every snapshot replaces the shared table, so the counts onClick adds one to are
                // the latest ones from the server.
                MCommon.playTable = updated;


                // a wrong count of 1000 marks that the opponent has left the game
                if (MCommon.playTable.getPlayer2().getWrong() == 1000){

                    // A new local dialog covers the 3 s before end. It shadows the progressDialog
                    // field, which stays as it is.
                    ProgressDialog progressDialog = new ProgressDialog(PlayingRegulars.this);
                    progressDialog.setMessage("Please Wait");
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            end(getIntent().getStringExtra("Player"));
                        }
                    }, 3000);
                }

                if (updated != null) {

                    // Once player1 is marked as playing, the waiting dialog closes and the
                    // countdown starts. Later snapshots call startTimer again, and it returns at
                    // once.
                    if (updated.getPlayer1().isPlaying()) {

                        progressDialog.dismiss();
                        startTimer();
                    }

                    loadprofiles();

                }
            }
        });
    }

    /**
     * Plays the computer opponent. Each call picks a random outcome and delay, posts the answer,
     * and the posted runnable updates opponentScore, refreshes the panel and calls autoplay again,
     * until the question count reaches 15.
     */
    private void autoplay() {

        // At 15 answers the loop stops. The final question count goes to the document, and the
        // score goes to MCommon.robscore and the shared table, where end and End_dialog find it.
        if (opponentScore != null && opponentScore.getQuestion() == 15){
            table.document(MCommon.playTable.getTable()).update("player2.question", opponentScore.getQuestion());
            MCommon.robscore = opponentScore;
            MCommon.playTable.setPlayer2(opponentScore);


            return;
        }

        List<Integer> game = new ArrayList<Integer>();

        List<Integer> times;

        // Boateng, Jha, Kimilist and Brave answer 3 of 6 correctly (50%). Any other
        // computer opponent answers 6 of 9 correctly (about 67%).
        if ("BoatengJhaKimilistBrave".contains(MCommon.playTable.getPlayer2().getName())){

            game = Arrays.asList(0, 1, 0, 1, 0, 1);
            times = Arrays.asList(3000,10000,3000,5000,3000,5000, 4000, 5000, 1000, 4000, 7000, 3500, 7000, 4000, 6000, 4000);

        } else {
            times = Arrays.asList(3000, 10000, 3000, 5000, 3000, 5000, 4000, 5000, 1000, 4000, 7000, 3500, 7000, 4000, 6000, 4000);

            game = Arrays.asList(1, 1, 0, 0, 1, 1, 0, 1, 1);

        }




        // Shuffling and taking the element at position 1 picks one outcome and one delay at
        // random. The delay is one of the 16 listed values, between 1000 and 10000 ms.
        Collections.shuffle(game);
        Collections.shuffle(times);

        int choice = game.get(1);

        int time = times.get(1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int score = opponentScore.getScore();
                int correct = opponentScore.getCorect();
                int wrong = opponentScore.getWrong();
                int question = opponentScore.getQuestion();

                // Before the local player finishes, the computer's progress stays in memory only.
                // Afterwards each answer is also written to the document.
                if (first){
                table.document(MCommon.playTable.getTable()).update("player2.question", question + 1);

                }

                // A correct answer adds 10 points and one correct; a wrong one adds one wrong.
                // Both count as a question answered.
                if (choice != 0) {

                    opponentScore.setScore(score + 10);
                    opponentScore.setCorect(correct + 1);

                } else {

                    opponentScore.setWrong(wrong + 1);
                }

                opponentScore.setQuestion(question + 1);



                MCommon.robscore = opponentScore;

                // The panel redraws with the new score, then the next answer is scheduled.
                loadprofiles();

                autoplay();

            }
        }, time);

    }


    /**
     * Listens to the table document as the second player. The countdown starts at once, and each
     * snapshot refreshes the shared table and the panel and ends the game when player1 leaves.
     */
    private void turn2() {

        if (fin) {
            return;
        }

        startTimer();



        // The document id is both names from the table joined by a comma, the same form turn
        // builds from the player's own first name.
        table.document(MCommon.playTable.getPlayer1().getName() + "," + MCommon.playTable.getPlayer2().getName())
                .addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {

                        if (error != null) {
                            return;
                        }

                        PlayTable updated = value.toObject(PlayTable.class);

                        // A deleted table keeps the last one, which the end dialog still reads.
                        if (updated == null){
                            return;
                        }
                        MCommon.playTable = updated;

                        // player1's wrong count set to 1000 by its back dialog means the first
                        // player has left. After a 3 s dialog this side ends under its own role.
                        if (MCommon.playTable.getPlayer1().getWrong() == 1000){

                            ProgressDialog progressDialog = new ProgressDialog(PlayingRegulars.this);
                            progressDialog.setMessage("Please Wait");
                            progressDialog.show();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    end(getIntent().getStringExtra("Player"));
                                }
                            }, 3000);
                        }


                        if (updated == null) {
                            return;
                        }

                        if (updated != null) {




                            loadprofiles();

                        }

                    }
                });


    }

    /**
     * Redraws both players' names, images, scores and question counts from the shared table, or
     * from opponentScore for the computer.
     */
    private void loadprofiles() {

        if (fin) {
            return;
        }


        if (!imagealreay) {

            Picasso.get().load(MCommon.playTable.getPlayer1().getImage()).into(myImage);

            // The computer opponent's picture was already set by loadImage, so only a human
            // opponent's image is loaded from its link.
            if (!computerOpponent) {
                Picasso.get().load(MCommon.playTable.getPlayer2().getImage()).into(yourImage);
            }

            imagealreay = true;
            myname.setText(MCommon.playTable.getPlayer1().getName());
            yourname.setText(MCommon.playTable.getPlayer2().getName());
        }


        mScore.setText(MCommon.playTable.getPlayer1().getScore() + "");

        // Shown as answered over total, e.g. "3 / 15".
        my_question.setText(String.format("%d / %d", MCommon.playTable.getPlayer1().getQuestion(), totalQuestions));

        if (!computerOpponent) {

            yourScore.setText(MCommon.playTable.getPlayer2().getScore() + "");
            your_question.setText(String.format("%d / %d", MCommon.playTable.getPlayer2().getQuestion(), totalQuestions));

            if (getIntent().getStringExtra("Player").equals("Player1")) {
                oldscore = MCommon.playTable.getPlayer2().getScore();
            } else {
                oldscore = MCommon.playTable.getPlayer1().getScore();
            }

        } else {
            yourScore.setText(opponentScore.getScore() + "");
            // For the computer the answered count is correct plus wrong, so 4 correct and 2 wrong
            // of 15 shows "6 / 15".
            your_question.setText(String.format("%d / %d", opponentScore.getCorect() + opponentScore.getWrong(), totalQuestions));

            oldscore = opponentScore.getScore();

        }


    }

    /**
     * Starts the round countdown from timeleft. When it runs out, the game ends under this side's
     * own role.
     */
    private void startTimer() {

        // One timer a game: later snapshots and resumes find it running.
        if (timerRuning) {
            return;
        }
        timerRuning = true;

        // Ticks once per second.
        countDownTimer = new CountDownTimer(timeleft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Storing the remainder lets updateText show it and lets the timer start from what
                // is left.
                timeleft = (int) millisUntilFinished;

                updateText();

            }

            @Override
            public void onFinish() {

                // A timer that runs out after the game has already ended does nothing.
                if (fin) {
                    return;
                }

                if (getIntent().getStringExtra("Player").equals("Player1")) {

                    Toast.makeText(PlayingRegulars.this, "timeup", Toast.LENGTH_SHORT).show();

                    end("Player1");
                } else {
                    end("Player2");
                }

            }

        }.start();


    }

    /**
     * Opens the non-cancelable end dialog over a blurred background, passing the role to report,
     * the two ranks from the intent (0 when absent) and the online flag.
     */
    private void end(String value) {

        blur.setVisibility(View.VISIBLE);

        End_dialog end_dialog = new End_dialog();

        // The computer's score is handed over through MCommon.robscore; in a game against a person
        // this is null.
        MCommon.robscore = opponentScore;

        Bundle args = new Bundle();
        args.putString("Player", value);
        args.putInt("merank",getIntent().getIntExtra("merank", 0) );
        args.putInt("yourank",getIntent().getIntExtra("yourank", 0) );
        args.putBoolean("online", isOnline);

        end_dialog.setArguments(args);
        end_dialog.setCancelable(false);
        end_dialog.show(getSupportFragmentManager(), "end");


        // Set after the dialog is shown, so later snapshots, loadprofiles calls and timer finishes
        // leave the ended game alone.
        fin = true;

    }

    /**
     * Shows whole seconds left: 4700 ms shows "4", in red because it is under 5000. The color
     * stays red until onResume sets it back to white.
     */
    private void updateText() {

        int sec = timeleft / 1000;

        if (timeleft < 5000) {

            countdownText.setTextColor(Color.RED);

        }

        String timer = String.valueOf(sec);
        countdownText.setText(timer);

    }


    /**
     * Scores a tapped answer. Before the last question it writes this side's counts, colors the
     * button and moves on after 500 ms. On the last question it writes the counts and ends the
     * game once the write succeeds.
     */
    @Override
    public void onClick(View v) {

        if (fin || answering) {
            return;
        }


        if (thisQuestion < totalQuestions) {
            answering = true;
            Button answClicked = (Button) v;

            // The button's hint text is what gets compared with the question's correct answer, not
            // the visible answer text.
            String hint = String.valueOf(answClicked.getHint());


            if (SaveQuestion.quest.get(index).getCorrectAnswer().equals(hint)) {

                answClicked.setBackgroundResource(R.drawable.cornerd_button_green);

                // The new values are the last snapshot's counts plus one, written as one batch so
                // score, correct count and question count change together.
                if (getIntent().getStringExtra("Player").equals("Player1")) {

                    int score = MCommon.playTable.getPlayer1().getScore();
                    int correct = MCommon.playTable.getPlayer1().getCorect();
                    int question = MCommon.playTable.getPlayer1().getQuestion();


                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player1.score", score + 10);
                    batch.update(sfDocRef, "player1.corect", correct + 1);
                    batch.update(sfDocRef, "player1.question", question + 1);
                    batch.commit();

                } else {
                    int score = MCommon.playTable.getPlayer2().getScore();
                    int correct = MCommon.playTable.getPlayer2().getCorect();
                    int question = MCommon.playTable.getPlayer2().getQuestion();


                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player2.score", score + 10);
                    batch.update(sfDocRef, "player2.corect", correct + 1);
                    batch.update(sfDocRef, "player2.question", question + 1);
                    batch.commit();

                }

                // After the pause the button gets its normal background back, answering is cleared
                // and the question at the next index is shown.
                startDelay = new Runnable() {
                    @Override
                    public void run() {

                        answClicked.setBackgroundResource(R.drawable.cornerd_button);

                        Score += scoreRate;
                        answerd ++;

                        answering = false;
                        showQuestion(++index);

                    }
                };

                // The 500 ms pause keeps the green highlight visible. Taps within that time are
                // ignored, so each question is answered once.
                setDelay.postDelayed(startDelay, 500);

            } else {

                // A wrong answer turns the button red and adds one wrong and one question, with no
                // points.
                answClicked.setBackgroundResource(R.drawable.cornerd_button_red);

                if (getIntent().getStringExtra("Player").equals("Player1")) {

                    int wrong = MCommon.playTable.getPlayer1().getWrong();
                    int question = MCommon.playTable.getPlayer1().getQuestion();


                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player1.wrong", wrong + 1);
                    batch.update(sfDocRef, "player1.question", question + 1);
                    batch.commit();

                } else {



                    int wrong = MCommon.playTable.getPlayer2().getWrong();
                    int question = MCommon.playTable.getPlayer2().getQuestion();


                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player2.wrong", wrong + 1);
                    batch.update(sfDocRef, "player2.question", question + 1);
                    batch.commit();
                }

                startDelay = new Runnable() {
                    @Override
                    public void run() {

                        answClicked.setBackgroundResource(R.drawable.cornerd_button);

                        answering = false;
                        showQuestion(++index);

                    }
                };

                setDelay.postDelayed(startDelay, 500);

            }


        } else {
            // fin is set before any write so no second tap or snapshot can act while the final
            // answer is saved.
            fin = true;
            Button answClicked = (Button) v;

            String hint = String.valueOf(answClicked.getHint());


            if (SaveQuestion.quest.get(index).getCorrectAnswer().equals(hint)) {

                answClicked.setBackgroundResource(R.drawable.cornerd_button_green);

                // Against the computer, the computer's current score goes into the shared table
                // before the game ends.
                if (computerOpponent){
                    MCommon.playTable.setPlayer2(opponentScore);

                }

                startDelay = new Runnable() {
                    @Override
                    public void run() {

                        answClicked.setBackgroundResource(R.drawable.cornerd_button);

                        Score += scoreRate;
                        answerd ++;


                    }
                };

                setDelay.postDelayed(startDelay, 500);

                startDelay = new Runnable() {
                    @Override
                    public void run() {

                        answClicked.setBackgroundResource(R.drawable.cornerd_button);

                    }
                };

                fin = true;

                setDelay.postDelayed(startDelay, 500);

                if (getIntent().getStringExtra("Player").equals("Player1")) {

                    int score = MCommon.playTable.getPlayer1().getScore();
                    int correct = MCommon.playTable.getPlayer1().getCorect();
                    int question = MCommon.playTable.getPlayer1().getQuestion();

                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player1.score", score + 10);
                    batch.update(sfDocRef, "player1.corect", correct + 1);
                    batch.update(sfDocRef, "player1.question", question + 1);
                    // end runs only after the final counts are stored.
                    batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                            if (computerOpponent){

                                // Against the computer, first makes every later computer answer
                                // write its question count. The computer's current count is
                                // written before the end dialog opens.
                                first = true;
                                MCommon.playTable.setPlayer2(opponentScore);

                                table.document(MCommon.playTable.getTable()).update("player2.question", opponentScore.getQuestion()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        end("Player1");
                                    }
                                });

                            } else {
                                end("Player1");

                            }

                        }
                    });

                } else {
                    int score = MCommon.playTable.getPlayer2().getScore();
                    int correct = MCommon.playTable.getPlayer2().getCorect();
                    int question = MCommon.playTable.getPlayer2().getQuestion();

                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player2.score", score + 10);
                    batch.update(sfDocRef, "player2.corect", correct + 1);
                    batch.update(sfDocRef, "player2.question", question + 1);
                    batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                            end("Player2");
                        }
                    });

                }

            } else {

                // A wrong final answer writes one wrong and one question, then ends the same way
                // as a correct one.
                if (getIntent().getStringExtra("Player").equals("Player1")) {


                    int wrong = MCommon.playTable.getPlayer1().getWrong();
                    int question = MCommon.playTable.getPlayer1().getQuestion();

                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player1.wrong", wrong + 1);
                    batch.update(sfDocRef, "player1.question", question + 1);
                    batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                            if (computerOpponent){

                                first = true;
                                MCommon.playTable.setPlayer2(opponentScore);

                                table.document(MCommon.playTable.getTable()).update("player2.question", opponentScore.getQuestion()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {

                                        end("Player1");

                                    }
                                });

                            } else {
                                end("Player1");

                            }

                        }
                    });

                } else {

                    int wrong = MCommon.playTable.getPlayer2().getWrong();
                    int question = MCommon.playTable.getPlayer2().getQuestion();

                    WriteBatch batch = db.batch();

                    DocumentReference sfDocRef = table.document(MCommon.playTable.getTable());
                    batch.update(sfDocRef, "player2.wrong", wrong + 1);
                    batch.update(sfDocRef, "player2.question", question + 1);
                    batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            end("Player2");
                        }
                    });
                }
            }


        }
    }


    /**
     * Shows the question at the given index and its four answers, and counts it in thisQuestion.
     */
    private void showQuestion(int index) {

        thisQuestion++;

        String toSplit = "";
        String splitString[] = null;
        toSplit = SaveQuestion.quest.get(index).getQuestion();

        // a question of the form "a*b*c" is shown with its middle part underlined
        splitString = toSplit.split("\\*");


        // Only exactly three parts use the split layout. "The *quick* fox" gives "The ", "quick"
        // (underlined) and " fox"; "a*b" gives two parts and is shown whole, asterisks included.
        if (splitString.length == 3) {

            question.setVisibility(View.GONE);

            underline.setVisibility(View.VISIBLE);

            split1.setVisibility(View.VISIBLE);

            split1.setText(splitString[0] + " ");
            split2.setText(splitString[1] + " ");
            split2.setPaintFlags(split2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            split3.setText(splitString[2]);
        } else {

            question.setVisibility(View.VISIBLE);
            underline.setVisibility(View.GONE);
            split1.setVisibility(View.GONE);
            question.setText(SaveQuestion.quest.get(index).getQuestion());
        }


        btnA.setText(SaveQuestion.quest.get(index).getAnswerA());
        btnB.setText(SaveQuestion.quest.get(index).getAnswerB());
        btnC.setText(SaveQuestion.quest.get(index).getAnswerC());
        btnD.setText(SaveQuestion.quest.get(index).getAnswerD());


    }


    /**
     * Closes the screen when complete is set or the shared table is gone. Otherwise the timer
     * color goes back to white.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (complete) {
            finish();
        }

        if (MCommon.playTable == null) {
            finish();
        }


        countdownText.setTextColor(Color.WHITE);


        // Shows the first question only on the first resume, so resuming mid-game keeps the
        // current question.
        if (thisQuestion == 0) {
            // The total is taken again from the list that showQuestion reads, so the end test in
            // onClick matches the questions available.
            totalQuestions = SaveQuestion.quest.size();
            showQuestion(index);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();

        // The snapshot listener is attached again on every start because the activity-scoped
        // listener was removed at stop.
        if (getIntent().getStringExtra("Player").equals("Player1")) {

            turn();
        } else {

            turn2();
        }
    }


    boolean backpressed = false;

    /**
     * Confirming leaves the game: this side's wrong count is set to the 1000 marker, which the
     * opponent's listener watches, and the screen closes.
     */
    @Override
    public void onBackPressed() {

        if (backpressed) {
            return;
        }


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Your Current Score WIll Be Submitted");
        builder.setTitle("Confirm");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // This local collection reference shadows the table field and points to the same
                // MyTable collection.
                CollectionReference table = db.collection("MyTable");
                MCommon.playingtable = false;

                if (getIntent().getStringExtra("Player").equals("Player1")) {

                    // The 1000 wrong count is the leave marker that the opponent's snapshot
                    // listener checks.
                    table.document(MCommon.playTable.getTable()).update("player1.wrong", 1000);

                    fin = true;

                    // fa is the latest instance of this screen, so this closes the game behind the
                    // dialog.
                    if (fa != null){
                        fa.finish();
                    }


                } else {

                    table.document(MCommon.playTable.getTable()).update("player2.wrong", 1000);

                    fin = true;

                    if (fa != null){
                        fa.finish();
                    }


                }

            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Sets the computer opponent's picture by name. Gifty, Jordan and Mohammad share the generic
     * student drawable, and a name not listed leaves the image as it is.
     */
    private void loadImage(String name) {

        switch (name){
            case "Kwame":
                yourImage.setImageResource(RImages.kwame);
                break;
            case "Gifty":
                yourImage.setImageResource(R.drawable.student);
                break;
            case "John":
                yourImage.setImageResource(RImages.john);
                break;
            case "Exodus":
                yourImage.setImageResource(RImages.exodus);
                break;
            case "Jordan":
                yourImage.setImageResource(R.drawable.student);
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
            case "Mohammad":
                yourImage.setImageResource(R.drawable.student);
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
        }

    }

    /**
     * Called from End_dialog: clears the playing flag, dismisses the dialog under the "end" tag
     * that end used, then closes the screen.
     */
    @Override
    public void close() {

        MCommon.playingtable = false;

        Fragment dialog = getSupportFragmentManager().findFragmentByTag("end");

        if (dialog != null){
            DialogFragment df = (DialogFragment) dialog;
            df.dismiss();
        }

        finish();
    }

    @Override
    public void retry() {

    }
}

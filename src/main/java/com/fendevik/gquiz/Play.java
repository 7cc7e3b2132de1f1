/*
 * Shows the settings of a quiz round, fetches its questions and then hands off to Playing.
 * Difficulty, category, coins and score come from intent extras. The first loadQuestions call
 * reads the question set from Firestore and keeps up to ten questions, with reshuffled answers, in
 * the static SaveQuestion.quest list. It reveals the start layout when done. Pressing play sets
 * loaded, which turns the next loadQuestions call into a launch of Playing that finishes this
 * screen.
 */
package com.fendevik.gquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Play extends AppCompatActivity {


    private FirebaseFirestore db;
    private CollectionReference questions;

    private TextView cDif, ctime, cscore, ccoins, quest, cCategory;
    Button play;

    LinearLayout loading, start;

    AdView mAdView;

    /**
     * Switches loadQuestions between fetching questions (false) and starting the game (true).
     */
    boolean loaded = false;

    Handler setDelay;
    Runnable startDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        db = FirebaseFirestore.getInstance();
        questions = db.collection("Question");


        cCategory = findViewById(R.id.u_categ);
        cDif = findViewById(R.id.u_dif);
        ctime = findViewById(R.id.t_time);
        cscore = findViewById(R.id.add_score);
        ccoins = findViewById(R.id.add_coins);

        start = findViewById(R.id.startl);
        loading = findViewById(R.id.load);

        quest = findViewById(R.id.loadquest);
        start.setVisibility(View.INVISIBLE);


        String Dif = getIntent().getStringExtra("DIF");
        String Category = getIntent().getStringExtra("CATEGORY");

        play = findViewById(R.id.play);

        //setting and passing data
        int coins = getIntent().getIntExtra("coins", 0);
        int score = getIntent().getIntExtra("score", 0);
        // Integer division drops the remainder, so score 250 gives 10 times 2, which is 20, and
        // any score under 100 gives 0.
        int scoreTen = 10 * (score / 100);


        // DIF must be present; any value other than Easy or Normal is shown as 3min.
        if (Dif.equals("Easy")) {
            ctime.setText("30sec");
        } else {
            if (Dif.equals("Normal")) {
                ctime.setText("1min");
            } else {
                ctime.setText("3min");
            }
        }
        cDif.setText(Dif);
        cCategory.setText(Category);
        ccoins.setText(String.valueOf(coins));
        cscore.setText(String.valueOf(scoreTen));


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        String category = getIntent().getStringExtra("CATEGORY");
        // loaded is still false here, so this call only fetches questions.
        loadQuestions(category);



        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    loaded = true;
                    String category = getIntent().getStringExtra("CATEGORY");
                    loadQuestions(category);
            }
        });
    }

    private void loadQuestions(String category) {

        if (loaded) {
            int coins = getIntent().getIntExtra("coins", 0);
            int score = getIntent().getIntExtra("score", 0);
            int scoreTen = 10 * (score / 100);
            String Dif = getIntent().getStringExtra("DIF");
            String Category = getIntent().getStringExtra("CATEGORY");
            Intent play = new Intent(Play.this, Playing.class);
            play.putExtra("Dif", cDif.getText());
            play.putExtra("coins", coins);
            play.putExtra("score", score);
            play.putExtra("categ", Category);
            // Reusing the key "Dif" replaces the label text put above, so Playing receives the DIF
            // extra string.
            play.putExtra("Dif", Dif);
            // Playing gets the raw score under "score" and the value derived above, 10 per full
            // 100 points, under "spQ".
            play.putExtra("spQ", scoreTen);
            startActivity(play);
            finish();
            return;
        }


        // The list is static, so questions from an earlier round are cleared before new ones are
        // added.
        if (SaveQuestion.quest.size() > 0)
            SaveQuestion.quest.clear();

        // Reads the document Question/{category}/Difficulty/{DIF} and maps its contents onto
        // SaveQuestion.
        questions.document(category).collection("Difficulty").document(getIntent().getStringExtra("DIF"))
                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                SaveQuestion currentQ = documentSnapshot.toObject(SaveQuestion.class);
                //Shuffle the question
                Collections.shuffle(currentQ.getAllQuestions());
                Collections.shuffle(currentQ.getAllQuestions());
                Collections.shuffle(currentQ.getAllQuestions());
                //get question from list
                int i = 0;
                for (AllQuestions a : currentQ.getAllQuestions()) {
                    List<String> Answers = new ArrayList<>();
                    String correctAnswers;
                    // Only questions whose own difficulty equals the DIF extra are counted.
                    if (a.getDif().equals(getIntent().getStringExtra("DIF"))) {
                        // Only the first 10 questions matching the difficulty are kept.
                        if (i < 10) {
                            //remember the text of the correct answer
                            if (a.getCorrectAnswer().equals("A"))
                                correctAnswers = a.getAnswerA();
                            else correctAnswers = "";


                            // The text starts as "" unless the letter is A, and these checks
                            // overwrite it for B, C or D. A letter outside A to D leaves "", so no
                            // position matches and the stored letter is kept.
                            if (a.getCorrectAnswer().equals("B"))
                                correctAnswers = a.getAnswerB();


                            if (a.getCorrectAnswer().equals("C"))
                                correctAnswers = a.getAnswerC();


                            if (a.getCorrectAnswer().equals("D"))
                                correctAnswers = a.getAnswerD();


                            //Adding to the list
                            Answers.add(a.getAnswerA());
                            Answers.add(a.getAnswerB());
                            Answers.add(a.getAnswerC());
                            Answers.add(a.getAnswerD());


                            Collections.shuffle(Answers);
                            Collections.shuffle(Answers);

                            //find the new letter of the correct answer after shuffling
                            int mloop = 0;
                            // mloop is the 1-based position, so a correct text landing at index 2
                            // after the shuffle gives mloop 3 and letter C; if two answers share
                            // that text, the later one wins.
                            for (String x : Answers) {
                                mloop++;
                                if (x.equals(correctAnswers)) {

                                    if (mloop == 1)
                                        a.setCorrectAnswer("A");

                                    if (mloop == 2)
                                        a.setCorrectAnswer("B");

                                    if (mloop == 3)
                                        a.setCorrectAnswer("C");

                                    if (mloop == 4)
                                        a.setCorrectAnswer("D");
                                }

                            }


                            // Writes the shuffled texts back in order, so the letter set above
                            // points at the correct one.
                            a.setAnswerA(Answers.get(0));
                            a.setAnswerB(Answers.get(1));
                            a.setAnswerC(Answers.get(2));
                            a.setAnswerD(Answers.get(3));

                            // The same object from the fetched list is changed and stored, not a
                            // copy.
                            SaveQuestion.quest.add(a);


                            i++;

                            // Shows progress such as "Loading Questions3/10" after the third kept
                            // question.
                            quest.setText("Loading Questions" + i + "/10");
                        }
                    }


                }
                // The start layout appears after the loop even if fewer than ten questions
                // matched.
                loading.setVisibility(View.INVISIBLE);
                start.setVisibility(View.VISIBLE);


            }
        });


    }
}

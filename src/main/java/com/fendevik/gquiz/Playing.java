/*
 * Runs a timed quiz over the questions in SaveQuestion.quest and hands the result to
 * FinishActivity. Difficulty, coins and score per question come from the intent, and
 * MCommon.prevPlay can resume an earlier game at its question with more time. onResume shows the
 * current question; each click is checked against the correct answer, logged in
 * MCommon.questionResults and, after a 500 ms pause, moves on or ends the game. When the timer
 * runs out, TimeUpDialog offers more time: getValue restarts the timer once, and sendValue
 * rebuilds the activity with 50 s added.
 */
package com.fendevik.gquiz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.QuestionResult;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.dialogs.ChoiseDialog;
import com.fendevik.gquiz.dialogs.ChooseDialog;
import com.fendevik.gquiz.dialogs.TimeUpDialog;
import com.fendevik.gquiz.dialogs.Tut_Dailog;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Locale;

public class Playing extends AppCompatActivity implements View.OnClickListener, ChooseDialog.ChooseDailogListener, ChoiseDialog.ChoiseDailogListener, TimeUpDialog.TimeUpDailogListener {
    //varriables
    int index = 0, Score = 0, answerd = 0, addedxp, gcoins, scoreRate, totalQuestions;
    boolean timerRuning,backpressed;
    /**
     * Set once the player takes extra time in getValue, so the next time the timer runs out the
     * game ends instead of showing the dialog again.
     */
    boolean taken = false;
    String acategory, adif;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Set when the last question is clicked; it blocks further clicks and stops showQuestion from
     * changing the screen.
     */
    boolean finish = false;
    /**
     * The 1-based number of the question on screen; only showQuestion increases it, and it is
     * compared with totalQuestions to find the last question.
     */
    int thisQuestion;
    //layout
    TextView question, txt_totalQuestions, topic, split1, split2, countdownText, split3;
    Button end, btnA, btnB, btnC, btnD;
    LinearLayout underline;
    TimeUpDialog timeUpDialog;
    ProgressDialog progressDialog;

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left. onTick keeps it current, so updateText can format it and startTimer can
     * start from it.
     */
    private int timeleft;
    Handler setDelay;
    /**
     * Non-null only while an answer's 500 ms pause is pending; run() clears it before advancing.
     */
    Runnable startDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);
        //widgets
        underline = findViewById(R.id.underlined);
        split1 = findViewById(R.id.questionsplit1);
        split2 = findViewById(R.id.questionsplit2);
        split3 = findViewById(R.id.questionsplit3);
        question = findViewById(R.id.question);
        btnA = findViewById(R.id.btn_A);
        btnB = findViewById(R.id.btn_B);
        btnC = findViewById(R.id.btn_C);
        btnD = findViewById(R.id.btn_D);
        end = findViewById(R.id.end);
        txt_totalQuestions = findViewById(R.id.q_total);
        countdownText = findViewById(R.id.countdown);
        underline.setVisibility(View.GONE);
        topic = findViewById(R.id.topic);
        // Read again in onResume, so a question list filled after onCreate is still counted.
        totalQuestions = SaveQuestion.quest.size();
        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);
        setDelay = new Handler();
        split1.setVisibility(View.GONE);
        int coins = getIntent().getIntExtra("coins", 0);
        getIntent().getIntExtra("score", 0);
        int scorePerQuestion = getIntent().getIntExtra("spQ", 0);
        acategory = getIntent().getStringExtra("categ");
        adif = getIntent().getStringExtra("Dif");
        // "Dif" must be present. Any value other than Easy, Normal or Hard leaves addedxp at 0 and
        // timeleft at only the added time. The times are 90000 ms = 1:30, 150000 = 2:30 and 210000 = 3:30.
        if (getIntent().getStringExtra("Dif").equals("Easy")) {
            addedxp = 10;
            gcoins = coins;
            timeleft = 90000;
            scoreRate = scorePerQuestion;
        } else if (getIntent().getStringExtra("Dif").equals("Normal")) {
            addedxp = 30;
            gcoins = coins;
            timeleft = 150000;
            scoreRate = scorePerQuestion;

        } else if (getIntent().getStringExtra("Dif").equals("Hard")) {
            addedxp = 50;
            gcoins = coins;
            timeleft = 210000;
            scoreRate = scorePerQuestion;

        }
        // the time a paid restart adds (sendValue)
        timeleft += getIntent().getIntExtra("added", 0);

        // resume a previously interrupted game with 30 extra seconds
        if (MCommon.prevPlay != null) {
            index = MCommon.prevPlay.getCurentQuestion();
            timeleft = MCommon.prevPlay.getTime()+30000;
            // thisQuestion is the shown 1-based counter of the question being resumed; onResume
            // takes one off before showQuestion adds it back.
            thisQuestion = MCommon.prevPlay.getCurentQuestion() + 1;

        }
        // The tutorial is shown only while the stored playing flag is below 1, and the flag is set
        // both in memory and in the user's Tut document. When the tutorial is shown, the timer is
        // not started in this method.
        if (MCommon.tut != null) {
            if (MCommon.tut.getPlaying() < 1) {
                MCommon.tutorial = new Tutorial("Playing", "Make sure you complete all questions before time runs out");
                new Tut_Dailog().show(getSupportFragmentManager(), "tut");
                MCommon.tut.setPlaying(1);
                db.collection("Tut").document(MCommon.cUser.getFirstName()).update("playing", 1);

            } else {
                startTimer();

            }

        } else {
            startTimer();
        }

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog();
            }
        });

    }
    private void dailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Sure You Want To End The Quiz Here");
        builder.setTitle("Confirm");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                end();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

        Toast.makeText(this, "Exit", Toast.LENGTH_SHORT).show();
    }


    //methods
    public void startTimer() {
        // Ticks once a second from timeleft, so a restarted timer counts down from whatever
        // timeleft holds at that moment.
        countDownTimer = new CountDownTimer(timeleft, 1000) {
            @Override
            public void onTick(long l) {
                timeleft = (int) l;
                updateText();
            }

            @Override
            public void onFinish() {
                // The first expiry asks the player what to do; after getValue has set taken, the
                // next expiry ends the game.
                if (!taken) {
                    openDailog();
                } else {
                    end();
                }
            }
        }.start();
    }

    /**
     * Score holds the points earned here, while the incoming "score" extra is passed on as
     * "tscore". "time" is the countdown text at this moment. The timer is cancelled before
     * FinishActivity starts so onFinish cannot fire on this finished activity.
     */
    private void end() {
        int score = getIntent().getIntExtra("score", 0);
        int all = SaveQuestion.quest.size();
        String categ = getIntent().getStringExtra("categ");
        String dif = getIntent().getStringExtra("Dif");
        Intent i = new Intent(this, FinishActivity.class);
        i.putExtra("coins", gcoins);
        i.putExtra("score", Score);
        i.putExtra("time", countdownText.getText().toString());
        i.putExtra("answerd", answerd);
        i.putExtra("tscore", score);
        i.putExtra("categ", categ);
        i.putExtra("dif", dif);
        i.putExtra("all", all);
        i.putExtra("addedxp",addedxp);
        countDownTimer.cancel();
        startActivity(i);
        finish();
    }

    private void openDailog() {

        timeUpDialog = new TimeUpDialog();
        // Not cancelable, so the player must pick an option, and each option leads to getValue,
        // sendValue or finishActivity.
        timeUpDialog.setCancelable(false);
        timeUpDialog.show(getSupportFragmentManager(), "time_up");

    }

    private void updateText() {
        // Whole seconds, split into minutes and seconds: 75500 ms gives 75 s, so 1 minute and 15
        // seconds, shown as "01:15".
        int minutes = (timeleft / 1000) / 60;
        int seconds = (timeleft / 1000) % 60;
        // The text turns red under 5 s; onResume and getValue set it back to white.
        if (timeleft < 5000) {
            countdownText.setTextColor(Color.RED);
        }
        String timeLeftFormated = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        countdownText.setText(timeLeftFormated);
    }

    @Override
    public void onClick(View view) {
        // Once the last question has been answered, or while an answer waits to advance,
        // further clicks are ignored.
        if (finish || startDelay != null) {
            return;
        } else {

            // With 15 questions, thisQuestion is 15 on the last one, so the else branch takes that
            // click and ends the game.
            if (thisQuestion < totalQuestions) {
                final Button answClicked = (Button) view;
                // The button's hint, not its visible answer text, is compared with
                // getCorrectAnswer.
                String answ = String.valueOf(answClicked.getHint());

                if (SaveQuestion.quest.get(index).getCorrectAnswer().equals(answ)) {
                    answClicked.setBackgroundResource(R.drawable.cornerd_button_green);

                    // For a correct answer, the result, the points and answerd are all applied
                    // only after the pause, together with the move to the next question.
                    startDelay = new Runnable() {
                        @Override
                        public void run() {
                            startDelay = null;
                            String question = SaveQuestion.quest.get(index).getQuestion();
                            QuestionResult questionResult = new QuestionResult(acategory, adif, question, true);
                            MCommon.questionResults.add(questionResult);
                            // index is increased before showQuestion, which then adds one to the
                            // shown counter.
                            ++index;
                            showQuestion(index);
                            answClicked.setBackgroundResource(R.drawable.cornerd_button);
                            Score += scoreRate;
                            answerd++;
                        }
                    };
                    setDelay.postDelayed(startDelay, 500);


                } else {
                    // A wrong answer is logged at once; only the move to the next question waits
                    // for the pause.
                    String question = SaveQuestion.quest.get(index).getQuestion();
                    QuestionResult questionResult = new QuestionResult(acategory, adif, question, false);
                    MCommon.questionResults.add(questionResult);

                    answClicked.setBackgroundResource(R.drawable.cornerd_button_red);
                    startDelay = new Runnable() {
                        @Override
                        public void run() {
                            startDelay = null;
                            showQuestion(++index);
                            answClicked.setBackgroundResource(R.drawable.cornerd_button);

                        }
                    };
                    setDelay.postDelayed(startDelay, 500);

                }
            } else {
                // finish is set first, so no second click on the last question can be counted.
                finish = true;
                final Button answClicked = (Button) view;
                String answ = String.valueOf(answClicked.getHint());

                if (SaveQuestion.quest.get(index).getCorrectAnswer().equals(answ)) {
                    answClicked.setBackgroundResource(R.drawable.cornerd_button_green);
                    String question = SaveQuestion.quest.get(index).getQuestion();
                    QuestionResult questionResult = new QuestionResult(acategory, adif, question, true);
                    MCommon.questionResults.add(questionResult);
                    startDelay = new Runnable() {
                        @Override
                        public void run() {

                            answClicked.setBackgroundResource(R.drawable.cornerd_button);
                            Score += scoreRate;
                            answerd++;
                            // end() runs after the pause, so Score and answerd already include
                            // this last correct answer.
                            end();

                        }
                    };
                    setDelay.postDelayed(startDelay, 500);

                } else {
                    String question = SaveQuestion.quest.get(index).getQuestion();
                    QuestionResult questionResult = new QuestionResult(acategory, adif, question, false);
                    MCommon.questionResults.add(questionResult);
                    answClicked.setBackgroundResource(R.drawable.cornerd_button_red);
                    startDelay = new Runnable() {
                        @Override
                        public void run() {

                            answClicked.setBackgroundResource(R.drawable.cornerd_button);


                        }
                    };
                    setDelay.postDelayed(startDelay, 500);
                    // Here end() runs at once, and the pending runnable only resets the button's
                    // background.
                    end();

                }
            }

        }


    }

    /**
     * Every call adds one to thisQuestion, so each call must match one question shown; onResume
     * takes one off before calling it again for the same question.
     */
    private void showQuestion(int index) {
        if (finish) {
            return;
        } else {
            thisQuestion++;
            txt_totalQuestions.setText(String.format("%d / %d", thisQuestion, totalQuestions));
            // a question of the form "a*b*c" is shown with the middle part underlined
            String split[] = SaveQuestion.quest.get(index).getQuestion().split("\\*");
            if (split.length == 3) {
                question.setVisibility(View.GONE);
                underline.setVisibility(View.VISIBLE);
                split1.setVisibility(View.VISIBLE);
                split1.setText(split[0] + " ");
                split2.setText(split[1] + " ");
                split2.setPaintFlags(split2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                split3.setText(split[2]);

            } else {
                question.setVisibility(View.VISIBLE);
                underline.setVisibility(View.GONE);
                split1.setVisibility(View.GONE);
                question.setText(SaveQuestion.quest.get(index).getQuestion());

            }
            topic.setText("Topic : " + SaveQuestion.quest.get(index).getTopic());

            btnA.setText(SaveQuestion.quest.get(index).getAnswerA());
            btnB.setText(SaveQuestion.quest.get(index).getAnswerB());
            btnC.setText(SaveQuestion.quest.get(index).getAnswerC());
            btnD.setText(SaveQuestion.quest.get(index).getAnswerD());

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // showQuestion increments the counter again for the current question
        if (thisQuestion != 0) {
            thisQuestion--;
        }

        countdownText.setTextColor(Color.WHITE);
        totalQuestions = SaveQuestion.quest.size();
        showQuestion(index);
    }

    /**
     * Any choice other than "10 sec" or "30 sec" gives 60 s. The new time replaces what was left,
     * and taken makes this the only extension.
     */
    @Override
    public void getValue(String sec) {
        taken = true;
        Toast.makeText(this, sec, Toast.LENGTH_SHORT).show();
        timeUpDialog.dismiss();
        if (sec.equals("10 sec")) {
            timeleft = (10000);
        } else if (sec.equals("30 sec")) {
            timeleft = 30000;
        } else {
            timeleft = 60000;
        }
        countdownText.setTextColor(Color.WHITE);
        startTimer();


    }

    @Override
    public void sendValue(String sec) {
        // recreate() rebuilds the activity through onCreate, which takes its timing from the
        // intent and MCommon.prevPlay, so the added time goes on the intent.
        getIntent().putExtra("added", 50000);
        // The rebuilt game starts its questions again, so the answers logged in this run are
        // dropped.
        MCommon.questionResults.clear();
        recreate();
        timeUpDialog.dismiss();


    }
    
    /**
     * Asks for confirmation; Ok ends the game through end(), which sends the current score to
     * FinishActivity.
     */
    @Override
    public void onBackPressed() {
        if (backpressed) {
            return;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your Current Score WIll Be Submitted");
            builder.setTitle("Confirm");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    end();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();

            Toast.makeText(this, "Exit", Toast.LENGTH_SHORT).show();
        }
        
    }

    /**
     * A dialog callback that ends the game with the current score.
     */
    @Override
    public void finishActivity() {
        end();
    }

    @Override
    public void open() {
    }


}

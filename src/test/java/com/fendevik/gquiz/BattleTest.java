/*
 * Robolectric tests for a school challenge between two players, Ann and Bob. challenge signs Bob
 * up, adds both to the same school and has Ann challenge him on Science at a given stake. The
 * tests then play the other side's part by writing straight to Firestore: the Table/AnnBob setup,
 * the Battle/Bob flag and the MyTable/"Ann,Bob" match. match reads that match back, and answer
 * taps the right button for a question.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerDetail;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.SetTable;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    /**
     * Image string given to both players' PlayerScore and PlayerDetail entries that the test
     * writes.
     */
    static final String IMAGE = "https://i.pinimg.com/originals/fd/0c/55/fd0c559856ca991e9e28937dc802f0b0.png";
    FirebaseFirestore db;

    // Bob signed up and left the app; Ann, his schoolmate, challenges him on Science at this button's stake
    private Phone challenge(int stake) {
        // Bob signs up, then closes the app and signs out, so he is away when Ann challenges him.
        Phone.signUp("Bob").close();
        FirebaseAuth.getInstance().signOut();
        Phone ann = Phone.signUp("Ann");
        db = FirebaseFirestore.getInstance();
        // arrayUnion adds both names to the school's student list without removing anyone, so Bob
        // shows up in Ann's school list.
        db.collection("School").document("Riverside Academy").update("studentname", FieldValue.arrayUnion("Bob", "Ann"));
        ((NavigationView) ann.view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_schools, 0);
        return ann.follow().tap("Riverside Academy").clickRow(R.id.view_recycler_view, "Bob", R.id.challenge_student).tap("Science").click(stake);
    }

    private PlayTable match() {
        // The match document id puts the challenger first: "Ann,Bob".
        return Phone.read("MyTable", "Ann,Bob").toObject(PlayTable.class);
    }

    // Taps the right answer to the question shown
    private void answer(Phone phone, AllQuestions question) {
        // The correct letter's index in "ABCD" picks the button, so "C" gives index 2, btn_C. A
        // letter outside A–D would give -1 and fail.
        phone.click(new int[]{R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D}["ABCD".indexOf(question.getCorrectAnswer())]);
    }

    @Test
    public void schoolmateAcceptsTheChallengeFromTheNotificationAndTheMatchStarts() throws Exception {
        Phone ann = challenge(R.id.one);
        assertEquals("Waiting for Response From Bob", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Stake button one is stored as a price of 100; the second test's button two gives 300.
        assertEquals(100L, Phone.read("Table", "AnnBob").get("price"));
        assertEquals(false, Phone.read("Battle", "Bob").get("play"));

        Phone bob = Phone.signIn("Bob");
        NotificationManager manager = (NotificationManager) bob.top().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ann Challenged You", shown.extras.getString(Notification.EXTRA_TITLE));
        // Sends the PendingIntent of the notification's first action, the one that accepts, then
        // idles the main looper so it is handled.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps one record of the screens both apps ask for: Bob's request (the last)
        // goes back to his phone; Ann's, for the challenger's side, is played below through the store
        Intent accepted = shadowOf(bob.top()).getNextStartedActivity();
        assertEquals("main", accepted.getStringExtra("from"));
        assertEquals("player1", shadowOf(ann.top()).getNextStartedActivity().getStringExtra("from"));
        // After acceptance, the table lists two player details: Ann's and Bob's.
        assertEquals(2, Phone.read("Table", "AnnBob").toObject(SetTable.class).getPlayerDetails().size());
        bob.top().startActivity(accepted);
        bob.follow();
        assertEquals("Ann", bob.text(R.id.name));
        assertEquals("Science", bob.text(R.id.u_categ));
        // Accepting removes the challenge notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Ann's PlayRegular writes the match, then the questions into the table
        List<AllQuestions> questions = Phone.read("Question", "Science").toObject(SaveQuestion.class).getAllQuestions().subList(0, 15);
        db.collection("MyTable").document("Ann,Bob").set(new PlayTable(new PlayerScore("Ann", IMAGE, 0, 0, 0, 0, false),
                new PlayerScore("Bob", IMAGE, 0, 0, 0, 0, false), new SaveQuestion(questions, new ArrayList<String>()), "Ann,Bob", "Science"));
        db.collection("Table").document("AnnBob").update("allQuestions", questions);
        bob.follow();
        assertEquals(PlayingRegulars.class, bob.top().getClass());
        assertEquals(questions.get(0).getQuestion(), bob.text(R.id.question));
        // Once Bob's quiz screen is open, player1.playing in the match is true.
        assertTrue(match().getPlayer1().isPlaying());
        answer(bob, questions.get(0));
        // One right answer is worth 10 points, counted in Bob's player2 entry.
        assertEquals(10, match().getPlayer2().getScore());
    }

    @Test
    public void challengerCopiesTheQuestionsAndPlaysAsPlayerOneOnceTheChallengedJoins() {
        Phone ann = challenge(R.id.two);
        assertEquals(300L, Phone.read("Table", "AnnBob").get("price"));
        // Bob's NotificationReciever accepts
        db.collection("Table").document("AnnBob").update("playerDetails", FieldValue.arrayUnion(new PlayerDetail("Bob", IMAGE, 0)));
        db.collection("Battle").document("Bob").update("play", true);
        ann.follow();
        assertEquals(PlayingRegulars.class, ann.top().getClass());
        // a repeated acceptance finds the stake dialog gone and starts nothing
        db.collection("Battle").document("Bob").update("play", true);
        assertEquals(PlayingRegulars.class, ann.follow().top().getClass());
        // On acceptance Ann's side copies the 15 questions into both the match and the table.
        assertEquals(15, match().getSaveQuestion().getAllQuestions().size());
        assertEquals(15, ((List<?>) Phone.read("Table", "AnnBob").get("allQuestions")).size());
        // Ann waits behind a "Please Wait" dialog until the other side joins.
        assertEquals("Please Wait", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Bob's PlayRegular joins
        db.collection("MyTable").document("Ann,Bob").update("player1.playing", true);
        ann.follow();
        // Setting player1.playing closes the waiting dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<AllQuestions> questions = match().getSaveQuestion().getAllQuestions();
        answer(ann, questions.get(0));
        assertEquals(10, match().getPlayer1().getScore());

        // Ann finishes first: her result waits for Bob's last answer
        for (AllQuestions question : questions.subList(1, 15)) answer(ann.sleep(1), question);
        db.collection("MyTable").document("Ann,Bob").update("player2.question", 14);
        // While player2 is at question 14, Ann's result shows the opponent's progress and the
        // winner view stays hidden.
        assertEquals("playing.. 14/15", ann.follow().text(R.id.ypt));
        assertEquals(View.INVISIBLE, ann.view(R.id.mywinner).getVisibility());
        db.collection("MyTable").document("Ann,Bob").update("player2.question", 15);
        // The winner view appears only once player2 reaches 15 of 15.
        assertEquals(View.VISIBLE, ann.follow().view(R.id.mywinner).getVisibility());
        assertEquals("15/15", ann.text(R.id.your_question));
    }
}

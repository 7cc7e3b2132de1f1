/*
 * Robolectric tests for the home screen, the daily tasks, the notification list and the tutorials.
 * home signs Ann up and binds db. tasks replaces Ann's Tasks document with chosen Task rows built
 * by task. Each test changes the store or taps the screen, then checks the shown text and the
 * stored xp, coins and flags.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.Task;
import com.fendevik.gquiz.Model.ToTask;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The home screen, the daily tasks, the notifications and the tutorials. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    FirebaseFirestore db;

    /**
     * Signs up a new player and sets db, which the tests use to write documents under that
     * player's name.
     */
    Phone home(String first) {
        Phone phone = Phone.signUp(first);
        db = FirebaseFirestore.getInstance();
        return phone;
    }

    /**
     * Builds a task whose progress out of value decides whether it is complete; xp is what
     * completing it grants.
     */
    static Task task(String name, String type, int value, int progress, int xp) {
        Task task = new Task();
        task.settName(name);
        task.setType(type);
        task.setValue(value);
        task.setProgress(progress);
        task.setXp(xp);
        return task;
    }

    @Test
    public void homeShowsThePlayerAndOpensPostsQuizAndScoreBoard() {
        Phone phone = home("Ann");
        // A rank of 145 and one unread notification are written after sign-up, so the home screen
        // must pick them up on follow().
        db.collection("OnlineRecord").document("Ann").set(Collections.singletonMap("rank", 145));
        db.collection("Notification").document("Ann").set(new NotifList(Arrays.asList(
                new Notif("Kofi", "feedback", "Thanks", false, "10:00", "gquiz"))));
        phone.follow();
        assertEquals("Welcome Ann", phone.text(R.id.welcome));
        assertEquals("Level 1", phone.text(R.id.current_level));
        assertEquals("#2", phone.text(R.id.cposition));
        assertEquals("145", phone.text(R.id.crank));
        assertEquals("1", phone.text(R.id.notifcount));
        assertEquals(View.VISIBLE, phone.view(R.id.notifcount).getVisibility());

        // Tapping the first post starts an ACTION_VIEW intent outside the app, recorded in
        // phone.outside.
        phone.clickRow(R.id.post_recycler_view, 0);
        Intent link = phone.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Quiz", link.getDataString());

        phone.click(R.id.scoreboard);
        assertEquals(ScoreBoardActivity.class, phone.top().getClass());
        // Back from the score board returns to home, where the play button opens the quiz.
        phone.top().onBackPressed();
        phone.follow().click(R.id.play);
        assertEquals("Quiz", phone.top().getTitle().toString());
    }

    // A new player has the server's tasks for the day; a quiz completes one, and its xp is granted
    @Test
    public void aNewPlayerPlaysADailyTaskAndGetsItsXp() {
        Phone phone = home("Ann").click(R.id.task).click(R.id.tut_ok);
        assertEquals("Take a quiz", text(phone.row(R.id.task, 0), R.id.name));
        assertEquals("0/1", text(phone.row(R.id.task, 0), R.id.prog));
        phone.clickRow(R.id.task, 0).tap("Science").click(R.id.tut_ok).tap("Easy").click(R.id.play).click(R.id.tut_ok);
        // Nine right answers and one wrong one complete the quiz, which grants 10 xp. The task's
        // xp (10 → 30) is added only when the task list is opened again.
        QuizTest.answer(phone, true, true, true, true, true, true, true, true, true, false).click(R.id.complete_next).tap("OK");
        assertEquals(10L, (long) Phone.read("Profile", "Ann").getLong("xp"));
        phone.click(R.id.nav_home).click(R.id.task).click(R.id.tut_ok);
        assertEquals(30L, (long) Phone.read("Profile", "Ann").getLong("xp"));
    }

    Phone tasks(Task... tasks) {
        Phone phone = home("Ann");
        db.collection("Tasks").document("Ann").set(new ToTask(false, Arrays.asList(tasks)));
        return phone.follow();
    }

    @Test
    public void tasksGrantXpOnceSkipOneForAnAdAndCollectTheSpin() {
        // Two tasks are already complete (2/2 and 1/1), so opening the list grants 30 + 40 = 70 xp
        // and shows only the unfinished one.
        Phone phone = tasks(task("Play 2 quizzes", "q", 2, 2, 30), task("Win a match", "w", 1, 1, 40), task("Buy an item", "ec", 3, 0, 20));
        phone.click(R.id.task).click(R.id.tut_ok);
        assertEquals(70L, (long) Phone.read("Profile", "Ann").getLong("xp"));
        assertEquals("Buy an item", text(phone.row(R.id.task, 0), R.id.name));
        assertEquals("0/3", text(phone.row(R.id.task, 0), R.id.prog));

        // Skipping the last task grants its 20 xp (70 → 90) and counts one skip in Video/Ann. With
        // every task done, collect appears and sets done to true.
        phone.clickRow(R.id.task, 0, R.id.skip);
        assertEquals(90L, (long) Phone.read("Profile", "Ann").getLong("xp"));
        assertEquals(1L, (long) Phone.read("Video", "Ann").getLong("task"));
        assertEquals(View.VISIBLE, phone.view(R.id.collect).getVisibility());
        phone.click(R.id.collect);
        assertEquals(true, Phone.read("Tasks", "Ann").get("done"));
        phone.view(R.id.stop);
    }

    @Test
    public void theNotificationsListClosesAndAcceptsAnInvitation() {
        Phone phone = home("Ann");
        Notif invite = new Notif("Kofi", "joinschool", "Riverside Academy", false, "09:00", "none");
        db.collection("Notification").document("Ann").set(new NotifList(Arrays.asList(invite,
                new Notif("Medal", "Won", "You Won A Medal", false, "10:00", "1"))));
        // Rows list the stored notifications newest last-in first, so the medal comes before the
        // invitation.
        phone.follow().click(R.id.notification);
        assertEquals("You Won A Medal", text(phone.row(R.id.notif, 0), R.id.message));
        // Closing a row removes that notification from the store, leaving 1.
        phone.clickRow(R.id.notif, 0, R.id.close);
        assertEquals("You Have Been Invited By Kofi To Join Riverside Academy", text(phone.row(R.id.notif, 0), R.id.message));
        assertEquals(View.VISIBLE, phone.row(R.id.notif, 0).findViewById(R.id.options).getVisibility());
        assertEquals(1, ((java.util.List<?>) Phone.read("Notification", "Ann").get("notifList")).size());

        // Accepting an invitation removes it, sends an acceptjoin notification back to the inviter
        // and opens Schools.
        phone.clickRow(R.id.notif, 0, R.id.accept);
        assertEquals(0, ((java.util.List<?>) Phone.read("Notification", "Ann").get("notifList")).size());
        assertEquals("acceptjoin", Phone.read("Notification", "Kofi").toObject(NotifList.class).getNotifList().get(0).getSubject());
        assertEquals("Schools", phone.top().getTitle().toString());
    }

    @Test
    public void taskTutorialsShowOnceEach() {
        // Each opening of the task list shows the next tutorial, "Task" then "Skip"; the third
        // opening shows none, and Tut.task is then 2.
        Phone phone = tasks(task("Play 2 quizzes", "q", 2, 0, 30)).click(R.id.task);
        assertEquals("Task", phone.text(R.id.tut_title));
        phone.click(R.id.tut_ok).click(R.id.close).click(R.id.task);
        assertEquals("Skip", phone.text(R.id.tut_title));
        phone.click(R.id.tut_ok).click(R.id.close).click(R.id.task);
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.tut_title));
        assertEquals(2L, (long) Phone.read("Tut", "Ann").getLong("task"));
    }

    // The quiz's "Navigate" tutorial keeps its own flag, not the score board's
    @Test
    public void theNavigateTutorialStoresTheHomeFlag() {
        // Going back out of the quiz and choosing the negative button brings up the "Navigate"
        // tutorial.
        Phone phone = home("Ann").click(R.id.play).clickRow(R.id.recycler_view, 0).click(R.id.tut_ok).clickRow(R.id.recycler_view, 0);
        phone.top().onBackPressed();
        phone.follow().click(android.R.id.button2);
        assertEquals("Navigate", phone.text(R.id.tut_title));
        assertEquals(true, Phone.read("Tut", "Ann").get("home"));
        assertEquals(false, Phone.read("Tut", "Ann").get("scoreboard"));
    }

    // A closed task list stays quiet; a level up from a skip pays its reward once
    @Test
    public void aLevelUpAfterReopeningPaysItsRewardOnce() {
        Phone phone = tasks(task("Buy an item", "ec", 3, 0, 20));
        // Starting at 90 xp, the skipped task's 20 xp makes 110. That is level 2 with 10 xp left
        // over, and the level-up pays 500 coins once, even though the list was opened twice.
        db.collection("Profile").document("Ann").update("xp", 90);
        phone.follow().click(R.id.task).click(R.id.tut_ok).click(R.id.close).click(R.id.task).click(R.id.tut_ok)
                .clickRow(R.id.task, 0, R.id.skip);
        // Four seconds of looper time let the level-up show before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("2", phone.follow().text(R.id.level_num));
        phone.click(R.id.collect);
        DocumentSnapshot profile = Phone.read("Profile", "Ann");
        assertEquals(2L, (long) profile.getLong("level"));
        assertEquals(10L, (long) profile.getLong("xp"));
        assertEquals(500L, (long) profile.getLong("coins"));
    }

    // Skip is offered once a day; a tap opens the shop for item tasks, else the quiz
    @Test
    public void rowsHideSkipOnceUsedAndOpenTheShopOrTheQuiz() {
        Phone phone = tasks(task("Buy an item", "ec", 3, 0, 20), task("Play 2 quizzes", "q", 2, 0, 30));
        // A skip already used today (Video task = 1) hides the skip button on every row.
        db.collection("Video").document("Ann").update("task", 1);
        phone.follow().click(R.id.task).click(R.id.tut_ok);
        assertEquals(View.INVISIBLE, phone.row(R.id.task, 0).findViewById(R.id.skip).getVisibility());
        // A tap on an item task ("ec") opens the shop; a quiz task ("q") opens the quiz.
        phone.clickRow(R.id.task, 0);
        assertEquals("Shop", phone.top().getTitle().toString());
        phone.click(R.id.nav_home).click(R.id.task).click(R.id.tut_ok).clickRow(R.id.task, 1);
        assertEquals("Quiz", phone.top().getTitle().toString());
    }

    // A player whose tasks have not come yet sees an empty list, filled once they come
    @Test
    public void tasksNotComeYetShowOnceTheyCome() {
        Phone phone = home("Ann");
        // With no Tasks document, the list is empty. A later write fills it without reopening, so
        // the list must be listening to that document.
        db.collection("Tasks").document("Ann").delete();
        phone.follow().click(R.id.task).click(R.id.tut_ok);
        assertEquals(0, ((ViewGroup) phone.view(R.id.task)).getChildCount());
        db.collection("Tasks").document("Ann").set(new ToTask(false, Arrays.asList(task("Play 2 quizzes", "q", 2, 0, 30))));
        assertEquals("Play 2 quizzes", text(phone.follow().row(R.id.task, 0), R.id.name));
    }

    /**
     * Reads the text of the TextView with this id inside a row.
     */
    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}

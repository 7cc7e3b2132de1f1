/*
 * Plays Ann's solo quiz through Phone and checks both the screens and the Firestore documents the
 * game writes: Score, Profile, Video, Tut, Week, Record, Report, School and Tasks. Tests seed
 * Ann's documents through ann before opening a category. firstGame then walks the fixed screen
 * order from Quiz to the first question. answer reads SaveQuestion.quest, so the questions must be
 * loaded before it runs. MCommon state such as prevPlay and questionResults is set or read
 * directly to steer and inspect a game.
 */
package com.fendevik.gquiz;

import static com.fendevik.gquiz.Phone.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.PrevPlay;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.Score;
import com.fendevik.gquiz.Model.cScore;
import com.fendevik.gquiz.Model.sScore;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The solo quiz: category and difficulty, the pre-game screen, the timed quiz, time up, the result. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** Ann signs up and closes the daily reward: the home screen. */
    static Phone home() {
        // Ann starts with 0 coins, as the coin counts in these tests show.
        return Phone.signUp("Ann");
    }

    /** From home, a first game: Quiz, the category, its tutorial, the difficulty, Play, the game's tutorial. */
    static Phone firstGame(Phone phone, String category, String dif) {
        // The two tut_ok clicks close the category tutorial and then the game tutorial; dif is the
        // difficulty label to tap, such as "Easy".
        return phone.click(R.id.play).tap(category).click(R.id.tut_ok).tap(dif).click(R.id.play).click(R.id.tut_ok);
    }

    /** Taps the right (true) or a wrong answer to each question in turn. */
    static Phone answer(Phone phone, boolean... right) {
        for (int q = 0; q < right.length; q++) {
            // The correct answer is a letter, and its place in "ABCD" picks the button. A wrong
            // answer takes the next button round, so a correct D (3) gives (3 + 1) % 4 = 0, button
            // A. Each answer waits 1 before the next.
            int at = "ABCD".indexOf(SaveQuestion.quest.get(q).getCorrectAnswer());
            phone.click(new int[]{R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D}[right[q] ? at : (at + 1) % 4]).sleep(1);
        }
        return phone;
    }

    static DocumentReference ann(String collection) {
        // These documents use Ann's first name as their id, while Users is keyed by uid.
        return FirebaseFirestore.getInstance().collection(collection).document("Ann");
    }

    static long num(String collection, String field) {
        // getLong gives a boxed Long that is unboxed on return, so a missing field throws here.
        return read(collection, "Ann").getLong(field);
    }

    /** Science scores with these cScores. */
    static sScore science(cScore... scores) {
        // One Science entry with a score of 90 holding the given difficulty records, with a total
        // of 90, for Ann.
        return new sScore(List.of(new Score("Science", 90, new ArrayList<>(List.of(scores)))), 90, "Ann");
    }

    @Test
    public void aPassedLevelUnlocksTheNextOnly() {
        Phone phone = home();
        // With Easy passed, Hard stays locked with the toast "Locke", while Normal opens.
        ann("Score").set(science(new cScore("Easy", 0, "PASSED!", 90, 1, 1)));
        phone.click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Hard");
        assertEquals("Locke", ShadowToast.getTextOfLatestToast());
        assertEquals("PASSED!", phone.text(R.id.view_status));
        phone.tap("Normal");
        assertEquals("Normal", phone.text(R.id.u_dif));
    }

    @Test
    public void aRetryCostsAVideoOrTheCoins() {
        Phone phone = home();
        // Normal was already failed, so tapping it offers a retry for 300 coins or a free video.
        ann("Score").set(science(new cScore("Easy", 0, "PASSED!", 90, 1, 1), new cScore("Normal", 0, "FAILED!", 20, 1, 0)));
        phone.click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Normal").tap("300coins");
        // Ann has no coins, so the coin retry is refused.
        assertEquals("You Do Not Have Enough Coins", phone.text(android.R.id.message));
        phone.tap("Ok").tap("Normal").tap("Free");
        assertEquals("Normal", phone.text(R.id.u_dif));
        // The free retry counts one video under science2.
        assertEquals(1L, num("Video", "science2"));
        // 350 coins pay for the 300 retry and leave 50.
        ann("Profile").update("coins", 350);
        phone.top().onBackPressed();
        // After backing out of the game, OK leads through the category tutorial again before
        // Normal can be tapped.
        phone.follow().tap("OK").click(R.id.tut_ok).tap("Normal").tap("300coins");
        assertEquals("Normal", phone.text(R.id.u_dif));
        assertEquals(50L, num("Profile", "coins"));
    }

    @Test
    public void easyNeverAttemptedOpensThePreGameScreen() {
        Phone phone = home();
        // An Easy record with a null status and zero plays still opens the pre-game screen.
        ann("Score").set(science(new cScore("Easy", 0, null, 0, 0, 0)));
        phone.click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Easy");
        assertEquals("Science", phone.text(R.id.u_categ));
    }

    @Test
    public void thePreGameScreenStartsWithTenQuestions() {
        Phone phone = home();
        DocumentReference easy = FirebaseFirestore.getInstance().collection("Question").document("Science").collection("Difficulty").document("Easy");
        // The Easy question document is fetched before follow(), and its result is read after it.
        // The list is then cut to its first ten questions.
        Task<DocumentSnapshot> stored = easy.get();
        phone.follow();
        easy.update("allQuestions", ((List<?>) stored.getResult().get("allQuestions")).subList(0, 10));
        phone.click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Easy");
        assertEquals("30sec", phone.text(R.id.t_time));
        assertEquals("10", phone.text(R.id.add_score));
        phone.tap("Play");
        assertEquals("1 / 10", phone.text(R.id.q_total));
    }

    @Test
    public void theCountdownRunsOnceTheTutorialIsReadAndEndSubmits() {
        // With the game tutorial left open for 5, the countdown stays blank, so the timer waits on
        // tut_ok.
        Phone phone = home().click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Easy").click(R.id.play).sleep(5);
        assertEquals("", phone.text(R.id.countdown));
        phone.click(R.id.tut_ok).sleep(1);
        // One step after the tutorial closes, the Easy clock reads 01:2x.
        assertTrue(phone.text(R.id.countdown).startsWith("01:2"));
        answer(phone, true);
        assertEquals("2 / 10", phone.text(R.id.q_total));
        // Ending early and confirming Yes shows the result with the one question answered.
        phone.click(R.id.end).tap("Yes");
        assertEquals("1 / 10", phone.text(R.id.complete_quest_num));
    }

    @Test
    public void timeUpRestartsForCoinsOrAVideoOrFinishes() {
        Phone phone = home();
        ann("Profile").update("coins", 150);
        firstGame(phone, "Science", "Easy");
        // With 150 coins, sleep(90) outlasts the Easy clock. After the time-up tutorial, the paid
        // restart costs 100 and leaves 50. The game starts over at question 1 with a clock of two
        // minutes or more.
        answer(phone, true).sleep(90).click(R.id.tut_ok).click(R.id.restart).click(R.id.pay);
        assertEquals("1 / 10", phone.text(R.id.q_total));
        assertTrue(phone.text(R.id.countdown).startsWith("02:"));
        assertEquals(50L, num("Profile", "coins"));
        assertEquals(2L, num("Tut", "playing"));
        // The second time up takes the free restart, which charges no coins.
        phone.sleep(140).click(R.id.restart).click(R.id.free);
        assertTrue(phone.text(R.id.countdown).startsWith("02:"));
        // Finishing after time up shows the one answered question, and the result list holds that
        // one row; coins stay at 50.
        answer(phone, true).sleep(140).click(R.id.finish);
        assertEquals("1 / 10", phone.text(R.id.complete_quest_num));
        phone.click(R.id.viewQuestions);
        assertEquals(1, ((RecyclerView) phone.view(R.id.qresult_recycler_view)).getAdapter().getItemCount());
        assertEquals(50L, num("Profile", "coins"));
    }

    // The coins paid for a restart stay paid when the restarted game's coins are saved; its dialog closes
    @Test
    public void aPaidRestartKeepsItsCoinsPaidInTheResult() {
        Phone phone = home();
        ann("Profile").update("coins", 260);
        firstGame(phone, "Science", "Easy");
        // From 260 coins the restart costs 100 and leaves 160. Nine right of ten passes and adds
        // 10, so 170 must be saved, not 270.
        answer(phone, true).sleep(90).click(R.id.tut_ok).click(R.id.restart).click(R.id.pay);
        // The dialog holding the pay button must no longer be showing after paying.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.pay) != null));
        answer(phone, true, true, true, true, true, true, true, true, true, false).click(R.id.complete_next);
        assertEquals(170L, num("Profile", "coins"));
    }

    @Test
    public void extraTimeUsesAnItemThenTheQuizEnds() {
        Phone phone = home();
        // Easy and Normal passed make Hard playable, and sleep(210) outlasts Hard's clock.
        ann("Score").set(science(new cScore("Easy", 0, "PASSED!", 90, 1, 1), new cScore("Normal", 0, "PASSED!", 100, 1, 1)));
        firstGame(phone, "Science", "Hard").sleep(210).click(R.id.tut_ok).click(R.id.extra_time).tap("1");
        assertTrue(phone.text(R.id.countdown).startsWith("00:"));
        // Using one 10 sec item leaves its total at 0 in the Profile's addItems.
        assertEquals("[{name=10 sec, total=0}]", read("Profile", "Ann").get("addItems").toString());
        // Waiting 11 outlasts the 10 added seconds, and the quiz ends FAILED!.
        phone.sleep(11);
        assertEquals("FAILED!", phone.text(R.id.status));
    }

    @Test
    public void passingSavesTheResultEverywhere() {
        Phone.signUp("Ann");
        // Ann's school is set on her uid-keyed Users document. Phone.start opens the app again
        // after that change and the Week seeds.
        FirebaseFirestore.getInstance().collection("Users").document(FirebaseAuth.getInstance().getUid()).update("school", "Riverside Academy");
        ann("Week").update("week1", 40);
        ann("Week").update("total", 40);
        Phone phone = firstGame(Phone.start(), "Science", "Easy");
        // Nine right of ten scores 90 and passes.
        answer(phone, true, true, true, true, true, true, true, true, true, false);
        assertEquals("PASSED!", phone.text(R.id.status));
        assertEquals("+10", phone.text(R.id.complete_coins));
        phone.click(R.id.viewQuestions).click(R.id.report).tap("OK").click(R.id.close_dialog);
        // A report is stored as "category,difficulty,question" for the reported question, here the
        // first.
        assertEquals(List.of("Science,Easy," + SaveQuestion.quest.get(0).getQuestion()), read("Report", "Ann").get("reports"));
        phone.click(R.id.complete_next);
        assertEquals("Score Submitted successfully", phone.text(android.R.id.message));
        Map<String, Object> easy = ((List<Map<String, Object>>) ((List<Map<String, Object>>) read("Score", "Ann").get("score")).get(0).get("cScores")).get(0);
        assertEquals("PASSED!", easy.get("status"));
        assertEquals(90L, easy.get("score"));
        // week1 stays 40 while total rises by 90 to 130, so the score lands in a different week
        // field.
        assertEquals(40L, num("Week", "week1"));
        assertEquals(130L, num("Week", "total"));
        // A first pass pays 10 coins and 10 xp. Record keeps the total score as the string "90",
        // and the school's score grows by the same 90.
        assertEquals(10L, num("Profile", "coins"));
        assertEquals(10L, num("Profile", "xp"));
        assertEquals("90", read("Record", "Ann").getString("totalScore"));
        assertEquals(90L, (long) read("School", "Riverside Academy").getLong("score"));
    }

    @Test
    public void aLevelUpReachedAtTheLastXpIsSavedAndPaidBackInTheQuiz() {
        Phone phone = home();
        // 90 xp plus the 10 a pass earns reaches 100. The result shows level2, xp goes back to 0,
        // and coins end at 160: the pass's 10 plus 150 from collect.
        ann("Profile").update("xp", 90);
        firstGame(phone, "Science", "Easy");
        answer(phone, true, true, true, true, true, true, true, true, true, false);
        assertEquals("level2", phone.text(R.id.current_level));
        phone.click(R.id.complete_next).tap("OK");
        assertEquals("2", phone.text(R.id.level_num));
        phone.click(R.id.collect);
        assertEquals(2L, num("Profile", "level"));
        assertEquals(0L, num("Profile", "xp"));
        assertEquals(160L, num("Profile", "coins"));
    }

    @Test
    public void failingInANewCategoryPaysNothingAndCountsTasksOnce() {
        Phone phone = home();
        ann("Score").set(new sScore(List.of(new Score("Maths", 50, List.of(new cScore("Easy", 0, "PASSED!", 50, 1, 1)))), 50, "Ann"));
        // After one failed quiz the first task's progress must be 1, counted once, and the
        // second's must stay 0, with no coins earned.
        ann("Tasks").set(Map.of("done", false, "totask", List.of(Map.of("tName", "Take a quiz", "type", "tq", "value", 3, "progress", 0, "xp", 10),
                Map.of("tName", "Earn coins", "type", "ec", "value", 50, "progress", 0, "xp", 10))));
        answer(firstGame(phone, "Science", "Easy"), true, false, false);
        // Backing out after three answers, one right, and confirming Ok ends the game with "+ 0",
        // written with a space unlike "+10".
        phone.top().onBackPressed();
        phone.tap("Ok");
        assertEquals("+ 0", phone.text(R.id.complete_coins));
        phone.sleep(4);
        assertEquals(0L, num("Profile", "coins"));
        List<Map<String, Object>> tasks = (List<Map<String, Object>>) read("Tasks", "Ann").get("totask");
        assertEquals(List.of(1L, 0L), List.of(tasks.get(0).get("progress"), tasks.get(1).get("progress")));
    }

    // A game resumed at question 9 counts from 9, and its last answer ends it
    @Test
    public void aResumedGameEndsAtItsLastQuestion() {
        Phone phone = home();
        // prevPlay's last argument 8 resumes the game at index 8, shown as 9 / 10.
        MCommon.prevPlay = new PrevPlay("Science", "Easy", 60000, 0, 0, 0, new ArrayList<>(), 8);
        firstGame(phone, "Science", "Easy");
        assertEquals("9 / 10", phone.text(R.id.q_total));
        // Only questions 8 and 9 are answered, both right, and the result counts 2, not 10.
        for (int q = 8; q < 10; q++) {
            phone.click(new int[]{R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D}["ABCD".indexOf(SaveQuestion.quest.get(q).getCorrectAnswer())]).sleep(1);
        }
        assertEquals("2 / 10", phone.text(R.id.complete_quest_num));
    }

    // A second tap while the first answer waits to advance counts for nothing
    @Test
    public void aSecondTapOnAQuestionIsIgnored() {
        Phone phone = firstGame(home(), "Science", "Easy");
        // The second tap comes before the wait, so one result is recorded and the game moves on by
        // one question.
        phone.click(R.id.btn_A).click(R.id.btn_B).sleep(1);
        assertEquals("2 / 10", phone.text(R.id.q_total));
        assertEquals(1, MCommon.questionResults.size());
    }

    @Test
    public void easyWithoutARecordOpensThePreGameScreen() {
        Phone phone = home();
        // With no Easy record at all, only a failed Normal, Easy still opens its pre-game screen.
        ann("Score").set(science(new cScore("Normal", 0, "FAILED!", 20, 1, 0)));
        phone.click(R.id.play).tap("Science").click(R.id.tut_ok).tap("Easy");
        assertEquals("Science", phone.text(R.id.u_categ));
    }

    @Test
    public void aLevelUpInANewCategoryIsSaved() {
        Phone phone = home();
        ann("Profile").update("xp", 90);
        ann("Score").set(new sScore(List.of(new Score("Maths", 50, List.of(new cScore("Easy", 0, "PASSED!", 50, 1, 1)))), 50, "Ann"));
        // Maths is stored but Science is not; the level up to 2 must still be saved after
        // sleep(4).
        answer(firstGame(phone, "Science", "Easy"), true, true, true, true, true, true, true, true, true, false).sleep(4);
        assertEquals(2L, num("Profile", "level"));
    }
}

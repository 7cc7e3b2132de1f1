/*
 * Drives whole one-against-one matches through the real screens on one emulated phone, while the
 * test writes into the same Firestore the documents the opponent's app would write. Matches live
 * in the MyTable collection. A waiting table is keyed by the host's name alone or by name and
 * subject, and a running match is keyed "player1,player2" with both player maps and the shared
 * question list. home() signs up and funds a player and sets db, which plays(), take() and the
 * seeding writes need, so every test calls it first, directly or through challenge(). Store
 * changes reach the app only when the main looper runs, which is why follow() comes before most
 * asserts.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.Friends;
import com.fendevik.gquiz.Model.OnlinePlay;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.SelectTable;
import com.fendevik.gquiz.dialogs.Connect_dialog;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-against-one matches. All phones of a run share the app's static state (MCommon), so each test
 * drives one player through the screens and plays the other player's app by writing to the store
 * exactly what that app's code writes (Connect_dialog, Waiting_dialog, PlayingRegulars).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest {
    /**
     * Ordered as the answer letters, so a correct answer "C" maps to index 2, btn_C.
     */
    static final int[] BUTTONS = {R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D};
    /**
     * Set by home(); plays(), take() and a test's seeding writes throw a NullPointerException
     * while it is still null.
     */
    FirebaseFirestore db;

    /** Opens the Challenge screen past the first-time intro. */
    Phone challenge(String name) {
        return home(name).click(R.id.cPlay).click(R.id.online_ok);
    }

    /** Signs the player up and gives her coins. */
    Phone home(String name) {
        Phone phone = Phone.signUp(name);
        db = FirebaseFirestore.getInstance();
        // Profile documents are keyed by the first name; the coin-game test later expects 400 of
        // these 500 coins left after a 100-coin stake.
        db.collection("Profile").document(name).update("coins", 500);
        // follow() lets the coins update reach the home screen before the caller goes on.
        return phone.follow();
    }

    /** Answers the next questions of the match on this phone, each one right. */
    static Phone answer(Phone phone, String table, int from, int to) {
        // Questions come from the match table itself, the list the app shows, so the right button
        // is known; from is inclusive and to exclusive, so (0, 1) answers only the first.
        List<AllQuestions> questions = Phone.read("MyTable", table).toObject(PlayTable.class).getSaveQuestion().getAllQuestions();
        // A second of looper time passes after each tap, so timed work the screen posts runs
        // before the next tap.
        for (int i = from; i < to; i++) phone.click(BUTTONS[questions.get(i).getCorrectAnswer().charAt(0) - 'A']).sleep(1);
        return phone;
    }

    /** The other app's moves in PlayingRegulars: its batches leave these totals. */
    void plays(String table, String player, int correct, int question, int wrong) {
        Map<String, Object> moves = new HashMap<>();
        // Each correct answer counts 10 points: plays(…, 4, 15, 11) leaves score 40, the
        // your_score that twoPlayersMeetOnline expects.
        moves.put(player + ".score", correct * 10);
        moves.put(player + ".corect", correct);
        moves.put(player + ".question", question);
        moves.put(player + ".wrong", wrong);
        // Dotted keys change fields inside the player map and keep its other fields, such as
        // playing.
        db.collection("MyTable").document(table).update(moves);
    }

    /** What Waiting_dialog or Connect_dialog.meet() writes when a player takes a waiting table. */
    void take(String id, String host, String joiner) {
        DocumentReference wait = db.collection("MyTable").document(id);
        // The waiting table's picture is read first because the batch writes it twice, once per
        // player, joined by a comma.
        String image = Phone.read("MyTable", id).getString("image");
        // A batch, so the app's listener sees play, name and image change in one snapshot rather
        // than a half-taken table.
        WriteBatch batch = db.batch();
        batch.update(wait, "play", true);
        // The joiner's slot of "host,joiner" also carries the answer to an invitation:
        // inviteAnOnlineFriendWhoDeclines passes "decline" here.
        batch.update(wait, "name", host + "," + joiner);
        batch.update(wait, "image", image + "," + image);
        batch.commit();
    }

    static void tap(Phone phone, int list, int row) {
        // getChildAt counts only the rows laid out, so row 0 is the first row on screen.
        RecyclerView recycler = phone.view(list);
        recycler.getChildAt(row).performClick();
        phone.follow();
    }

    @Test
    public void computerPlayerStepsInWhenNobodyComes() {
        // Nobody else shows up during the 16 seconds, so the match is expected to start against a
        // computer player.
        Phone phone = challenge("Ann").click(R.id.online).click(R.id.science).sleep(16);
        assertTrue(phone.top() instanceof PlayingRegulars);
        // The test does not fix the opponent's name, so it is read off the screen to build the
        // table id.
        String bot = phone.text(R.id.player2);
        String table = "Ann," + bot;
        answer(phone, table, 0, 1);
        String shown = phone.text(R.id.question);
        // Pausing and resuming the match activity must keep the same question; the assert compares
        // the text before and after.
        phone.stack.get(phone.stack.size() - 1).pause().resume();
        assertEquals(shown, phone.text(R.id.question));
        // After the other 14 answers, 150 seconds pass so the opponent side also reaches 15/15,
        // which the asserts below check.
        answer(phone, table, 1, 15).sleep(150);

        assertEquals("15/15", phone.text(R.id.my_question));
        assertEquals("150", phone.text(R.id.my_score));
        assertEquals("15/15", phone.text(R.id.your_question));
        DocumentSnapshot record = Phone.read("OnlineRecord", "Ann");
        assertEquals(1L, (long) record.getLong("totalGames"));
        // 15 right answers at 10 points each give 150, counted in both the subject score and the
        // total score.
        assertEquals(Arrays.asList(150L, 150L), Arrays.asList(record.getLong("scienceScore"), record.getLong("totalScore")));
        // The rank on the result screen must equal the rank stored in the record.
        assertEquals(String.valueOf(record.getLong("rank")), phone.text(R.id.adddrank));
        // The finished match is logged in onlinePlays under the opponent's name followed by
        // ",none".
        assertTrue(record.get("onlinePlays").toString().contains(bot + ",none"));
        // Once matched, no waiting table of the player is left behind.
        assertFalse(Phone.read("MyTable", "Ann,Science").exists());
        assertTrue(phone.click(R.id.close).top() instanceof MainActivity);
    }

    @Test
    public void twoPlayersMeetOnline() {
        Phone phone = home("Ann");
        // Seeds the player's online record before the match; the rank and total asserted after the
        // win follow from it.
        db.collection("OnlineRecord").document("Ann").set(new OnlineStat("Ann", null, 100, 1, 0, 0, 0, 0, 0, 50, new ArrayList<>()));
        phone.follow().click(R.id.cPlay).click(R.id.online).click(R.id.science);
        // Acts as the joiner's app taking the waiting table keyed by name and subject.
        take("Ann,Science", "Ann", "Bob");
        phone.follow();
        assertTrue(phone.top() instanceof PlayingRegulars);
        // The host's waiting table is expected to be gone once the match starts.
        assertFalse(Phone.read("MyTable", "Ann,Science").exists());
        // Plays the joiner's app marking player1 playing, after which the joiner's name is
        // expected in player2.
        db.collection("MyTable").document("Ann,Bob").update("player1.playing", true);
        assertEquals("Bob", phone.follow().text(R.id.player2));

        // The joiner finishes with 4 right, so 40 shows.
        plays("Ann,Bob", "player2", 4, 15, 11);
        assertEquals("40", phone.follow().text(R.id.your_score));
        answer(phone, "Ann,Bob", 0, 15);
        // The host's own answers leave the opponent's 40 untouched, and with 150 against 40 the
        // winner banner shows.
        assertEquals("40", phone.text(R.id.your_score));
        assertEquals(View.VISIBLE, phone.view(R.id.mywinner).getVisibility());
        DocumentSnapshot record = Phone.read("OnlineRecord", "Ann");
        // The win is expected to lift the seeded record to rank 108 and total score 200.
        assertEquals(108L, (long) record.getLong("rank"));
        assertEquals(200L, (long) record.getLong("totalScore"));
    }

    @Test
    public void joinACoinGameFromTheWaitingListAndPlayAgain() {
        Phone phone = challenge("Bob");
        db.collection("Profile").document("Ann").set(Collections.singletonMap("level", 2));
        // A coin table: keyed by the host's name alone and staking 100 coins.
        db.collection("MyTable").document("Ann").set(new SelectTable("Ann", "ann.png", false, "Science", 100));
        // local, then join, lists the waiting tables; the first row is the seeded one.
        phone.click(R.id.local).click(R.id.join);
        tap(phone, R.id.waiting_recycler, 0);
        // Taking the table writes "host,joiner" into its name.
        assertEquals("Ann,Bob", Phone.read("MyTable", "Ann").getString("name"));

        // Ann's Connect_dialog.createTable(): the match table, then her waiting table goes
        List<AllQuestions> questions = new ArrayList<>(Phone.read("Question/Science/Difficulty", "Normal").toObject(SaveQuestion.class).getAllQuestions());
        // Normal questions come first and Easy ones after; only the first 15 of the joined list
        // are stored, so the Easy set matters only when Normal has fewer than 15.
        questions.addAll(Phone.read("Question/Science/Difficulty", "Easy").toObject(SaveQuestion.class).getAllQuestions());
        PlayerScore ann = new PlayerScore("Ann", "ann.png", 0, 0, 0, 0, false);
        PlayerScore bob = new PlayerScore("Bob", "ann.png", 0, 0, 0, 0, false);
        db.collection("MyTable").document("Ann,Bob").set(new PlayTable(ann, bob, new SaveQuestion(questions.subList(0, 15), new ArrayList<>()), "Ann,Bob", "Science"));
        // The waiting table is deleted only after the match table exists; the joiner's phone is
        // then expected to open the match.
        db.collection("MyTable").document("Ann").delete();
        phone.follow();
        assertTrue(phone.top() instanceof PlayingRegulars);
        // Joining took the 100-coin stake from the 500 that home() gave: 400 left.
        assertEquals(400L, (long) Phone.read("Profile", "Bob").getLong("coins"));

        // The host, player1, ends with 3 right and 12 wrong, 30 points.
        plays("Ann,Bob", "player1", 3, 15, 12);
        answer(phone, "Ann,Bob", 0, 15);
        // On this screen my_score is expected to hold player1's 30 and your_score the joiner's
        // 150, even on the joiner's phone.
        assertEquals("30", phone.text(R.id.my_score));
        assertEquals("150", phone.text(R.id.your_score));
        // After the coin game the joiner's FriendRecord is expected to count 1 under passed.
        assertEquals(1L, (long) Phone.read("FriendRecord", "Bob").getLong("passed"));

        phone.click(R.id.retry);
        // Retry writes "<joiner>,retry" into the table field as a rematch request.
        assertEquals("Bob,retry", Phone.read("MyTable", "Ann,Bob").getString("table"));
        // Plays the host accepting with "<joiner>,play"; the joiner's phone then resets to a new
        // round and writes the match id back into table.
        db.collection("MyTable").document("Ann,Bob").update("table", "Bob,play");
        assertEquals("0 / 15", phone.follow().text(R.id.your_question));
        assertEquals("Ann,Bob", Phone.read("MyTable", "Ann,Bob").getString("table"));
        // The rematch reuses the running match screen; a second PlayingRegulars on the stack would
        // mean a new one was started.
        assertEquals(1, phone.stack.stream().filter(match -> match.get() instanceof PlayingRegulars).count());
    }

    @Test
    public void inviteAnOnlineFriendWhoDeclines() throws Exception {
        Phone phone = home("Ann");
        // Seeds the friend's id mapping, picture and online flag, and makes the two players
        // friends of each other.
        db.collection("ID").document("Bob").set(Collections.singletonMap("userId", "bob"));
        db.collection("Users").document("bob").set(Collections.singletonMap("profileImage", "bob.png"));
        db.collection("Online").document("Bob").set(Collections.singletonMap("online", "true"));
        db.collection("Friends").document("Ann").set(new Friends(Arrays.asList("Bob")));
        db.collection("Friends").document("Bob").set(new Friends(Arrays.asList("Ann")));
        phone.follow().click(R.id.cPlay).click(R.id.online_ok);
        // One friend online shows as count 1, and opening the screen also marks the player herself
        // online.
        assertEquals("1", phone.text(R.id.count));
        assertEquals("true", Phone.read("Online", "Ann").getString("online"));

        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection fires
        // it as a pull-to-refresh would.
        SwipeRefreshLayout swipe = phone.click(R.id.friendsd).view(R.id.swiperefresh);
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        // Refreshing is switched on first, so the assert below shows that the refresh handler
        // switched it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
        phone.follow();
        assertFalse(swipe.isRefreshing());
        assertEquals("Bob", phone.text(R.id.name));
        phone.click(R.id.play).click(R.id.science).click(R.id.hend);
        // An invitation is a "host,play" entry in the friend's friends list.
        assertEquals(Arrays.asList("Ann,play"), Phone.read("Friends", "Bob").get("friends"));
        // The friend's app declines by taking the table with "decline" as the joiner's name.
        take("Ann", "Ann", "decline");
        phone.follow();
        assertEquals("Bob declined your request", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // On decline the host's waiting table is deleted and the phone returns to the home screen.
        assertFalse(Phone.read("MyTable", "Ann").exists());
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void anInvitedFriendAcceptsAndJoinsTheHostsTable() {
        Phone phone = home("Bob");
        db.collection("MyTable").document("Ann").set(new SelectTable("Ann", "ann.png", false, "Science", 0));
        // The pending invitation as it sits in the invited player's friends list.
        db.collection("Friends").document("Bob").set(new Friends(Arrays.asList("Ann,play")));
        phone.follow().tap("Accept");
        DocumentSnapshot table = Phone.read("MyTable", "Ann");
        // Accepting takes the host's table: name becomes "host,joiner" and play becomes true.
        assertEquals(Arrays.asList("Ann,Bob", true), Arrays.asList(table.getString("name"), table.get("play")));
        // The invitation entry reverts to the host's plain name.
        assertEquals(Arrays.asList("Ann"), Phone.read("Friends", "Bob").get("friends"));
        // The accepting phone is expected to show Connect_dialog under the tag "connect".
        assertTrue(((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("connect") instanceof Connect_dialog);
    }

    @Test
    public void rankBoardShowsAComputerPlayer() {
        Phone phone = challenge("Ann");
        // Bumps a computer player's stored English score so the preview can be checked against it.
        db.collection("OnlineRecord").document("Kwame").update("englishScore", 40);
        // The rank board's first row is expected to be that computer player.
        tap(phone.click(R.id.rankboard), R.id.rank_recycler, 0);
        assertEquals("Kwame", phone.text(R.id.name));
        assertEquals("10", phone.text(R.id.games));
        assertEquals("40", phone.text(R.id.tEnglish));
        ImageView picture = phone.view(R.id.image);
        // A computer player's picture is a bundled drawable from RImages, checked by the resource
        // id it was created from.
        assertEquals(RImages.kwame, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // a computer player has no full profile: the preview closes
        phone.click(R.id.fullprofile);
        // The preview dialog is dismissed and no profile screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void lowRankWatchesAVideoToPlayOnline() {
        Phone phone = challenge("Ann");
        List<OnlinePlay> plays = Collections.singletonList(new OnlinePlay("Kwame,none", 1, 0, 0, -10));
        // Seeds a record with one recent play against a computer player.
        db.collection("OnlineRecord").document("Ann").set(new OnlineStat("Ann", null, 5, 1, 0, 0, 0, 0, 0, 0, plays));
        // follow() lets the new record reach the screen before recent lists it.
        phone.follow().click(R.id.recent);
        assertEquals("Kwame", phone.text(R.id.p2name));
        // With this record, choosing online offers a video; watching it is expected to raise the
        // stored rank to 15 and show the subject buttons.
        phone.click(R.id.close).click(R.id.online).click(R.id.video_watch);
        assertEquals(15L, (long) Phone.read("OnlineRecord", "Ann").getLong("rank"));
        assertEquals("15", phone.text(R.id.myrank));
        assertEquals(View.VISIBLE, phone.view(R.id.science).getVisibility());
    }

    @Test
    public void closedMatchmakingCallsNoComputerPlayer() {
        // Closing matchmaking right after the subject pick, then waiting 20 seconds, must neither
        // start a match nor leave a waiting table.
        Phone phone = challenge("Ann").click(R.id.online).click(R.id.science).click(R.id.close).sleep(20);
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(Phone.read("MyTable", "Ann,Science").exists());
    }

    @Test
    public void randomOnlineMeetsOneWaitingPlayerAndNoCoinHost() {
        Phone phone = challenge("Ann");
        // A coin table of 100 coins, which random online play is expected to pass over.
        db.collection("MyTable").document("Cid").set(new SelectTable("Cid", "c.png", false, "Science", 100));
        db.collection("MyTable").document("Dan,Science").set(new SelectTable("Dan", "d.png", false, "Science", 0));
        db.collection("MyTable").document("Eve,Science").set(new SelectTable("Eve", "e.png", false, "Science", 0));
        phone.click(R.id.online).click(R.id.science);
        assertEquals("Cid", Phone.read("MyTable", "Cid").getString("name"));
        // XOR: exactly one of the two free waiting tables gets the player's name appended, never
        // both and never neither.
        assertTrue(Phone.read("MyTable", "Dan,Science").getString("name").equals("Dan,Ann") ^ Phone.read("MyTable", "Eve,Science").getString("name").equals("Eve,Ann"));
        // Meeting a waiting player means the player puts up no waiting table of her own.
        assertFalse(Phone.read("MyTable", "Ann,Science").exists());
    }

    @Test
    public void leavingAMatchLetsTheNextOneStart() {
        Phone phone = challenge("Ann").click(R.id.online).click(R.id.science).sleep(16);
        String table = "Ann," + phone.text(R.id.player2);
        // Back on the match screen asks for confirmation; android.R.id.button1 is the dialog's
        // positive button.
        phone.top().onBackPressed();
        phone.click(android.R.id.button1);
        // Leaving is expected to write 1000 into player1.wrong, the value
        // hostedCoinGameEndsWhenTheOpponentLeaves writes for the leaving opponent.
        assertEquals(1000L, (long) Phone.read("MyTable", table).getLong("player1.wrong"));
        assertTrue(phone.top() instanceof MainActivity);
        // The same steps again are expected to reach a new match screen.
        phone.click(R.id.online).click(R.id.science).sleep(16);
        assertTrue(phone.top() instanceof PlayingRegulars);
    }

    @Test
    public void aMatchScreenWithoutItsTableClosesAndASecondTapAnswersNothing() {
        // the system recreates the match screen in a new process, where no table is loaded
        Phone first = Phone.start();
        // With the app's static state fresh and no table loaded, PlayingRegulars must finish in
        // onCreate, so Phone.open skips start and resume.
        assertTrue(Phone.open(PlayingRegulars.class, new Intent(first.top(), PlayingRegulars.class).putExtra("Player", "Player1")).get().isFinishing());
        // Closes the first run's screens before the real match.
        first.close();

        Phone phone = challenge("Ann").click(R.id.online).click(R.id.science).sleep(16);
        String table = "Ann," + phone.text(R.id.player2);
        List<AllQuestions> questions = Phone.read("MyTable", table).toObject(PlayTable.class).getSaveQuestion().getAllQuestions();
        int right = BUTTONS[questions.get(0).getCorrectAnswer().charAt(0) - 'A'];
        // A double tap on the right answer must count once: 10 points and 1 / 15.
        phone.click(right).click(right).sleep(1);
        assertEquals("10", phone.text(R.id.my_score));
        assertEquals("1 / 15", phone.text(R.id.my_question));
    }

    @Test
    public void closingAfterTakingAWaitingTableStartsNoMatch() {
        Phone phone = challenge("Ann");
        db.collection("MyTable").document("Dan,Science").set(new SelectTable("Dan", "d.png", false, "Science", 0));
        // Matchmaking takes the waiting table, then the player closes before the match table
        // exists.
        phone.click(R.id.online).click(R.id.science).click(R.id.close);
        // Dan's app makes the match table, then his waiting table goes
        db.collection("MyTable").document("Dan,Ann").set(new PlayTable(new PlayerScore("Dan", "d.png", 0, 0, 0, 0, false),
                new PlayerScore("Ann", "a.png", 0, 0, 0, 0, false), new SaveQuestion(science(), new ArrayList<>()), "Dan,Ann", "Science"));
        db.collection("MyTable").document("Dan,Science").delete();
        // The match table that appears after the close must not open a match screen.
        assertTrue(phone.follow().top() instanceof MainActivity);
        // The match table's player1.playing is expected to stay false after the close.
        assertEquals(false, Phone.read("MyTable", "Dan,Ann").get("player1.playing"));
    }

    /** 15 questions of the server's Science set. */
    static List<AllQuestions> science() {
        // subList(0, 15) throws if the stored set holds fewer than 15 questions.
        return Phone.read("Question", "Science").toObject(SaveQuestion.class).getAllQuestions().subList(0, 15);
    }

    @Test
    public void theJoinersResultOutlastsTheTableTheHostDeletes() {
        Phone phone = home("Bob");
        db.collection("MyTable").document("Ann").set(new SelectTable("Ann", "ann.png", false, "Science", 0));
        db.collection("Friends").document("Bob").set(new Friends(Arrays.asList("Ann,play")));
        phone.follow().tap("Accept");
        // Ann's app makes the match table, then her waiting table goes; she answers all 15
        db.collection("MyTable").document("Ann,Bob").set(new PlayTable(new PlayerScore("Ann", "ann.png", 0, 0, 0, 0, false),
                new PlayerScore("Bob", "b.png", 0, 0, 0, 0, false), new SaveQuestion(science(), new ArrayList<>()), "Ann,Bob", "Science"));
        db.collection("MyTable").document("Ann").delete();
        // The host has answered all 15: 3 right, 30 points.
        plays("Ann,Bob", "player1", 3, 15, 12);
        answer(phone.follow(), "Ann,Bob", 0, 15);
        assertEquals("30", phone.text(R.id.my_score));

        // Ann taps finish, which deletes the table; Bob asks for a rematch
        db.collection("MyTable").document("Ann,Bob").delete();
        // With the table gone, retry is expected to show the waiting view rather than fail.
        assertEquals(View.VISIBLE, phone.follow().click(R.id.retry).view(R.id.waiting).getVisibility());
    }

    @Test
    public void hostedCoinGameEndsWhenTheOpponentLeaves() {
        // Hosts a coin game: local, create, a subject, then hend to put the table up.
        Phone phone = challenge("Ann").click(R.id.local).click(R.id.create).click(R.id.science).click(R.id.hend);
        // The joiner takes the host's table, keyed by her name alone.
        take("Ann", "Ann", "Bob");
        phone.follow();
        db.collection("MyTable").document("Ann,Bob").update("player1.playing", true);
        answer(phone.follow(), "Ann,Bob", 0, 3);
        // wrong = 1000 after 2 questions is what leavingAMatchLetsTheNextOneStart shows a leave
        // writes, so the opponent has left.
        plays("Ann,Bob", "player2", 1, 2, 1000);
        // Four seconds let the screen pick up the leave and end the match.
        phone.sleep(4);
        assertEquals("30", phone.text(R.id.my_score));
        assertEquals(View.VISIBLE, phone.view(R.id.mywinner).getVisibility());
        // The coin game counts as one game in the host's FriendRecord.
        assertEquals(1L, (long) Phone.read("FriendRecord", "Ann").getLong("totalGames"));
        assertEquals(View.VISIBLE, phone.view(R.id.close).getVisibility());
        // Exactly one fragment is expected on the match screen after the early end.
        assertEquals(1, ((PlayingRegulars) phone.top()).getSupportFragmentManager().getFragments().size());

        // With the table deleted, finishing must still let a fresh online search run.
        db.collection("MyTable").document("Ann,Bob").delete();
        phone.follow().click(R.id.finish_btn).click(R.id.online).click(R.id.science);
        // Nobody is waiting, so the new search puts up its own waiting table keyed by name and
        // subject.
        assertTrue(Phone.read("MyTable", "Ann,Science").exists());
    }
}

/*
 * Checks the weekly and monthly score boards by seeding Firestore with players, week scores,
 * schedules and achievements. It moves the default time zone so the calendar falls on the weekday
 * a case needs. day runs before the sign-up in every test, and zone restores the real zone after
 * each one. player writes a user's Users, ID, Profile and Week documents together, while week and
 * schedule write the score and schedule documents the boards rank and count down from. rowText
 * reads one text from a named row, so ranks and scores are checked player by player.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Id;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.Schedule;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.WeekScore;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The weekly and monthly score boards, last week's and last month's results with their medals,
 * trophies and prize, and other players' profiles opened from the lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreBoardTest {
    /**
     * The real default zone, taken once when the class loads, so every day() call and zone()
     * measure from it.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    /** Puts the phone's clock on this day of the week at the same hour, by moving its zone whole days. */
    static void day(int dayOfWeek) {
        // Resetting first makes the weekday read in the real zone, so a second call does not stack
        // on an earlier shift.
        TimeZone.setDefault(ZONE);
        // DAY_OF_WEEK runs from SUNDAY 1 to SATURDAY 7, and adding 7 before % 7 keeps the shift
        // between 0 and 6. From Thursday (5) to Tuesday (3): (3 - 5 + 7) % 7 = 5 days ahead.
        int shift = (dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
        // The new zone's offset is the real offset at this instant plus whole days of 86400000 ms,
        // so the hour stays while the date moves. SimpleTimeZone built this way has a fixed offset
        // with no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + shift * 86400000, "day"));
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    void week(String name, int pasttotal, int total, int... weeks) {
        // weeks must hold at least four values, weeks 1 to 4. WeekScore takes total before
        // pasttotal, the reverse of this method's order.
        db().collection("Week").document(name).set(new WeekScore(name, weeks[0], weeks[1], weeks[2], weeks[3], total, pasttotal, false));
    }

    void player(String name, String school, int pasttotal, int total, int... weeks) {
        // Each player's uid is "uid" plus the name. It keys Users, and the ID document under the
        // plain name holds it.
        db().collection("Users").document("uid" + name).set(new User("uid" + name, name, "Doe", "19", name + "@mail.com", "pw",
                "Female", "android.resource://com.fendevik.gquiz/drawable/student", "", "gquiiz", school));
        db().collection("ID").document(name).set(new Id("uid" + name));
        db().collection("Profile").document(name).set(new Profile(0, 0, 4, 900, new ArrayList<>()));
        week(name, pasttotal, total, weeks);
    }

    void schedule(String week, int daysLeft) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, daysLeft);
        Schedule schedule = new Schedule();
        schedule.setWeek(week);
        // The end day is daysLeft days from today in the shifted zone, written as yyyy-MM-dd; the
        // price is set to "500".
        schedule.setEnd(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        schedule.setPrice("500");
        db().collection("Schedules").document("Month").set(schedule);
    }

    String rowText(Phone phone, int list, String name, int id) {
        // Finds the row by player name and reads one of its TextViews.
        return ((TextView) phone.row(list, name).findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyBoardPagesAndCountsDown() {
        day(Calendar.TUESDAY);
        Phone phone = Phone.signUp("Ann");
        // 25 players, P10 to P34, get week 3 scores of 1000 - i. P10 leads with 990, so P13 with
        // 987 ranks #4.
        for (int i = 10; i < 35; i++) player("P" + i, "", 0, 0, 0, 0, 1000 - i, 0);
        phone.click(R.id.scoreboard);
        assertEquals("Week 3", phone.text(R.id.week));
        assertEquals("#4", rowText(phone, R.id.score_recycler_view, "P13", R.id.textRank));
        assertEquals("987", rowText(phone, R.id.score_recycler_view, "P13", R.id.to_score));
        // One second of main looper time lets the countdown draw its day field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("05", phone.text(R.id.txtTimerDay));
        RecyclerView list = phone.view(R.id.score_recycler_view);
        // The first page holds 20 rows. After the drag there are 26: the 25 seeded players plus
        // Ann.
        assertEquals(20, list.getAdapter().getItemCount());
        phone.drag(R.id.score_recycler_view, 3000);
        assertEquals(26, list.getAdapter().getItemCount());
        // Opening the board marks Ann's scoreboard tutorial as seen.
        assertEquals(true, Phone.read("Tut", "Ann").get("scoreboard"));
        phone.click(R.id.viewAll);
        assertEquals(Arrays.asList("500", "250", "150"), Arrays.asList(phone.text(R.id.first_price), phone.text(R.id.second_price), phone.text(R.id.third_price)));
    }

    @Test
    public void monthlyBoardRanksTotals() {
        day(Calendar.TUESDAY);
        Phone phone = Phone.signUp("Ann");
        // Totals of 700 and 900 put Cid first and Bea #2 on the month board.
        player("Bea", "", 0, 700, 0, 0, 10, 0);
        player("Cid", "", 0, 900, 0, 0, 20, 0);
        phone.click(R.id.scoreboard);
        TabLayout tabs = phone.view(R.id.tabs);
        phone.tap(tabs.getTabAt(1).view);
        assertEquals("1 Weeks Left", phone.text(R.id.week_left));
        assertEquals("#2", rowText(phone, R.id.month_score_recycler_view, "Bea", R.id.textRank));
        assertEquals("700", rowText(phone, R.id.month_score_recycler_view, "Bea", R.id.to_score));
        phone.click(R.id.viewPrices);
        assertEquals(Arrays.asList("50¢", "30¢", "20¢"), Arrays.asList(phone.text(R.id.first_price), phone.text(R.id.second_price), phone.text(R.id.third_price)));
        // Closes the prices dialog so the row tap reaches the list.
        ShadowDialog.getLatestDialog().onBackPressed();
        phone.tap(phone.row(R.id.month_score_recycler_view, "Cid"));
        assertEquals("Cid", phone.text(R.id.mp_username));
    }

    static Acheivment ach(String name, String type, int value) {
        return new Acheivment(name, type, new ArrayList<>(Arrays.asList("earlier")), value);
    }

    @Test
    public void mondayShowsLastWeekAndAwardsMedal() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        // On Monday the weekend view shows week 2: Bea 300, Ann 200, Cid 100, so Ann finishes 2nd.
        player("Bea", "", 0, 900, 0, 300, 50, 0);
        player("Cid", "", 0, 800, 0, 100, 60, 0);
        week("Ann", 0, 100, 0, 200, 70, 0);
        db().collection("Achievements").document("Ann").set(new UpAch(Arrays.asList(ach("2nd", "medal", 1), ach("1st", "trophy", 1))));
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.weekend)).findViewById(R.id.viewResult));
        assertEquals("Week 2", phone.text(R.id.week));
        assertEquals("300", rowText(phone, R.id.score_recycler_view, "Bea", R.id.to_score));
        assertEquals("You Finished 2nd On The Weeks ScoreBoard", phone.text(R.id.finishdesc));
        // Collecting keeps the list at two entries. The one at index 1 now has value 2, with
        // "Week2 <month>, <year>" added after "earlier", and View's week2 marks the result as
        // seen.
        phone.click(R.id.collect);
        UpAch held = Phone.read("Achievements", "Ann").toObject(UpAch.class);
        assertEquals(2, held.getAcheivments().size());
        assertEquals(2, held.getAcheivments().get(1).getValue());
        assertEquals(Arrays.asList("earlier", "Week2 " + MCommon.thisMonth + ", " + Calendar.getInstance().get(Calendar.YEAR)), held.getAcheivments().get(1).getDesc());
        assertEquals(true, Phone.read("View", "Ann").get("week2"));
    }

    @Test
    public void monthEndShowsLastMonthAndPaysPrize() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        // A schedule at week 4 that ends in 6 days makes the month board read 0 weeks left and
        // open its result.
        schedule("4", 6);
        // 25 players get past totals from 490 down to 466, all below Ann's 900. Ann is 1st for the
        // month, and P34, the lowest, will rank #26.
        for (int i = 10; i < 35; i++) player("P" + i, "", 500 - i, i, 0, 0, 0, 0);
        week("Ann", 900, 0, 0, 0, 0, 0);
        db().collection("Achievements").document("Ann").set(new UpAch(Arrays.asList(ach("2nd", "medal", 1), ach("1st", "trophy", 1))));
        phone.click(R.id.scoreboard);
        TabLayout tabs = phone.view(R.id.tabs);
        phone.tap(tabs.getTabAt(1).view);
        assertEquals("0 Weeks Left", phone.text(R.id.week_left));
        phone.tap(((View) phone.view(R.id.month)).findViewById(R.id.viewResult));
        assertEquals(MCommon.thisMonth, phone.text(R.id.week));
        assertEquals("You Finished 1st On The Months ScoreBoard", phone.text(R.id.mfinishdesc));
        assertEquals("50¢", phone.text(R.id.amt));
        phone.click(R.id.mcollect).type(R.id.confirm_number, "0241234567").click(R.id.correct);
        // For this number the mtn option ends up checked.
        assertEquals(true, ((RadioButton) phone.view(R.id.mtn)).isChecked());
        assertEquals("An Amount Of 50¢ Will Be Credited To 0241234567 Click Confirm To Proceed or Change To change The Number", phone.text(R.id.text));
        phone.click(R.id.btn_confirm).click(android.R.id.button1);
        // Confirming stores the number as the user's contact and as Won in Ann's Request. The
        // trophy list again stays at two, with index 1 at value 2, and Week's end becomes true.
        assertEquals("0241234567", Phone.read("Users", FirebaseAuth.getInstance().getUid()).getString("contact"));
        assertEquals("0241234567", Phone.read("Request", "Ann").getString("Won"));
        UpAch held = Phone.read("Achievements", "Ann").toObject(UpAch.class);
        assertEquals(2, held.getAcheivments().size());
        assertEquals(2, held.getAcheivments().get(1).getValue());
        assertEquals(true, Phone.read("Week", "Ann").get("end"));
        phone.click(android.R.id.button1).drag(R.id.score_recycler_view, 3000);
        // After the drag, P34 is #26 on last month's board: Ann first, then the 25 players.
        assertEquals("#26", rowText(phone, R.id.score_recycler_view, "P34", R.id.textRank));
        phone.click(R.id.close_dialog).tap(tabs.getTabAt(0).view).tap(((View) phone.view(R.id.weekend)).findViewById(R.id.viewResult));
        // With the schedule at week 4, the weekly result shows the week before it, Week 3.
        assertEquals("Week 3", phone.text(R.id.week));
    }

    @Test
    public void previewsPlayersFromListsAndInvites() {
        day(Calendar.TUESDAY);
        Phone.signUp("Ann");
        db().collection("Users").document(FirebaseAuth.getInstance().getUid()).update("school", "Riverside Academy");
        Phone phone = Phone.start();
        player("Bea", "Hilltop College", 0, 0, 0, 0, 300, 0);
        player("Cid", "", 0, 0, 0, 0, 200, 0);
        db().collection("Record").document("Bea").set(new UserRecord(10, 50, 40, 4, 2, 100, 200, 0, 0, "300"));
        db().collection("Achievements").document("Bea").set(new UpAch(Arrays.asList(ach("1st", "medal", 2))));
        phone.click(R.id.scoreboard).tap(phone.row(R.id.score_recycler_view, "Bea"));
        // The preview and the full stats show the seeded Record's figures, 10 plays and 4 failed
        // beside 60%, and the school from Users.
        assertEquals(Arrays.asList("Bea", "4", "10", "60%", "Hilltop College"), Arrays.asList(phone.text(R.id.mp_username),
                phone.text(R.id.cu_level), phone.text(R.id.mp_total_plays), phone.text(R.id.mp_win_per), phone.text(R.id.mp_school)));
        assertEquals(View.GONE, phone.view(R.id.noAch).getVisibility());
        phone.click(R.id.full_stat);
        assertEquals(Arrays.asList("60%", "4", "300"), Arrays.asList(phone.text(R.id.percent), phone.text(R.id.failed_text), phone.text(R.id.score_text)));
        // From the full picture, the school logo opens Hilltop College's page.
        phone.click(R.id.close).click(R.id.mp_userImage).click(R.id.full_image).click(R.id.schhoolLogo);
        assertEquals("Hilltop College", phone.text(R.id.sc_name));
        NavigationView nav = phone.view(R.id.nav_view);
        // Reaches the users list through the drawer menu.
        nav.getMenu().performIdentifierAction(R.id.nav_users, 0);
        phone.follow().tap(phone.row(R.id.users_recycler_view, "Cid"));
        assertEquals(View.VISIBLE, phone.view(R.id.noAch).getVisibility());
        // Inviting Cid writes a notice whose message is Ann's school, Riverside Academy.
        phone.click(R.id.invite).click(android.R.id.button1);
        assertEquals("Riverside Academy", Phone.read("Notification", "Cid").toObject(NotifList.class).getNotifList().get(0).getMessage());
    }

    @Test
    public void weekOneResultShowsWeekFourAndFullRank() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        schedule("1", 6);
        // 11 players, P10 to P20, get week 4 scores from 990 down to 980. Ann's 5 puts her 12th,
        // and no collect button shows.
        for (int i = 10; i < 21; i++) player("P" + i, "", 0, 0, 0, 0, 0, 1000 - i);
        week("Ann", 0, 0, 0, 0, 0, 5);
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.weekend)).findViewById(R.id.viewResult));
        // A schedule at week 1 makes last week wrap round to Week 4.
        assertEquals("Week 4", phone.text(R.id.week));
        assertEquals("990", rowText(phone, R.id.score_recycler_view, "P10", R.id.to_score));
        assertEquals("You Finished 12th", phone.text(R.id.finishdesc));
        assertEquals(View.GONE, phone.view(R.id.collect).getVisibility());
    }

    @Test
    public void emptyWeekAndPlayerWithoutIdStillShowBoards() {
        day(Calendar.TUESDAY);
        Phone phone = Phone.signUp("Ann");
        // With Ann's own Week document gone, both boards must still hide their spinners.
        db().collection("Week").document("Ann").delete();
        phone.click(R.id.scoreboard);
        View month = phone.view(R.id.month_score_recycler_view);
        assertEquals(View.GONE, phone.view(R.id.progress_load).getVisibility());
        assertEquals(View.GONE, ((View) month.getParent()).findViewById(R.id.progress_load).getVisibility());
        phone.top().onBackPressed();
        player("Bea", "", 0, 20, 0, 0, 9, 0);
        // Ghost has a Week document but no Users or ID document, and both boards still list two
        // rows.
        week("Ghost", 0, 10, 0, 0, 5, 0);
        phone.follow().click(R.id.scoreboard);
        assertEquals(2, ((RecyclerView) phone.view(R.id.score_recycler_view)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) phone.view(R.id.month_score_recycler_view)).getAdapter().getItemCount());
    }

    // A player without a picture is listed on last week's and this week's boards
    @Test
    public void aPlayerWithoutAPictureIsListed() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        player("Bea", "", 0, 900, 0, 300, 50, 0);
        // Bea's profileImage is cleared to null before the boards open.
        db().collection("Users").document("uidBea").update("profileImage", null);
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.weekend)).findViewById(R.id.viewResult));
        assertEquals("300", rowText(phone, R.id.score_recycler_view, "Bea", R.id.to_score));
        phone.click(R.id.close_dialog);
        assertEquals("50", rowText(phone, R.id.score_recycler_view, "Bea", R.id.to_score));
    }

    // Fourth on the month has no prize; a stored list with nothing in it gets its first trophy
    @Test
    public void monthEndBeyondTheTopThree() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        schedule("4", 6);
        // P1 to P3 have past totals of 999, 998 and 997, all above Ann's 900. She is 4th, is paid
        // 0¢, and her empty achievement list gets a "4th" entry.
        for (int i = 1; i < 4; i++) player("P" + i, "", 1000 - i, 0, 0, 0, 0, 0);
        week("Ann", 900, 0, 0, 0, 0, 0);
        db().collection("Achievements").document("Ann").set(new UpAch(new ArrayList<>()));
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.month)).findViewById(R.id.viewResult));
        assertEquals("0¢", phone.text(R.id.amt));
        phone.click(R.id.mcollect);
        assertEquals("4th", Phone.read("Achievements", "Ann").toObject(UpAch.class).getAcheivments().get(0).getName());
    }

    // A stored list with nothing in it gets its first medal
    @Test
    public void weekEndMedalIntoAnEmptyList() {
        day(Calendar.MONDAY);
        Phone phone = Phone.signUp("Ann");
        player("Bea", "", 0, 900, 0, 300, 50, 0);
        week("Ann", 0, 100, 0, 200, 70, 0);
        // Bea's week 2 score of 300 beats Ann's 200, so the first entry stored is "2nd".
        db().collection("Achievements").document("Ann").set(new UpAch(new ArrayList<>()));
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.weekend)).findViewById(R.id.viewResult)).click(R.id.collect);
        assertEquals("2nd", Phone.read("Achievements", "Ann").toObject(UpAch.class).getAcheivments().get(0).getName());
    }

    @Test
    public void monthPrizeGoesToKeptContact() {
        day(Calendar.MONDAY);
        Phone.signUp("Ann");
        // The contact already on Ann's user document is offered in the confirm text with no number
        // typed; Phone.start reopens the app after the change.
        db().collection("Users").document(FirebaseAuth.getInstance().getUid()).update("contact", "0501234567");
        Phone phone = Phone.start();
        schedule("4", 6);
        week("Ann", 900, 0, 0, 0, 0, 0);
        phone.click(R.id.scoreboard).tap(((View) phone.view(R.id.month)).findViewById(R.id.viewResult)).click(R.id.mcollect);
        assertEquals("An Amount Of 50¢ Will Be Credited To 0501234567 Click Confirm To Proceed or Change To change The Number", phone.text(R.id.text));
        // Even when the next dialog is left by its second button, Won holds the kept contact.
        phone.click(R.id.btn_confirm).click(android.R.id.button2);
        assertEquals("0501234567", Phone.read("Request", "Ann").getString("Won"));
    }
}

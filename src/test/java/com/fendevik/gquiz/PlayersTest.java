/*
 * Drives the players, friends and schools screens through Phone, signing several players up or in
 * one after another against the same FirebaseAuth and Firestore instances, so a later player sees
 * what an earlier one wrote. next closes the previous phone and signs out before each new sign-up.
 * stored reads a field back from the store, so each test can check both the screen and the
 * documents behind it. filtered, rows and tap wrap the steps most tests repeat: waiting on a
 * list's search filter, counting adapter rows, and clicking a row or a view inside it before
 * calling follow.
 */
package com.fendevik.gquiz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Players, friends and schools, with several players signed up in turn on one store. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /** The next player signs up on the same store; the one before has put their phone away. */
    static Phone next(Phone before, String first) {
        // The old phone is closed and the shared auth is signed out before the sign-up, so the
        // next player starts with no one signed in.
        before.close();
        FirebaseAuth.getInstance().signOut();
        return Phone.signUp(first);
    }

    static Object stored(String collection, String id, String field) {
        // DocumentSnapshot.get gives null for a field the document does not hold, and the
        // assertNull on Cat's notices relies on that.
        return Phone.read(collection, id).get(field);
    }

    /** Lets a list's search filter (it runs on a thread of its own) publish what it found. */
    static Phone filtered(Phone phone) throws InterruptedException {
        // Five rounds of a 60 ms sleep, about 300 ms in all, each followed by follow(), give the
        // filter's thread time to finish before the caller counts rows.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            phone.follow();
        }
        return phone;
    }

    static int rows(Phone phone, int list) {
        // Counts what the adapter holds, not what is laid out, so rows scrolled out of view still
        // count.
        return ((RecyclerView) phone.view(list)).getAdapter().getItemCount();
    }

    static Phone tap(Phone phone, View row, int id) {
        (id == 0 ? row : row.findViewById(id)).performClick();
        return phone.follow();
    }

    @Test
    public void playersListPagesSearchesAndAnswersFriendRequests() throws Exception {
        Phone bob = next(Phone.signUp("Ann"), "Bob");
        // Seeds 35 extra users, u10 to u44. Only u44 is named Zed, and no P name contains "zed",
        // so a search for it can match just one.
        for (int i = 10; i < 45; i++) {
            Map<String, Object> user = new HashMap<>();
            user.put("firstName", i == 44 ? "Zed" : "P" + i);
            user.put("school", "");
            FirebaseFirestore.getInstance().collection("Users").document("u" + i).set(user);
        }
        bob.menu(R.id.nav_users);
        assertEquals(29, rows(bob, R.id.users_recycler_view)); // a page of 30, Bob's own left out
        RecyclerView list = bob.view(R.id.users_recycler_view);
        long t = SystemClock.uptimeMillis(); // the player drags the list up to its end: the next page comes
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // The moves step 10 pixels at a time from y 390 up past -4000 before the finger lifts, all
        // stamped with the same time t.
        for (int y = 390; y > -4000; y -= 10) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -4000, 0));
        bob.follow();
        // 36 is every other player: the 35 seeded users plus Ann, with Bob left out.
        assertEquals(36, rows(bob, R.id.users_recycler_view));
        // Lower case "zed" still finds Zed, so the search ignores case.
        filtered(bob.type(R.id.search_bar, "zed"));
        assertEquals(1, rows(bob, R.id.users_recycler_view));
        // Clearing the search brings back the full list, so Ann's row can be found.
        filtered(bob.type(R.id.search_bar, ""));
        View ann = bob.row(R.id.users_recycler_view, "Ann");
        tap(bob, ann, R.id.add);
        assertEquals(View.VISIBLE, ann.findViewById(R.id.sent).getVisibility());
        // Friend entries are "name,state" strings: the sender holds "Ann,sent" and the receiver
        // holds "Bob,request".
        assertEquals(asList("Ann,sent"), stored("Friends", "Bob", "friends"));
        assertEquals(asList("Bob,request"), stored("Friends", "Ann", "friends"));

        bob.close();
        // Ann signs in rather than up, reusing the account made at the start of the test.
        Phone annsPhone = Phone.signIn("Ann").menu(R.id.nav_users);
        View bobsRow = annsPhone.row(R.id.users_recycler_view, "Bob");
        assertEquals(View.VISIBLE, bobsRow.findViewById(R.id.respond).getVisibility());
        tap(annsPhone, bobsRow, R.id.respond);
        // Answering the request turns both entries into bare names, which is how an accepted
        // friend is stored.
        assertEquals(asList("Bob"), stored("Friends", "Ann", "friends"));
        assertEquals(asList("Ann"), stored("Friends", "Bob", "friends"));
    }

    /** "subject message" of each notice in the player's Notification document, oldest first. */
    @SuppressWarnings("unchecked")
    static List<String> notices(String first) {
        List<String> seen = new ArrayList<>();
        // Each notice's subject and message are joined by one space; a subject "joined" with the
        // message "Ann,Bob" gives "joined Ann,Bob".
        for (Map<String, Object> notice : (List<Map<String, Object>>) stored("Notification", first, "notifList")) {
            seen.add(notice.get("subject") + " " + notice.get("message"));
        }
        return seen;
    }

    static Phone openSchool(Phone phone, String name) {
        // Rows are found by part of their name, so "Riverside" opens Riverside Academy; the id 0
        // clicks the row itself.
        return tap(phone.menu(R.id.nav_schools), phone.row(R.id.school_recycler_view, name), 0);
    }

    @Test
    public void schoolsListSearchJoinLeaveAndRequest() throws Exception {
        Phone ann = Phone.signUp("Ann").menu(R.id.nav_schools);
        // The hint's count of 2 matches the two schools these tests open, Riverside Academy and
        // Hilltop College.
        assertEquals("Search Through Over 2 Schools", ((TextInputLayout) ann.view(R.id.search_bar)).getEditText().getHint().toString());
        filtered(ann.type(R.id.search_bar, "hill"));
        assertEquals(1, rows(ann, R.id.school_recycler_view));
        ann.row(R.id.school_recycler_view, "Hilltop College");
        // The row was found by "Riverside", yet the dialog's message names the full school.
        openSchool(ann, "Riverside").click(R.id.join);
        assertEquals("You Have Successfully Joined Riverside Academy", ann.text(android.R.id.message));
        Phone bob = openSchool(next(ann, "Bob"), "Riverside").click(R.id.join);
        Phone cat = openSchool(next(bob, "Cat"), "Riverside").click(R.id.join);
        // studentname keeps the members in the order they joined.
        assertEquals(asList("Ann", "Bob", "Cat"), stored("School", "Riverside Academy", "studentname"));
        // After the last next, the signed-in uid is Cat's, so this reads Cat's user document.
        assertEquals("Riverside Academy", stored("Users", FirebaseAuth.getInstance().getUid(), "school"));
        assertEquals("3", cat.text(R.id.ts_count));
        // Each earlier member holds a single "joined" notice whose message grows with every join,
        // not one notice per join: Ann's names all three, and Bob's starts at himself.
        assertEquals(asList("joined Ann,Bob,Cat"), notices("Ann"));
        assertEquals(asList("joined Bob,Cat"), notices("Bob"));
        assertNull(stored("Notification", "Cat,new", "notifList"));

        tap(cat, cat.row(R.id.view_recycler_view, "Ann"), 0);
        assertEquals("Ann", cat.text(R.id.mp_username));
        // While Cat is in Riverside Academy, joining another school is refused with a message
        // naming both schools.
        openSchool(cat.click(R.id.close), "Hilltop").click(R.id.join);
        assertEquals("To Join Hilltop College You First Have To Leave Riverside Academy", cat.text(android.R.id.message));
        // Join on the school Cat already belongs to takes her out of it. She drops out of
        // studentname, her school becomes "", and each remaining member gets a "left Cat" notice
        // after the joined one.
        openSchool(cat, "Riverside").click(R.id.join);
        assertEquals(asList("Ann", "Bob"), stored("School", "Riverside Academy", "studentname"));
        assertEquals("", stored("Users", FirebaseAuth.getInstance().getUid(), "school"));
        assertEquals(asList("joined Ann,Bob,Cat", "left Cat"), notices("Ann"));
        assertEquals(asList("joined Bob,Cat", "left Cat"), notices("Bob"));

        // A school added by this player does not enter the list; it only writes the name into
        // Cat's Request document.
        cat.click(R.id.back).click(R.id.addSchool).type(R.id.school, "Lakeside").click(R.id.btn_confirm);
        assertEquals("Lakeside", stored("Request", "Cat", "Request"));
    }

    @Test
    public void anAdminAddsASchoolThatAPlayerFindsAndJoins() throws Exception {
        // Kestrel's addition goes straight into the school list, where the next line finds it.
        Phone kestrel = Phone.signUp("Kestrel").menu(R.id.nav_schools).click(R.id.addSchool)
                .type(R.id.school, "Lakeside High").click(R.id.btn_confirm);
        kestrel.row(R.id.school_recycler_view, "Lakeside High");
        Phone ann = next(kestrel, "Ann").menu(R.id.nav_schools);
        filtered(ann.type(R.id.search_bar, "lake"));
        assertEquals(1, rows(ann, R.id.school_recycler_view));
        tap(ann, ann.row(R.id.school_recycler_view, "Lakeside High"), 0).click(R.id.join);
        assertEquals("You Have Successfully Joined Lakeside High", ann.text(android.R.id.message));
        assertEquals(asList("Ann"), stored("School", "Lakeside High", "studentname"));
    }

    @Test
    public void acceptingASchoolInvitationFromTheNotifications() {
        // Bob signs up first and is signed out, so Ann, once in Riverside Academy, can invite him
        // from his profile; button1 is the dialog's positive button.
        Phone ann = openSchool(next(Phone.signUp("Bob"), "Ann"), "Riverside").click(R.id.join).menu(R.id.nav_users);
        tap(ann, ann.row(R.id.users_recycler_view, "Bob"), 0).click(R.id.invite).click(android.R.id.button1);
        ann.close();
        Phone bob = Phone.signIn("Bob").click(R.id.notification);
        assertEquals("You Have Been Invited By Ann To Join Riverside Academy", bob.text(R.id.message));
        bob.click(R.id.accept);
        assertEquals("Riverside Academy", bob.text(R.id.sc_name));
        // Accepting clears Bob's notices and adds "acceptjoin Riverside Academy" to Ann's. Bob is
        // listed as a member only after he presses join on the school page that opens.
        assertEquals(asList(), notices("Bob"));
        assertEquals(asList("joined Ann", "acceptjoin Riverside Academy"), notices("Ann"));
        bob.click(R.id.join);
        assertEquals(asList("Ann", "Bob"), stored("School", "Riverside Academy", "studentname"));
    }

    @Test
    public void aFriendWhoAskedForAMatchStaysAFriendAndOnlineFriendsAreCounted() {
        Phone ann = next(next(Phone.signUp("Bob"), "Cat"), "Ann");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> friends = new HashMap<>();
        // "Bob,play" carries a state after the comma, yet Bob's row shows neither add nor respond,
        // so it still counts as a friend; "Cat" is a bare name.
        friends.put("friends", asList("Bob,play", "Cat"));
        db.collection("Friends").document("Ann").set(friends);
        Map<String, Object> online = new HashMap<>();
        online.put("online", "true");
        // The online state is stored as the string "true", not a boolean.
        db.collection("Online").document("Cat").set(online);
        Map<String, Object> medal = new HashMap<>();
        medal.put("name", "1st");
        medal.put("type", "Medal");
        medal.put("desc", asList("2020"));
        medal.put("value", 1);
        Map<String, Object> achievements = new HashMap<>();
        // The field name acheivments is used as stored; Bob's medal must not appear on Cat's
        // profile.
        achievements.put("acheivments", asList(medal));
        db.collection("Achievements").document("Bob").set(achievements);

        View bob = ann.menu(R.id.nav_users).row(R.id.users_recycler_view, "Bob");
        assertEquals(View.GONE, bob.findViewById(R.id.respond).getVisibility());
        assertEquals(View.GONE, bob.findViewById(R.id.add).getVisibility());
        tap(ann, bob, 0).click(R.id.close);
        tap(ann, ann.row(R.id.users_recycler_view, "Cat"), 0);
        assertEquals(View.VISIBLE, ann.view(R.id.noAch).getVisibility()); // not Bob's medal

        ann.click(R.id.close).menu(R.id.nav_home).click(R.id.friendds);
        // Of the two listed friends only Cat is online, so the count reads 1 while both rows show.
        assertEquals("1", ann.text(R.id.count));
        assertEquals(2, rows(ann, R.id.friends_recycler));
    }

    // A search typed while the next page is on its way lists each player once
    @Test
    public void aSearchTypedWhileAPageLoadsListsEachPlayerOnce() throws Exception {
        Phone bob = next(Phone.signUp("Ann"), "Bob");
        for (int i = 10; i < 45; i++) {
            Map<String, Object> user = new HashMap<>();
            user.put("firstName", i == 44 ? "Zed" : "P" + i);
            FirebaseFirestore.getInstance().collection("Users").document("u" + i).set(user);
        }
        RecyclerView list = bob.menu(R.id.nav_users).view(R.id.users_recycler_view);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 390; y > -4000; y -= 10) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -4000, 0));
        // No follow runs between the lift and the typing, so the search starts while the page is
        // pending; one row means Zed was not listed twice.
        filtered(bob.type(R.id.search_bar, "zed"));
        assertEquals(1, rows(bob, R.id.users_recycler_view));
    }

    // Only sent requests and no friends at all both say so, with no spinner left
    @Test
    public void friendsWithOnlyASentRequestOrNoneAtAllShowNoFriends() {
        // A new player with no Friends document sees the no-friends view.
        Phone ann = Phone.signUp("Ann").click(R.id.friendds);
        assertEquals(View.VISIBLE, ann.view(R.id.nofriends).getVisibility());
        ann.click(R.id.close).menu(R.id.nav_home);
        Map<String, Object> friends = new HashMap<>();
        friends.put("friends", asList("Bob,sent"));
        FirebaseFirestore.getInstance().collection("Friends").document("Ann").set(friends);
        // Ann's only entry is "Bob,sent", an outgoing request, which must still read as no friends
        // and leave the progress spinner hidden.
        ann.follow().click(R.id.friendds);
        assertEquals(View.VISIBLE, ann.view(R.id.nofriends).getVisibility());
        assertEquals(View.GONE, ann.view(R.id.progress).getVisibility());
    }
}

/*
 * Robolectric tests of what a player meets when the app starts. The first test signs up a new
 * player and checks the home fragment, level 1 and a "0 coins" subtitle. It then fires each
 * navigation-drawer entry in turn and checks which fragment fills fragment_layout. The second test
 * writes four MyTable documents straight to FirebaseFirestore, runs Phone.start() and reads them
 * back through Phone.read. Only the ids that hold the player's name as a whole comma-separated
 * part should be gone.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.fragments.AchievmentFragment;
import com.fendevik.gquiz.fragments.ChallengeFragment;
import com.fendevik.gquiz.fragments.Feedback;
import com.fendevik.gquiz.fragments.HomeFragment;
import com.fendevik.gquiz.fragments.ProfileFragment;
import com.fendevik.gquiz.fragments.QuizFragment;
import com.fendevik.gquiz.fragments.SchoolFragment;
import com.fendevik.gquiz.fragments.ShopFragment;
import com.fendevik.gquiz.fragments.UsersFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewPlayerLandsHomeAndEveryMenuEntryOpensItsScreen() {
        Phone phone = Phone.signUp("Ann");
        AppCompatActivity main = (AppCompatActivity) phone.top();
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
        assertEquals("Level 1", phone.text(R.id.current_level));
        // The coin count is shown as the action bar's subtitle, not in a view, so it is read from
        // getSupportActionBar().
        assertEquals("0 coins", main.getSupportActionBar().getSubtitle());

        NavigationView nav = main.findViewById(R.id.nav_view);
        // entries[i] must open screens[i], so the two arrays must keep the same length and order.
        // nav_home comes last, so the loop also checks that home can be reopened from another
        // screen.
        int[] entries = {R.id.nav_quiz, R.id.nav_challenge, R.id.nav_shop, R.id.nav_achievements, R.id.nav_schools,
                R.id.nav_users, R.id.nav_profile, R.id.nav_feedback, R.id.nav_home};
        Class<?>[] screens = {QuizFragment.class, ChallengeFragment.class, ShopFragment.class, AchievmentFragment.class,
                SchoolFragment.class, UsersFragment.class, ProfileFragment.class, Feedback.class, HomeFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // performIdentifierAction runs the item's action as a tap would. The fragment is
            // checked only after phone.follow(), not straight after the action.
            nav.getMenu().performIdentifierAction(entries[i], 0);
            phone.follow();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
        }
    }

    // At the start the player's own match tables go, and no other player's
    @Test
    public void theStartClearsOnlyThePlayersOwnTables() {
        Phone.signUp("Ann");
        // "Ann,Science" and "Bob,Ann" hold Ann as a whole comma-separated part. "Anna,Science" and
        // "Joanne" hold "Ann" only inside a longer name, so a start that deleted by substring
        // would wrongly remove them too.
        for (String table : new String[] {"Ann,Science", "Bob,Ann", "Anna,Science", "Joanne"}) {
            // In the in-memory store, set() writes the document at once and only its task
            // completes later, so the documents exist before Phone.start() without waiting.
            FirebaseFirestore.getInstance().collection("MyTable").document(table).set(Collections.singletonMap("play", false));
        }
        Phone.start();
        assertFalse(Phone.read("MyTable", "Ann,Science").exists());
        assertFalse(Phone.read("MyTable", "Bob,Ann").exists());
        assertTrue(Phone.read("MyTable", "Anna,Science").exists());
        assertTrue(Phone.read("MyTable", "Joanne").exists());
    }
}

/*
 * Drives a signed-up player through the shop, the spin wheel, promo codes, the profile edit, the
 * achievements list and feedback under Robolectric, then checks both the screen and the Firestore
 * documents the app wrote. Each test starts from Phone.signUp, which leaves a player named after
 * its argument signed in. Tests often seed documents through store() before opening a menu, so the
 * screen loads the seeded state. Results are read back with read, which gives null for a missing
 * document, and with held, which also fails when an item name appears twice in the player's
 * addItems list.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.Model.Promo;
import com.fendevik.gquiz.Model.UpAch;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The shop, the spin, promo codes, the own profile, own achievements and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * Default Firestore instance, used to seed documents before a screen is opened.
     */
    private static FirebaseFirestore store() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * Gives the field map of one document, or null when the document does not exist, so a deletion
     * can be checked with assertNull.
     */
    private static Map<String, Object> read(String collection, String id) {
        return Phone.read(collection, id).getData();
    }

    // The total of the one addItems entry with this name (null when there is none)
    @SuppressWarnings("unchecked")
    private static Long held(Phone phone, String item) {
        Long total = null;
        // Reads the addItems list of Ann's profile, and every test in this class signs up as Ann.
        for (Map<String, Object> e : (List<Map<String, Object>>) read("Profile", "Ann").get("addItems")) {
            if (item.equals(e.get("name"))) {
                // A second entry with the same name fails here rather than being added up, so
                // buying or winning an item must raise the existing total instead of appending a
                // new entry.
                assertNull("one " + item + " entry", total);
                total = (Long) e.get("total");
            }
        }
        return total;
    }

    @Test
    public void buysAnItemAndReadsAboutIt() {
        Phone phone = Phone.signUp("Ann");
        // Seeds 130 coins, and the 10 sec item costs 50, so one purchase leaves 130 - 50 = 80.
        store().collection("Profile").document("Ann").update("coins", 130);
        phone.menu(R.id.nav_shop).clickRow(R.id.item_recycle, "10 sec", R.id.item_btn_buy);
        assertEquals("Purchase Complete", phone.text(android.R.id.message));
        assertEquals(80L, read("Profile", "Ann").get("coins"));
        // A new player already holds one 10 sec (see refusesWhatTheChecksRefuse), so the purchase
        // raises that same entry from 1 to 2.
        assertEquals(Long.valueOf(2), held(phone, "10 sec"));
        // button1 closes the purchase dialog; passing 0 instead of a button id clicks the row
        // itself, which opens the item's description.
        phone.click(android.R.id.button1).clickRow(R.id.item_recycle, "60 sec", 0);
        assertEquals("Adds 60 seconds when the time runs out.", phone.text(R.id.view_item_description));
    }

    @Test
    public void spinsTheWheelAndCollectsWhatItShows() {
        Phone phone = Phone.signUp("Ann");
        // arrayUnion adds one Spin entry while keeping the items given at sign-up.
        store().collection("Profile").document("Ann").update("addItems", FieldValue.arrayUnion(new AddItem("Spin", 1)));
        // The first stop click starts the wheel and the second stops it; the sleep lets it come to
        // rest before the prize is read.
        phone.menu(R.id.nav_shop).clickRow(R.id.spin_recycle, "Spin", 0).click(R.id.stop).click(R.id.stop).sleep(10);
        String prize = phone.text(R.id.name);
        long amount = Long.parseLong(phone.text(R.id.value));
        assertEquals("0", phone.text(R.id.amount));
        phone.click(R.id.collect);
        // The prize is random, so each expectation is chosen from what was shown: coins rise from
        // 0 only when the prize is Coins.
        assertEquals(prize.equals("Coins") ? amount : 0L, read("Profile", "Ann").get("coins"));
        // The one spin held is used up, so the Spin total is 0 unless the prize was more spins.
        assertEquals(Long.valueOf(prize.equals("Spin") ? amount : 0), held(phone, "Spin"));
        if (prize.startsWith("Plus")) {
            // A 10 sec prize adds to the 10 sec held from sign-up, hence amount + 1; a 30 sec
            // prize starts from none.
            assertEquals(Long.valueOf(prize.contains("10") ? amount + 1 : amount), held(phone, prize.contains("10") ? "10 sec" : "30 sec"));
        }
    }

    @Test
    public void redeemsAPromoCode() {
        Phone phone = Phone.signUp("Ann");
        phone.menu(R.id.nav_shop).click(R.id.usePromo).type(R.id.confirm_promo, "WELCOME").click(R.id.btn_confirmpromo);
        // The same 4 appears as the code's stored total below, so each redemption lowers that
        // total by one.
        assertEquals("Promo Successful! you have 4 usage left", phone.text(R.id.promo_desc));
        // recieve_all credits all of the code's rewards at once: 100 coins and one 60 sec.
        phone.click(R.id.recieve_all);
        assertEquals(100L, read("Profile", "Ann").get("coins"));
        assertEquals(Long.valueOf(1), held(phone, "60 sec"));
        assertEquals(4L, read("PromoCode", "WELCOME").get("total"));
    }

    @Test
    public void editsTheOwnNamesAndPassword() {
        // The sign-up password secret1 must be confirmed before the name fields open; checkedtick
        // shows a summary of the changes, and button1 accepts it.
        Phone phone = Phone.signUp("Ann").menu(R.id.nav_profile).click(R.id.edit_fields)
                .type(R.id.confirm_password, "secret1").click(R.id.btn_confirm)
                .type(R.id.edit_first_name, "Bea").type(R.id.edit_last_name, "Brown").type(R.id.edit_password, "secret2")
                .click(R.id.checkedtick).click(android.R.id.button1).menu(R.id.nav_profile);
        assertEquals("Bea", phone.text(R.id.myfirstName));
        assertEquals("Brown", phone.text(R.id.myLastName));
        // Renaming moves the player's documents: the Profile keyed by the old first name is gone,
        // while Profile, Week and ID now exist under the new name.
        assertNull(read("Profile", "Ann"));
        assertNotNull(read("Profile", "Bea"));
        assertEquals("Bea", read("Week", "Bea").get("name"));
        Map<String, Object> user = read("Users", (String) read("ID", "Bea").get("userId"));
        // The Users document holds no password; the new password is checked by actually signing in
        // with it.
        assertNull(user.get("password"));
        Task<?> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@mail.com", "secret2");
        // Runs pending work so the asynchronous sign-in task has finished before its result is
        // read.
        phone.follow();
        assertTrue(signIn.isSuccessful());
    }

    // The edit shows no password, old or new; a name in use (here an admin's) is refused and its
    // player's documents stay theirs
    @Test
    public void theProfileEditShowsNoPasswordAndRefusesANameInUse() {
        // Kestrel signs up and out first, so that name is taken and its uid can later show that
        // its ID document was not overwritten.
        Phone.signUp("Kestrel");
        String kestrel = FirebaseAuth.getInstance().getUid();
        FirebaseAuth.getInstance().signOut();
        Phone phone = Phone.signUp("Ann").menu(R.id.nav_profile).click(R.id.edit_fields)
                .type(R.id.confirm_password, "secret1").click(R.id.btn_confirm);
        assertEquals("", phone.text(R.id.edit_password));
        phone.type(R.id.edit_password, "secret2").click(R.id.checkedtick);
        // With only the password changed, the summary lists just Password; button2 dismisses it so
        // the edit can go on.
        assertEquals("The Following Fields Were Changed\nPassword\n", phone.text(android.R.id.message));
        // Clearing the password leaves only the name change, which is refused with a toast after
        // the confirmation.
        phone.click(android.R.id.button2).type(R.id.edit_password, "").type(R.id.edit_first_name, "Kestrel")
                .click(R.id.checkedtick).click(android.R.id.button1);
        assertEquals("Username Already Exist Try Adding Numbers To Your Name", ShadowToast.getTextOfLatestToast());
        assertEquals(kestrel, read("ID", "Kestrel").get("userId"));
        assertNotNull(read("Profile", "Ann"));
    }

    @Test
    public void showsTheOwnAchievementsAndTheirDetail() {
        Phone phone = Phone.signUp("Ann");
        // Both achievements are named 1st but differ in type; the first row shows the medal's
        // count, 2, and its detail is titled 1st Medal.
        store().collection("Achievements").document("Ann").set(new UpAch(Arrays.asList(
                new Acheivment("1st", "medal", Arrays.asList("May, 2024"), 2),
                new Acheivment("1st", "trophy", Arrays.asList("June, 2024"), 1))));
        RecyclerView list = phone.menu(R.id.nav_achievements).view(R.id.achv_recycle);
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.ach_count)).getText().toString());
        phone.clickRow(R.id.achv_recycle, "1st", 0);
        assertEquals("1st Medal", phone.text(R.id.name));
        assertEquals("2", phone.text(R.id.count));
        // The detail list has one row per entry in the medal's date list, which holds one.
        assertEquals(1, ((RecyclerView) phone.view(R.id.ach)).getChildCount());
    }

    @Test
    public void sendsFeedback() {
        Phone phone = Phone.signUp("Ann").menu(R.id.nav_feedback).type(R.id.feed, "The timer stops").click(R.id.send);
        assertEquals("Thank You For Reporting You Issues We Will Send You A Feedback Soon", phone.text(android.R.id.message));
        assertEquals(Arrays.asList("The timer stops"), read("FeedBack", "Ann").get("list"));
        // Sending also posts a notification to the player whose text mentions feedback.
        assertTrue(read("Notification", "Ann").get("notifList").toString().contains("feedback"));
    }

    // Not enough coins (and the spend-coins task is not credited), no spin held, a wrong password,
    // empty feedback
    @Test
    public void refusesWhatTheChecksRefuse() {
        Phone phone = Phone.signUp("Ann");
        // A spend-coins task (type sc) starts at progress 0, so a refused purchase can be shown
        // not to advance it.
        store().collection("Tasks").document("Ann").set(Map.of("done", false, "totask",
                List.of(Map.of("tName", "Spend", "type", "sc", "value", 500, "progress", 0, "xp", 50))));
        phone.menu(R.id.nav_shop).clickRow(R.id.item_recycle, "10 sec", R.id.item_btn_buy);
        // A new player has 0 coins and the item costs 50, so 50 - 0 = 50 more are asked for.
        assertEquals("Your Current Balance is 0 & Item Costs 50 you would need an extra 50 coins to continue", phone.text(android.R.id.message));
        // The refused purchase leaves the one 10 sec from sign-up untouched.
        assertEquals(Long.valueOf(1), held(phone, "10 sec"));
        assertTrue(read("Tasks", "Ann").get("totask").toString().contains("progress=0"));
        // A new profile holds no Spin entry, so opening the spin is refused with a toast.
        phone.click(android.R.id.button2).clickRow(R.id.spin_recycle, "Spin", 0);
        assertEquals("No Item Available", ShadowToast.getTextOfLatestToast());
        phone.menu(R.id.nav_profile).click(R.id.edit_fields).type(R.id.confirm_password, "secret2").click(R.id.btn_confirm);
        // secret2 is not the sign-up password, so the confirm field shows an error and the edit
        // fields stay hidden.
        assertEquals("Incorrect Password", ((TextInputLayout) phone.view(R.id.confirm_password)).getError().toString());
        assertFalse(phone.view(R.id.edit_first_name).isShown());
        phone.menu(R.id.nav_feedback).click(R.id.send);
        // Sending with an empty text writes no FeedBack document at all.
        assertNull(read("FeedBack", "Ann"));
    }

    // A code of total N redeems N times; an empty code or one with "/" is refused, not thrown
    @Test
    public void promoCodesRunOutAndOddCodesFail() {
        Phone phone = Phone.signUp("Ann");
        // ONCE is seeded to allow a single redemption; the first use credits 10 coins and the
        // second is refused as exhausted.
        store().collection("PromoCode").document("ONCE").set(new Promo(1, 0, 10));
        phone.menu(R.id.nav_shop).click(R.id.usePromo).type(R.id.confirm_promo, "ONCE").click(R.id.btn_confirmpromo)
                .click(R.id.recieve_all).click(R.id.usePromo).type(R.id.confirm_promo, "ONCE").click(R.id.btn_confirmpromo);
        assertEquals("This Promo has Been Already exhausted ", ShadowToast.getTextOfLatestToast());
        assertEquals(10L, read("Profile", "Ann").get("coins"));
        // An empty code and one containing a slash cannot name a document path; both must end in
        // the same failure toast instead of an exception.
        for (String code : new String[] {"", "a/b"}) {
            phone.type(R.id.confirm_promo, code).click(R.id.btn_confirmpromo);
            assertEquals("Promo Code Failed", ShadowToast.getTextOfLatestToast());
        }
    }

    // Closed with back while it spins, the wheel stops and shows no prize
    @Test
    public void aSpinClosedWhileSpinningStops() {
        Phone phone = Phone.signUp("Ann");
        // update with a plain list replaces addItems, leaving one spin and nothing else.
        store().collection("Profile").document("Ann").update("addItems", List.of(new AddItem("Spin", 1)));
        phone.menu(R.id.nav_shop).clickRow(R.id.spin_recycle, "Spin", 0).click(R.id.stop).click(R.id.stop);
        // The wheel dialog carries the tag spin, and a prize dialog would carry the tag won.
        FragmentManager shown = ((AppCompatActivity) phone.top()).getSupportFragmentManager();
        ((DialogFragment) shown.findFragmentByTag("spin")).getDialog().onBackPressed();
        // The wait is long enough for any stop to finish, so a missing won dialog means none will
        // appear.
        phone.sleep(10);
        assertNull(shown.findFragmentByTag("won"));
    }

    // A prize not held yet is added; a respin collects it and spends a spin (stopped two seconds
    // after the start, the wheel lands on two 10 sec)
    @Test
    public void wonPrizesNotHeldAndARespin() {
        Phone phone = Phone.signUp("Ann");
        // Replaces addItems with two spins, so 10 sec is not held before the spin.
        store().collection("Profile").document("Ann").update("addItems", List.of(new AddItem("Spin", 2)));
        // Stopping two seconds after the start lands on two 10 sec, as the comment above states.
        phone.menu(R.id.nav_shop).clickRow(R.id.spin_recycle, "Spin", 0).click(R.id.stop).sleep(2).click(R.id.stop).sleep(10);
        assertEquals("Plus 10sec Extra Time", phone.text(R.id.name));
        phone.click(R.id.respin);
        // 10 sec was not held, so the respin adds a new entry at 2; the second spin is spent on
        // the new turn, leaving 0, and the button resets to Start.
        assertEquals(Long.valueOf(2), held(phone, "10 sec"));
        assertEquals(Long.valueOf(0), held(phone, "Spin"));
        assertEquals("Start", phone.text(R.id.stop));
    }
}

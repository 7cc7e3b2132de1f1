/*
 * Robolectric tests for the admin screens, run through the Phone helper. admin signs up an account
 * and opens a drawer entry. pick changes a spinner. bank reads the stored question list straight
 * from Firestore. row lays out a RecyclerView to find a row by its text. menu long-presses a row
 * and picks an entry from the context menu dialog that appears. Each test drives the screens, then
 * checks both what the UI shows and what the store holds.
 */
package com.fendevik.gquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.SaveQuestion;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The admin screens: the question bank (list, add, extract, edit, delete) and the user list. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    // Spinners report a selection on layout and only when it changes, as on a phone (the edit
    // mode's pins select again from their own listeners)
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Signs up an account named Kestrel and picks the drawer item with the given id. The phone is
     * returned after follow() so the caller keeps working on the screen that opened.
     */
    static Phone admin(int screen) {
        Phone phone = Phone.signUp("Kestrel");
        ((NavigationView) phone.view(R.id.nav_view)).getMenu().performIdentifierAction(screen, 0);
        return phone.follow();
    }

    /**
     * setSelection alone only records the choice; the follow() call lets the app's selection
     * listener react before the caller reads the screen.
     */
    static Phone pick(Phone phone, int spinner, int position) {
        ((Spinner) phone.view(spinner)).setSelection(position);
        return phone.follow();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> bank(String category, String dif) {
        // Reads Question/{category}/Difficulty/{dif}; Firestore gives the allQuestions array as a
        // list of maps, hence the unchecked cast.
        return (List<Map<String, Object>>) Phone.read("Question/" + category + "/Difficulty", dif).get("allQuestions");
    }

    // the row of a list whose text view shows this text
    static View row(Phone phone, int recycler, int textId, String text) {
        RecyclerView list = phone.view(recycler);
        // A RecyclerView that has not been laid out has no children. Measuring and laying it out
        // in a 1000×20000 area makes it bind every row that fits, so getChildCount sees them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the whole text exactly, so a row whose text only contains the search string
            // is not returned.
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    // long-press a row and choose an entry of its context menu
    static Phone menu(Phone phone, View row, int entry) {
        row.performLongClick();
        // The context menu opens as the latest AlertDialog; entry is its position in that dialog's
        // list.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, entry, 0);
        return phone.follow();
    }

    @Test
    public void aQuestionAnAdminAddsIsPlayedInTheSoloQuiz() {
        Phone.start();
        // Seeds an empty Science/Easy bank, so the eleven questions added below are the only ones
        // there.
        FirebaseFirestore.getInstance().collection("Question").document("Science").collection("Difficulty").document("Easy")
                .set(new SaveQuestion(new ArrayList<>(), new ArrayList<>()));
        Phone phone = admin(R.id.nav_questions);
        // 132 is the count the screen shows for the seeded question bank.
        assertEquals("132", phone.text(R.id.t_ques_num));

        phone.click(R.id.addQuest);
        pick(phone, R.id.Category_Spinner, 1);
        // Each line has six comma fields: the question, four answers and the correct letter. A
        // lower-case "b" is stored as "B", as the assertion below checks.
        for (int i = 0; i < 11; i++) {
            phone.type(R.id.extract, "Added " + i + "?,1,2,3,4,b").click(R.id.btn_extract).click(R.id.addOk);
        }
        List<Map<String, Object>> bank = bank("Science", "Easy");
        assertEquals(11, bank.size());
        assertEquals("B", bank.get(0).get("correctAnswer"));

        phone.click(R.id.cancel);
        ((NavigationView) phone.view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_quiz, 0);
        row(phone.follow(), R.id.recycler_view, R.id.text_view_name, "Science").performClick();
        row(phone.follow(), R.id.recycler_view, R.id.text_dif_name, "Easy").performClick();
        phone.follow().click(R.id.play);
        assertTrue(phone.text(R.id.question).startsWith("Added "));
        // The answer buttons are searched by their text, since "2", option B of the added line,
        // may be on any of the four.
        Button two = null;
        for (int id : new int[] {R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D}) {
            if (phone.text(id).equals("2")) two = phone.view(id);
        }
        two.performClick();
        // A green background is how the quiz marks the tapped answer as right.
        assertEquals(R.drawable.cornerd_button_green, shadowOf(two.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theBankListsACategoryATapEditsAndTheMenuDeletes() {
        // Position 2 of the category spinner is the Maths bank, which holds 36 questions.
        Phone phone = pick(admin(R.id.nav_questions), R.id.chose_categ, 2);
        assertEquals("36", phone.text(R.id.t_ques_num));
        row(phone, R.id.quest_recycler_view, R.id.my_question, "What is 15% of 200?").performClick();
        phone.follow();
        // Opening a question to edit does not remove it from its bank yet.
        assertEquals(12, bank("Maths", "Normal").size()); // still in the bank while it is edited
        phone.type(R.id.q_Answ_C, "30.0").click(R.id.btn_update).click(R.id.cancel);
        List<Map<String, Object>> normal = bank("Maths", "Normal");
        assertEquals(12, normal.size());
        // After the update, the edited question is the last entry (index 11 of 12) of its
        // difficulty.
        assertEquals("30.0", normal.get(11).get("answerC"));
        assertEquals("Normal", normal.get(11).get("dif"));

        // Context menu entry 0 deletes the question: Maths/Easy drops to 11 and the count to 35.
        menu(phone, row(phone, R.id.quest_recycler_view, R.id.my_question, "What is 7 + 8?"), 0);
        assertEquals(11, bank("Maths", "Easy").size());
        assertEquals("35", phone.text(R.id.t_ques_num));

        // closed without an update, the question goes back as it was
        row(phone, R.id.quest_recycler_view, R.id.my_question, "What is 15% of 200?").performClick();
        phone.follow().type(R.id.q_Answ_C, "31").click(R.id.cancel);
        // Editing a field and then cancelling leaves the stored list equal to what it was.
        assertEquals(normal, bank("Maths", "Normal"));
    }

    @Test
    public void aFalseQuestionStaysFalseWhenEditedAndAShortLineIsNotExtracted() {
        Phone phone = admin(R.id.nav_questions).click(R.id.addQuest);
        // "2+2?,4" has two fields instead of six, so nothing is extracted and a toast names the
        // expected format.
        phone.type(R.id.extract, "2+2?,4").click(R.id.btn_extract);
        assertEquals("Expects question,A,B,C,D,letter", ShadowToast.getTextOfLatestToast());
        pick(phone, R.id.Category_Spinner, 2);
        // Type position 1 switches to true/false, and true_false position 1 stores the answer
        // "False".
        pick(pick(phone, R.id.type, 1), R.id.true_false, 1);
        phone.type(R.id.question_name, "Is 7 even?").type(R.id.question_topic, "Numbers").click(R.id.addOk).click(R.id.cancel);
        // Index 12 is the thirteenth Easy entry, coming after the twelve seeded ones.
        assertEquals("False", bank("Maths", "Easy").get(12).get("correctAnswer"));

        pick(phone, R.id.chose_categ, 2);
        row(phone, R.id.quest_recycler_view, R.id.my_question, "Is 7 even?").performClick();
        phone.follow().type(R.id.question_name, "Is seven even?").click(R.id.btn_update);
        Map<String, Object> edited = bank("Maths", "Easy").get(12);
        assertEquals("Is seven even?", edited.get("question"));
        assertEquals("False", edited.get("correctAnswer"));
    }

    // With no top-level Question documents (only their Difficulty documents), an added question
    // joins the bank
    @Test
    public void anAddedQuestionJoinsABankWithNoTopLevelDocuments() {
        Phone.start();
        for (String c : new String[] {"Science", "Maths", "English", "Social", "All"}) {
            FirebaseFirestore.getInstance().collection("Question").document(c).delete();
        }
        Phone phone = pick(admin(R.id.nav_questions).click(R.id.addQuest), R.id.Category_Spinner, 1);
        phone.type(R.id.extract, "Added?,1,2,3,4,b").click(R.id.btn_extract).click(R.id.addOk);
        // The 12 seeded Easy questions plus the one added give 13.
        assertEquals(13, bank("Science", "Easy").size());
    }

    // A row whose user was deleted meanwhile (the list is older) deletes nothing and does not crash
    @Test
    public void deletingAUserAlreadyGoneDoesNothing() {
        Phone.signUp("Ann");
        String ann = FirebaseAuth.getInstance().getUid();
        // Signing out before admin() lets the Kestrel account be created while Ann's account stays
        // in the user list.
        FirebaseAuth.getInstance().signOut();
        Phone phone = admin(R.id.nav_users_admin);
        View row = row(phone, R.id.user_recycler_view, R.id.get_name, "Ann");
        FirebaseFirestore.getInstance().collection("Users").document(ann).delete();
        // Entry 1 is the delete action; since the Users document is already gone, the ID entry
        // stays and the count stays at 2.
        menu(phone, row, 1);
        assertTrue(Phone.read("ID", "Ann").exists());
        assertEquals("2", phone.text(R.id.t_users_num));
    }

    @Test
    public void theUserListShowsThePlayersAndDeletesOne() {
        Phone.signUp("Ann");
        String ann = FirebaseAuth.getInstance().getUid();
        FirebaseAuth.getInstance().signOut();
        Phone phone = admin(R.id.nav_users_admin);
        assertEquals("2", phone.text(R.id.t_users_num));
        View row = row(phone, R.id.user_recycler_view, R.id.get_name, "Ann");
        assertEquals("male", ((TextView) row.findViewById(R.id.get_gender)).getText().toString());

        // Entry 1 opens a confirmation whose positive button removes both Ann's Users and ID
        // documents and lowers the count from 2 to 1.
        menu(phone, row, 1).click(android.R.id.button1);
        assertFalse(Phone.read("Users", ann).exists());
        assertFalse(Phone.read("ID", "Ann").exists());
        assertEquals("1", phone.text(R.id.t_users_num));
    }
}

/*
 * Runs the sign-up, sign-in and daily reward flows under Robolectric by starting the app through
 * Phone and filling the sign-up form. Picker and crop results are fed back through shadows, and
 * the stored Users, Birthday, Daily and Profile documents are then inspected. PICKER has to match
 * the intent the select button starts, and png builds a plain bitmap for the content resolver to
 * serve. TODAY numbers the day of the week from 0 for Sunday, matching the yesterday field of the
 * Daily document.
 */
package com.fendevik.gquiz;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Daily;
import com.fendevik.gquiz.authentication.FbLogin;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** Signing up (with and without a picture), signing in again, and the daily reward the next day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {
    /**
     * Has to be equal to the intent the select button starts, or receiveResult has no pending
     * request to answer.
     */
    static final Intent PICKER = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6; a
     * Wednesday, 4, becomes 3.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300 by 200 image, which the crop is expected to turn into a 200 by 200 square.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void signUpWithAPickedCroppedPictureAndABirthday() throws Exception {
        Phone phone = Phone.start().click(R.id.sign_up).click(R.id.select);
        Uri photo = Uri.parse("content://media/photo/1");
        // The stream is registered before the result is delivered so the crop can read the picked
        // image.
        shadowOf(phone.top().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(phone.top()).receiveResult(PICKER, RESULT_OK, new Intent().setData(photo));
        // follow moves on to the crop screen; button1 confirms the crop, and choose opens the
        // birthday date picker.
        phone.follow().click(android.R.id.button1).click(R.id.choose);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January and the date is stored as 2000/1/15.
        date.updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.type(R.id.text_input_first_name, "Cleo").type(R.id.text_input_last_name, "Tester")
                .type(R.id.text_input_email, "cleo@mail.com").type(R.id.text_input_create_password, "secret1")
                .type(R.id.text_input_confirm_password, "secret1").click(R.id.check_box_female).click(R.id.btn_next);

        assertTrue(phone.top() instanceof MainActivity);
        DocumentSnapshot user = Phone.read("Users", FirebaseAuth.getInstance().getUid());
        assertEquals("Cleo", user.getString("firstName"));
        // Here profileImage is a local file uri whose path is decoded to check the cropped size.
        Bitmap stored = BitmapFactory.decodeStream(new FileInputStream(Uri.parse(user.getString("profileImage")).getPath()));
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertEquals("2000/1/15", Phone.read("Birthday", "Cleo").getString("date"));
        DocumentSnapshot daily = Phone.read("Daily", "Cleo");
        // A new player's Daily document records today as the last day collected and day 1 of the
        // streak.
        assertEquals(TODAY, (long) daily.getLong("yesterday"));
        assertEquals(1, (long) daily.getLong("day"));
    }

    // An upload that fails (its file is gone, as when the network drops) leaves the default
    // picture; an email with capitals, digits and a two-part domain is taken; no password is stored
    @Test
    public void aFailedUploadStillSignsUpAnyValidEmailAndStoresNoPassword() {
        Phone phone = Phone.start().click(R.id.sign_up).click(R.id.select);
        Uri photo = Uri.parse("content://media/photo/3");
        shadowOf(phone.top().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(phone.top()).receiveResult(PICKER, RESULT_OK, new Intent().setData(photo));
        phone.follow().click(android.R.id.button1);
        // Deleting the cropped files from the cache makes the later upload fail, so the profile
        // keeps a default https image.
        for (File cropped : phone.top().getCacheDir().listFiles((dir, name) -> name.startsWith("cropped"))) {
            assertTrue(cropped.delete());
        }
        // An age is typed instead of choosing a birthday.
        phone.type(R.id.text_input_first_name, "Dee").type(R.id.text_input_last_name, "Lee").type(R.id.text_input_age, "20")
                .type(R.id.text_input_email, "Dee.Lee2@Mail2.co.uk").type(R.id.text_input_create_password, "secret1")
                .type(R.id.text_input_confirm_password, "secret1").click(R.id.check_box_male).click(R.id.btn_next);

        assertTrue(phone.top() instanceof MainActivity);
        DocumentSnapshot user = Phone.read("Users", FirebaseAuth.getInstance().getUid());
        assertTrue(user.getString("profileImage").startsWith("https:"));
        assertNull(user.get("password"));
    }

    @Test
    public void grantingTheStoragePermissionStartsTheCrop() {
        Phone phone = Phone.start().click(R.id.sign_up).click(R.id.select);
        Uri photo = Uri.parse("content://media/photo/2");
        shadowOf(phone.top()).receiveResult(PICKER, RESULT_OK, new Intent().setData(photo));
        // Picking without the permission first asks to read storage; the crop starts only after
        // the grant.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(phone.top().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // The stream is registered before the grant because the crop opens the image as soon as
        // the permission is given.
        phone.top().onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(phone.follow().top() instanceof CropImageActivity);
    }

    @Test
    public void twoPlayersSignUpAndOneSignsInAgain() {
        Phone.signUp("Ann");
        // The first sign-up must not meet the taken-email error.
        assertFalse(ShadowToast.showedToast("The email address is already in use by another account."));
        FirebaseAuth.getInstance().signOut();
        Phone.signUp("Bob");
        FirebaseAuth.getInstance().signOut();
        Phone phone = Phone.start().type(R.id.text_input_email, "ann@mail.com")
                .type(R.id.text_input_password, "wrong1").click(R.id.btn_sign_in);
        // A wrong password shows a toast and stays on the login screen.
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof FbLogin);

        phone.type(R.id.text_input_password, "secret1").click(R.id.btn_sign_in);
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("Home", phone.top().getTitle().toString());
        // MCommon.cUser holds the signed-in player's profile after sign-in.
        assertEquals("Ann", MCommon.cUser.getFirstName());
        // Signing in as Ann leaves Bob's profile in place.
        assertTrue(Phone.read("Profile", "Bob").exists());
    }

    @Test
    public void theDailyRewardComesTheNextDayOnlyAndDoubles() {
        Phone.signUp("Ann");
        MainActivity home = (MainActivity) Phone.start().top();
        // Starting again on the same day shows the collected toast and no welcome dialog, since
        // today's reward was taken at sign-up.
        assertEquals("collected", ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("welcome"));

        // the next day, on the second day of the streak
        FirebaseFirestore.getInstance().collection("Daily").document("Ann").set(new Daily((TODAY + 6) % 7, true, 2));
        Phone phone = Phone.start();
        // Day two of the streak offers 30 coins; double_up doubles it to 60 after the two-second
        // wait.
        assertEquals("30", phone.text(R.id.pricetext));
        phone.click(R.id.double_up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("+60", phone.text(R.id.pricetext));
        phone.click(R.id.collectprice);

        // The doubled reward is credited to a profile that had 0 coins.
        assertEquals(60, (long) Phone.read("Profile", "Ann").getLong("coins"));
        DocumentSnapshot daily = Phone.read("Daily", "Ann");
        assertEquals(TODAY, (long) daily.getLong("yesterday"));
        // The streak day moves from 2 to 3, and yesterday becomes today.
        assertEquals(3, (long) daily.getLong("day"));
        assertEquals(true, daily.get("collected"));
    }

    // Collected on a Saturday, the reward on the Sunday goes on with the streak
    @Test
    public void theStreakGoesOnFromSaturdayToSunday() {
        // ScoreBoardTest.day sets the default time zone so that today is a Sunday; the finally
        // restores ScoreBoardTest.ZONE for later tests.
        ScoreBoardTest.day(Calendar.SUNDAY);
        try {
            Phone.signUp("Ann");
            // 6 is Saturday in TODAY's numbering, so a Sunday start, 0, must treat it as yesterday
            // and offer day two's 30 coins.
            FirebaseFirestore.getInstance().collection("Daily").document("Ann").set(new Daily(6, true, 2));
            assertEquals("30", Phone.start().text(R.id.pricetext));
        } finally {
            TimeZone.setDefault(ScoreBoardTest.ZONE);
        }
    }

    @Test
    public void signUpKeepsItsChecksAndTellsATakenEmail() {
        Phone.signUp("Ann");
        FirebaseAuth.getInstance().signOut();
        // Age 1234 and an email without @ fail validation together, each with its own field error.
        Phone phone = Phone.start().click(R.id.sign_up).type(R.id.text_input_first_name, "Ann")
                .type(R.id.text_input_last_name, "Two").type(R.id.text_input_age, "1234")
                .type(R.id.text_input_email, "ann.mail.com").type(R.id.text_input_create_password, "secret1")
                .type(R.id.text_input_confirm_password, "secret1").click(R.id.check_box_male).click(R.id.btn_next);
        assertEquals("validate", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid Age", ((TextInputLayout) phone.view(R.id.text_input_age)).getError());
        assertEquals("Invalid Email", ((TextInputLayout) phone.view(R.id.text_input_email)).getError());

        phone.type(R.id.text_input_age, "20").type(R.id.text_input_email, "ann@mail.com").click(R.id.btn_next);
        // With valid fields, the taken first name Ann is refused before the email is checked.
        assertEquals("Username Already Exist Try Adding Numbers To Your Name", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.text_input_first_name, "Bob").click(R.id.btn_next);
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.read("Profile", "Bob").exists());

        // A free email completes the sign-up with the name Bob.
        phone.type(R.id.text_input_email, "bob@mail.com").click(R.id.btn_next);
        assertTrue(phone.top() instanceof MainActivity);
    }
}

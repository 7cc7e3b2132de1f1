/*
 * Emulates the Android side the tests rely on: a per-process reset of the app's static fields, a
 * back stack of Robolectric activity controllers, and the taps, typing and waits a user makes.
 * Every action ends in follow(), which runs the main looper and then moves activities through
 * their lifecycles until no start or finish is pending. view(), text() and tap() look in the
 * newest showing dialog before the top activity. read() fetches a Firestore document at once by
 * idling the main looper.
 */
package com.fendevik.gquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone the start and the tests drive: it opens the launcher activity, follows the activities
 * that are started and finished as Android would, and lets a test tap and type as a user does.
 */
public class Phone {
    /**
     * The Application of the last start(); Robolectric gives each test a new one, so a change here
     * marks a new process.
     */
    static Application running;
    /** The app's static state as a new process has it. */
    static final Map<Field, Object> FRESH = new HashMap<>();
    /**
     * Back stack of controllers, oldest first; the last one is the top activity.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents another app would take (a link to open), which the phone hands on. */
    final List<Intent> outside = new ArrayList<>();
    /**
     * The request code each activity was started with, looked up when it finishes to deliver its
     * result.
     */
    final Map<Activity, Integer> requests = new HashMap<>();

    /**
     * Opens the app from the launcher. The first time for an application (a new process) it gives the
     * app's static state its first values and creates the manifest's content providers, as Android does.
     */
    public static Phone start() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs only on the first start per Application; later start() calls in the same test share
        // statics and providers, as a relaunch in one process would.
        if (running != app) {
            running = app;
            try {
                for (Class<?> type : new Class<?>[]{MCommon.class, SaveQuestion.class}) {
                    for (Field field : type.getDeclaredFields()) {
                        // Only mutable static fields are reset; static finals are left as they
                        // are.
                        if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                        // The first value ever seen is kept as the fresh value for all later
                        // tests.
                        if (!FRESH.containsKey(field)) FRESH.put(field, copy(field.get(null)));
                        // Each reset gets its own copy, so a list filled during one test starts
                        // the next with its first contents again.
                        field.set(null, copy(FRESH.get(field)));
                    }
                }
                // Each provider in the manifest is created and attached under its authority, as
                // process start does on a device.
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
                }
            } catch (Exception e) {
                // A reflection or lookup failure here means no test can start at all.
                throw new IllegalStateException(e);
            }
        }
        Phone phone = new Phone();
        // An explicit launcher intent, so MainActivity sees the same action and category as when
        // tapped on the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendevik.gquiz", "com.fendevik.gquiz.MainActivity");
        phone.stack.add(open(MainActivity.class, launcher));
        // follow() carries on through anything MainActivity starts or finishes at once, so the
        // returned phone shows the screen that remains.
        return phone.follow();
    }

    private static Object copy(Object value) {
        // Only ArrayLists are copied, and shallowly; every other value, including other
        // collections, is shared.
        return value instanceof ArrayList ? new ArrayList<>((List<?>) value) : value;
    }

    /** Signs up a new player through the sign-up screen, picture left out, and follows to the home screen. */
    public static Phone signUp(String first) {
        // The email is built from the lower-cased first name, as signIn builds it, with the same
        // password.
        return start().click(R.id.sign_up)
                .type(R.id.text_input_first_name, first).type(R.id.text_input_last_name, "Tester")
                .type(R.id.text_input_age, "20").type(R.id.text_input_email, first.toLowerCase() + "@mail.com")
                .type(R.id.text_input_create_password, "secret1").type(R.id.text_input_confirm_password, "secret1")
                .click(R.id.check_box_male).click(R.id.btn_next);
    }

    /** Creates an activity and, unless it finished in onCreate (Android then skips the rest), starts and shows it. */
    static ActivityController<? extends Activity> open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).create();
        // An activity finished in onCreate is returned only created; follow() then removes it on
        // its next step if another activity lies below.
        return activity.get().isFinishing() ? activity : activity.start().postCreate(null).resume().visible();
    }

    /** Lets the main looper run and follows started and finished activities until nothing moves. */
    public Phone follow() {
        // At most 50 steps, so a screen that keeps starting others cannot hang the test; the phone
        // is returned as it stands then.
        for (int step = 0; step < 50; step++) {
            // Runs every task due now, including store listeners, before looking at what the top
            // activity started.
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // Each call consumes one recorded start; only starts made by the top activity are
            // seen.
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            // Read together with next so both recorded queues advance in step; a plain start
            // carries request code -1.
            ShadowActivity.IntentForResult started = shadowOf(top.get()).getNextStartedActivityForResult();
            // An implicit intent, such as a link for another app, goes into outside and the loop
            // continues.
            if (next != null && next.getComponent() == null) {
                outside.add(next);
                continue;
            }
            if (next != null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                ActivityController<? extends Activity> running = null;
                for (ActivityController<? extends Activity> c : stack) {
                    // Only a live MainActivity is reused; every other screen opens a new instance
                    // each time.
                    if (c.get().getClass() == type && type == MainActivity.class && !c.get().isFinishing()) running = c;
                }
                // Clear-top: screens above MainActivity are destroyed, then it gets onNewIntent,
                // restarts and resumes.
                if (running != null) {
                    while (stack.get(stack.size() - 1) != running) stack.remove(stack.size() - 1).pause().stop().destroy();
                    running.newIntent(next).restart().resume();
                } else {
                    // The starting screen stops; if it finished itself while starting the next, it
                    // is destroyed and leaves the stack.
                    top.pause().stop();
                    if (top.get().isFinishing()) stack.remove(stack.size() - 1).destroy();
                    stack.add(open(type, next));
                    // Keyed by the new top activity, so its request code is found when it
                    // finishes.
                    requests.put(top(), started.requestCode);
                }
            } else if (top.get().isFinishing() && stack.size() > 1) {
                // The finished top is torn down and the one below becomes top again.
                Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
                Integer request = requests.get(done);
                // Plain starts stored -1, so only starts for a result get onActivityResult, with
                // the result code and data the finished activity set.
                if (request != null && request >= 0) {
                    shadowOf(top()).callOnActivityResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // The uncovered screen was stopped when the other opened, so it restarts and
                // resumes.
                stack.get(stack.size() - 1).restart().resume();
            } else {
                // Nothing started and nothing finishing, so the phone has settled; a finishing
                // last screen also ends here, as there is nothing below it.
                return this;
            }
        }
        return this;
    }

    /** The activity on top. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The view with this id in the newest showing dialog that has it, else in the top activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        // Dialogs in show order; scanning from the end finds the newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // Dismissed dialogs stay listed, so only showing ones are searched.
            if (dialog.isShowing() && dialog.findViewById(id) != null) return (T) dialog.findViewById(id);
        }
        T view = top().findViewById(id);
        // Names the missing id in the failure, e.g. "no view btn_next on MainActivity".
        if (view == null) throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
        return view;
    }

    public Phone click(int id) {
        View view = view(id);
        // performClick calls the listener directly, with no touch events; follow() then handles
        // any screen it started.
        view.performClick();
        return follow();
    }

    public Phone type(int id, String text) {
        View view = view(id);
        // A TextInputLayout id resolves to its inner EditText; any other view must be an EditText
        // or the cast fails.
        EditText field = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        field.setText(text);
        return follow();
    }

    /** The text a TextView (or a TextInputLayout's field) shows. */
    public String text(int id) {
        View view = view(id);
        // Unwraps a TextInputLayout as type() does, so a value typed there can be read back.
        if (view instanceof TextInputLayout) return ((TextInputLayout) view).getEditText().getText().toString();
        return ((TextView) view).getText().toString();
    }

    /** Picks an item of the navigation drawer, as a tap on it does. */
    public Phone menu(int item) {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's handler as a tap would; follow() catches any
        // screen it opens.
        return follow();
    }

    /** Taps, in the row of a list that shows this text, the view with this id (0: the row itself). */
    public Phone clickRow(int list, String text, int id) {
        // row() throws if no row shows the text.
        View row = row(list, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
        return follow();
    }

    /** Lets this many seconds pass, then follows. */
    public Phone sleep(int seconds) {
        // idleFor moves the looper clock forward and runs every task due within that time, such as
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return follow();
    }

    /** Opens the app signed out and signs in with the email and password signUp gave. */
    public static Phone signIn(String first) {
        // The fields match signUp's, so a player signed up earlier in the test can sign in again.
        FirebaseAuth.getInstance().signOut();
        return start().type(R.id.text_input_email, first.toLowerCase() + "@mail.com")
                .type(R.id.text_input_password, "secret1").click(R.id.btn_sign_in);
    }

    /** The player leaves the app: its screens close, as when its process ends. */
    public void close() {
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
    }

    /** Taps the showing view with this text (in the newest dialog that has one, else the top activity), or the row it sits in. */
    public Phone tap(String text) {
        View found = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Stops at the newest showing dialog that holds the text.
        for (int i = dialogs.size() - 1; i >= 0 && found == null; i--) {
            if (dialogs.get(i).isShowing()) found = find(dialogs.get(i).getWindow().getDecorView(), text);
        }
        // Falls back to the activity's window only when no showing dialog holds the text.
        if (found == null) found = find(top().getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no \"" + text + "\" on " + top().getClass().getSimpleName());
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        // Climbs to the nearest clickable ancestor, so a label inside a clickable row taps the
        // row.
        found.performClick();
        return follow();
    }

    static View find(View view, String text) {
        // Invisible or gone subtrees are skipped, since a user cannot tap them.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly, case included.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Depth first: the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Row n as shown in the list (a RecyclerView) with this id. */
    public View row(int list, int n) {
        // Only laid-out rows are children, so n counts rows on screen.
        return ((RecyclerView) view(list)).getChildAt(n);
    }

    /** Taps row n of the list with this id, or the view with id inside that row. */
    public Phone clickRow(int list, int n, int... id) {
        View row = row(list, n);
        (id.length == 0 ? row : row.findViewById(id[0])).performClick();
        return follow();
    }

    /** The stored document, read through FirebaseFirestore as the app reads it. */
    public static DocumentSnapshot read(String collection, String id) {
        // A one-slot array lets the lambda hand the snapshot out.
        DocumentSnapshot[] got = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener(s -> got[0] = s);
        // Idling runs the get's completion on the main looper; if it fails or is still pending,
        // got[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    /** The row of a list (a RecyclerView) that shows this text. */
    public View row(int list, String text) {
        ViewGroup rows = view(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any view whose text contains the given text, ignoring
            // case, unlike the exact match in find().
            rows.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rows.getChildAt(i);
        }
        // Only rows laid out are searched.
        throw new AssertionError("no row showing " + text);
    }

    /** Taps a view taken from the screen, such as a list row. */
    public Phone tap(View view) {
        view.performClick();
        return follow();
    }

    /** Drags a finger up the view with this id by dy pixels, as to scroll a list down. */
    public Phone drag(int id, int dy) {
        View view = view(id);
        // All events share the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the bottom centre of the view.
        float x = view.getWidth() / 2f, y = view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten even moves: dy = 300 passes through y − 30, y − 60 … y − 300.
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - dy, 0));
        return follow();
    }
}

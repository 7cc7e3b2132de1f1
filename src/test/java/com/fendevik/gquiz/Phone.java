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
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone the start and the tests drive: it opens the launcher activity, follows the activities
 * that are started and finished as Android would, and lets a test tap and type as a user does.
 */
public class Phone {
    static Application running;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Opens the app from the launcher; the first time in a process it creates the manifest's content providers, as Android does. */
    public static Phone start() {
        Application app = RuntimeEnvironment.getApplication();
        if (running != app) {
            running = app;
            try {
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Phone phone = new Phone();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendevik.gquiz", "com.fendevik.gquiz.MainActivity");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).create();
        // as Android does, an activity that finishes in onCreate is not started
        phone.stack.add(main.get().isFinishing() ? main : main.start().postCreate(null).resume().visible());
        return phone.follow();
    }

    /** Signs up a new player through the sign-up screen, picture left out, and follows to the home screen. */
    public static Phone signUp(String first) {
        return start().click(R.id.sign_up)
                .type(R.id.text_input_first_name, first).type(R.id.text_input_last_name, "Tester")
                .type(R.id.text_input_age, "20").type(R.id.text_input_email, first.toLowerCase() + "@mail.com")
                .type(R.id.text_input_create_password, "secret1").type(R.id.text_input_confirm_password, "secret1")
                .click(R.id.check_box_male).click(R.id.btn_next);
    }

    /** Lets the main looper run and follows started and finished activities until nothing moves. */
    public Phone follow() {
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                ActivityController<? extends Activity> running = null;
                for (ActivityController<? extends Activity> c : stack) {
                    if (c.get().getClass() == type && type == MainActivity.class && !c.get().isFinishing()) running = c;
                }
                if (running != null) {
                    while (stack.get(stack.size() - 1) != running) stack.remove(stack.size() - 1).pause().stop().destroy();
                    running.newIntent(next).start().resume();
                } else {
                    top.pause().stop();
                    if (top.get().isFinishing()) stack.remove(stack.size() - 1).destroy();
                    stack.add(Robolectric.buildActivity(type, next).setup());
                }
            } else if (top.get().isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).start().resume();
            } else {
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
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) return (T) dialog.findViewById(id);
        }
        T view = top().findViewById(id);
        if (view == null) throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
        return view;
    }

    public Phone click(int id) {
        View view = view(id);
        view.performClick();
        return follow();
    }

    public Phone type(int id, String text) {
        View view = view(id);
        EditText field = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        field.setText(text);
        return follow();
    }

    /** The text a TextView (or a TextInputLayout's field) shows. */
    public String text(int id) {
        View view = view(id);
        if (view instanceof TextInputLayout) return ((TextInputLayout) view).getEditText().getText().toString();
        return ((android.widget.TextView) view).getText().toString();
    }

    /** Lets this many seconds pass on the phone's clock (timers fire), then follows. */
    public Phone pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return follow();
    }
}

/*
 * Launches the app as the home screen would, lets it settle, and dumps the result for a person to
 * look at. Phone.start() follows every start and finish until nothing moves, so top() is the
 * screen a user would face. Its decor view is drawn onto a white bitmap and its visible texts are
 * printed. A dialog that is still showing is then drawn centred over it and its texts listed, and
 * the picture is saved as a PNG.
 */
package com.fendevik.gquiz;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the app as a phone would (mvn test -Dtest=Launch). It opens the manifest's launcher
 * activity, lets the main looper run, follows the activities it starts and the ones that finish,
 * then saves the screen to target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity shown = Phone.start().top();
        View screen = shown.getWindow().getDecorView();
        // A view that never got laid out reports 0×0, and Bitmap.createBitmap rejects a zero width
        // or height, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap starts transparent; filling it white first keeps see-through parts of the
        // window readable in the PNG.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen: a 1080×1920 screen and a 900×600 dialog shift the
            // canvas by (90, 660) before drawing.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            System.out.println("Dialog:");
            print(top);
        }
        // The path is relative, so the file goes under target/ of the directory the test runs in;
        // the stream is closed even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A GONE or INVISIBLE view hides its whole subtree, so its texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}

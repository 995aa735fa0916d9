/*
 * Starts MainActivity without any stored data set up first and lets the main looper run. It then
 * prints the visible, non-empty texts of the screen and of a dialog if one is showing. Finally it
 * draws the screen, with that dialog centred over a dim layer, into a bitmap written as a PNG. It
 * asserts nothing; the printed lines and the image are for a person to look at.
 */
package com.an.todo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.an.todo.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does for a first-time user (the manifest's App, then the launcher
 * MainActivity), prints the texts the screen shows and saves a picture of it to target/start.png.
 * Not a test: run it with `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during start run before anything is read; that
        // work may include showing a dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Only the latest dialog is looked at, and only while it is still showing; a dismissed one
        // is neither printed nor drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();

        System.out.println("Screen:");
        printTexts(screen);
        if (dialogShown) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // NATIVE graphics mode makes draw render real pixels into this bitmap, which is sized to
        // the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            // The dialog is a window of its own over the dimmed screen, centred as Android shows it.
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is measured to 90% of the screen width and at most the screen height,
            // then laid out at its own origin. For example, 360dp at xhdpi is 720 px, which gives
            // a width of 648.
            int width = screen.getWidth() * 9 / 10;
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            // Black at alpha 150 over the drawn screen gives the dim layer behind the dialog.
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            // save and restore keep the centring translation from applying to anything drawn
            // afterwards.
            canvas.save();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                    (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }

        File file = new File("target/start.png");
        // Creates target if it is missing; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and a TextView is printed only when part of it lies on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

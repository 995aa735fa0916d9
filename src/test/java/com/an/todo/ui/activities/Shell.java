package com.an.todo.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nerenaapps.todo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.events.PurchaseStateEvent;
import model.ListItem;
import repository.RepositoryProvider;
import settings.SettingsStore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the shell tests share: starting, restarting, dialogs, the drawer and stored state. */
public final class Shell {
    private Shell() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Lets the drawer slide: its animation steps when the window is drawn, so the window is drawn
     * while the clock runs.
     */
    static void settle(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            window.draw(canvas);
        }
        idle();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The activity finished and started itself again; runs the new one. */
    static MainActivity restarted(MainActivity old) {
        assertTrue(old.isFinishing());
        Intent intent = shadowOf(old).getNextStartedActivity();
        assertNotNull(intent);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The dialog shown last, or null when none is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static ListView drawerList(MainActivity activity) {
        return activity.findViewById(R.id.left_drawer);
    }

    static int position(MainActivity activity, int itemId) {
        ListView list = drawerList(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (((ListItem) list.getItemAtPosition(i)).getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the drawer with the menu button and taps the entry with the given id. */
    static void drawer(MainActivity activity, int itemId) {
        activity.findViewById(R.id.btnSettingsMenu).performClick();
        settle(activity);
        ListView list = drawerList(activity);
        int position = position(activity, itemId);
        list.performItemClick(list.getChildAt(position), position, itemId);
        settle(activity);
    }

    static SettingsStore settings() {
        return new SettingsStore(RuntimeEnvironment.getApplication());
    }

    /** A user who confirmed the start dialog, answered the offer and the help prompt. */
    static void returningUser() {
        SettingsStore settings = settings();
        settings.setShowStartDialog(false);
        settings.setOfferHandled(true);
        settings.setHelpDialogDue(false);
        settings.setUpgradeDialogDue(false);
    }

    /**
     * RepositoryProvider and DatabaseManager keep the database of the first test's application,
     * FileProvider the folders of the first test; dropping them gives each test its own.
     */
    public static void freshData() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (Class<?> owner : new Class<?>[] {RepositoryProvider.class, storage.DatabaseManager.class}) {
            for (java.lang.reflect.Field field : owner.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == owner
                        || field.getName().equals("repository")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    static void premium() throws Exception {
        RepositoryProvider.getRepository().savePurchaseState(new PurchaseStateEvent(true));
    }
}

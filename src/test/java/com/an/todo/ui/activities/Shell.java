/*
 * Test helpers that put the app into a known state, start and restart MainActivity under
 * Robolectric, and wait until both the paused main looper and the app's own worker threads have
 * nothing left to do. Almost every helper that causes app work ends with idle, so callers can
 * assert right after it. SlowStore goes into the same static repository field that freshData
 * clears. It lets a test hold one screen load on its worker thread while the main thread goes on,
 * so results that arrive out of order can be checked.
 */
package com.an.todo.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.app.App;
import com.an.todo.dto.VCalendarDay;
import com.an.todo.dto.VGroup;
import com.an.todo.dto.VTask;
import com.android.billingclient.api.a_2;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nerenaapps.todo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.calendar.view.BaseFragment;
import app.events.PurchaseStateEvent;
import app.todo.util.TaskGroupUtils;
import model.ListItem;
import query.EventsQuery;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.AppSettings;
import settings.CalendarClock;
import settings.SettingsStore;
import service.TodoService;
import todo.db.SqliteTodoRepository;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: a known start state, starting, waiting, dialogs, the drawer and the lists. */
public final class Shell {
    private Shell() {
    }

    /**
     * Gives every test the same start: RepositoryProvider and DatabaseManager drop the database of
     * an earlier test's application, FileProvider its folders; the stand-ins and the static
     * AppSettings are reset (today: the day the test runs); AsyncTasks run on threads of their own
     * that {@link #idle} waits for.
     */
    public static void freshData() throws Exception {
        // The cache field is private, so reflection is needed; if the field is missing,
        // getDeclaredField throws and the test fails at once.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Clears every static field that holds an instance of its own class, and also any field
        // named repository. Because && binds tighter than ||, a field named repository is matched
        // by its name alone.
        for (Class<?> owner : new Class<?>[] {RepositoryProvider.class, storage.DatabaseManager.class}) {
            for (Field field : owner.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == owner
                        || field.getName().equals("repository")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // a_2 and ConsentInformation keep static fields that tests change; here they go back to
        // their defaults: consent UNKNOWN, inside the EEA or unknown, and no update failure.
        a_2.reset();
        ConsentInformation.status = ConsentStatus.UNKNOWN;
        ConsentInformation.inEeaOrUnknown = true;
        ConsentInformation.failure = null;
        AppSettings.pendingAction = null;
        AppSettings.isGroupOpen = false;
        AppSettings.settingsChanged = false;
        AppSettings.selectedDate = null;
        // Taken from CalendarClock at every setup, so no test sees the day that an earlier test
        // stored.
        AppSettings.today = CalendarClock.today();
        // Each AsyncTask job gets its own unnamed thread, whose name matches Thread-n, so
        // joinWorkers waits for it.
        ShadowPausedAsyncTask.overrideExecutor(job -> new Thread(job).start());
    }

    /**
     * Runs two seconds of the main looper's clock, then waits for the threads the app started
     * (screen loads, AsyncTasks: unnamed "Thread-n") to end, ten seconds at most each, and runs
     * what they posted, until none is left.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Messages posted up to two seconds ahead run before any worker thread is checked.
        main.idleFor(Duration.ofSeconds(2));
        // The non-short-circuit | makes joinWorkers run every round even while the looper is busy.
        // The loop stops when no worker was found and the looper is idle, or after 500 rounds,
        // which is 50 seconds of looper time.
        for (int round = 0; round < 500 && (joinWorkers() | !main.isIdle()); round++) {
            main.idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The store of the app, made slow when told to: a held screen load has read its result but
     * hands it back only on release, three seconds at most; idle() leaves that load waiting.
     * While failLoads is set, every screen load fails.
     */
    public static final class SlowStore extends TaskRepository {
        /**
         * The thread whose load is blocked. joinWorkers skips it so idle never waits on it; it is
         * static because joinWorkers has no store at hand.
         */
        static volatile Thread held;
        /**
         * Each latch opens only once, so one store can hold at most one load: holding opens when
         * the held load has its result, released when endsLast lets it go.
         */
        private final CountDownLatch holding = new CountDownLatch(1);
        private final CountDownLatch released = new CountDownLatch(1);
        /**
         * Gets one permit for every load that reached its result without failing.
         */
        private final Semaphore loaded = new Semaphore(0);
        private volatile boolean holdNext;
        public volatile boolean failLoads;
        /** The held load gave up waiting: something waited for it while it was held. */
        public volatile boolean waitedOut;

        SlowStore() {
            super(new TodoService(new SqliteTodoRepository(App.getAppContext())));
        }

        /** Runs first, whose screen load is held, then second; the held load ends last. */
        public void endsLast(Runnable first, Runnable second) throws InterruptedException {
            // Must be set before first runs, so the load that first starts is the one held.
            holdNext = true;
            first.run();
            // Waits up to five seconds for that load to reach the hold; if it never does, the test
            // fails here.
            assertTrue(holding.await(5, TimeUnit.SECONDS));
            second.run();
            // Cleared before the release, so the final idle also joins the thread that was held.
            held = null;
            released.countDown();
            idle();
        }

        /**
         * Loads the screen twice: the first load's result reaches the main thread while the
         * second load is held.
         */
        public void reloadTwice(BaseFragment screen) throws InterruptedException {
            // Drops permits from earlier loads, so tryAcquire sees only this refresh.
            loaded.drainPermits();
            screen.refresh();
            // The first load already has its result. endsLast then holds the second refresh, while
            // the idle passed as second delivers the first result to the main thread.
            assertTrue(loaded.tryAcquire(5, TimeUnit.SECONDS));
            endsLast(screen::refresh, Shell::idle);
        }

        /**
         * Every overridden read passes its result through here. With failLoads set it throws
         * before anything is counted; otherwise it gives loaded a permit, and it blocks only the
         * first load after holdNext was set.
         */
        private <T> T load(T result) throws Exception {
            if (failLoads) {
                throw new IllegalStateException("store unavailable");
            }
            loaded.release();
            if (holdNext) {
                holdNext = false;
                held = Thread.currentThread();
                holding.countDown();
                // After three seconds without a release, waitedOut is set and the result is
                // returned anyway, so the test cannot hang here.
                waitedOut = !released.await(3, TimeUnit.SECONDS);
            }
            return result;
        }

        @Override
        public List<VTask> getTasksForDate(Date date) throws Exception {
            // The database read runs before load, so a held load is already holding its result
            // while it waits.
            return load(super.getTasksForDate(date));
        }

        @Override
        public List<VTask> getTasks() throws Exception {
            return load(super.getTasks());
        }

        @Override
        public List<VCalendarDay> queryEvents(EventsQuery query) throws Exception {
            return load(super.queryEvents(query));
        }

        @Override
        public List<VGroup> getAllGroups() throws Exception {
            return load(super.getAllGroups());
        }

        @Override
        public VGroup getGroup(String key) throws Exception {
            return load(super.getGroup(key));
        }
    }

    /** Puts a SlowStore in place of the app's store; call before the app starts. */
    public static SlowStore slowStore() throws Exception {
        // A thread left over from an earlier store would otherwise be skipped by joinWorkers.
        SlowStore.held = null;
        Field repository = RepositoryProvider.class.getDeclaredField("repository");
        repository.setAccessible(true);
        SlowStore store = new SlowStore();
        // Must be set before the activity starts, so the app gets this store from
        // RepositoryProvider.
        repository.set(null, store);
        return store;
    }

    private static boolean joinWorkers() {
        // Climbs to the root thread group, so threads started in any group are found.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // The ten spare slots leave room for threads started between activeCount and enumerate;
        // enumerate silently drops any thread beyond the end of the array.
        Thread[] threads = new Thread[root.activeCount() + 10];
        boolean found = false;
        for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
            // Only unnamed, living threads count. The held SlowStore thread is skipped, or idle
            // would block on it for ten seconds.
            if (threads[i].getName().matches("Thread-\\d+") && threads[i].isAlive() && threads[i] != SlowStore.held) {
                found = true;
                try {
                    threads[i].join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // A thread still alive after ten seconds fails the test instead of keeping idle
                // looping.
                if (threads[i].isAlive()) {
                    throw new AssertionError("app thread still running after 10 s: " + threads[i].getName());
                }
            }
        }
        // True when at least one thread was waited for, which makes idle run another round for
        // whatever that thread posted.
        return found;
    }

    /**
     * Lets the drawer slide: its animation steps when the window is drawn, so the window is drawn
     * while the clock runs.
     */
    static void settle(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; createBitmap throws if the window has not been
        // laid out to a non-zero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 steps of 25 ms make one second of clock time, with a draw after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            window.draw(canvas);
        }
        idle();
    }

    public static MainActivity start() {
        // setup takes the activity through create, start, resume and visible before idle lets its
        // loads finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The activity finished and started itself again; runs the new one. */
    public static MainActivity restarted(MainActivity old) {
        // Fails unless the old instance finished; the new instance is built from the intent the
        // old one started last.
        assertTrue(old.isFinishing());
        Intent intent = shadowOf(old).getNextStartedActivity();
        assertNotNull(intent);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The dialog shown last, or null when none is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dialog after it is dismissed, so only a dialog that is
        // still showing is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The dialog of the DialogFragment shown under the tag. */
    public static Dialog dialog(MainActivity activity, String tag) {
        // The tag must name a DialogFragment that has been added; otherwise the cast or the
        // getDialog call fails.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Picks the entry at the position of the MenuDialog shown under the tag. */
    public static void menu(MainActivity activity, String tag, int position) {
        // Idling first lets the menu fragment be added and its list laid out before it is clicked.
        idle();
        ((ListView) dialog(activity, tag).findViewById(R.id.lstMenuItems)).performItemClick(null, position, position);
        idle();
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** The texts of the view and its children, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Walks the tree depth first, so texts appear in child order, each parent before its
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Texts of the given view id in the list's rows, in order ("?" for a row without it). */
    public static String rows(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row that is not laid out has no view holder and prints "?". Every entry ends with
            // "|", so a row "A" and an unbound row give "A|?|".
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : (TextView) holder.itemView.findViewById(textId);
            texts.append(text == null ? "?" : text.getText().toString().trim()).append('|');
        }
        return texts.toString();
    }

    public static String rows(MainActivity activity, int listId, int textId) {
        return rows((RecyclerView) activity.findViewById(listId), textId);
    }

    public static View row(MainActivity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        // The row must be laid out; otherwise there is no view holder and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    public static void tapRow(MainActivity activity, int listId, int position) {
        row(activity, listId, position, R.id.item).performClick();
        idle();
    }

    /** The back key, pressed and let go. */
    public static void back(MainActivity activity) {
        // Both events are sent, since the activity handles the back key only once it is let go.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static ListView drawerList(MainActivity activity) {
        return activity.findViewById(R.id.left_drawer);
    }

    /** Opens the drawer with the menu button and taps the entry with the given id. */
    static void drawer(MainActivity activity, int itemId) {
        activity.findViewById(R.id.btnSettingsMenu).performClick();
        settle(activity);
        ListView list = drawerList(activity);
        for (int i = 0; i < list.getCount(); i++) {
            // The entry's id is passed as the item id, and every entry that carries that id is
            // clicked.
            if (((ListItem) list.getItemAtPosition(i)).getId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, itemId);
            }
        }
        settle(activity);
    }

    public static SettingsStore settings() {
        // Each call builds a new SettingsStore on the application, so it reads whatever the app
        // has just written.
        return new SettingsStore(RuntimeEnvironment.getApplication());
    }

    /** A user who confirmed the start dialog, answered the offer and the help prompt. */
    public static void returningUser() {
        SettingsStore settings = settings();
        settings.setShowStartDialog(false);
        settings.setOfferHandled(true);
        settings.setHelpDialogDue(false);
        // The upgrade prompt is turned off too, so a start goes straight to the feedback prompt or
        // the content.
        settings.setUpgradeDialogDue(false);
    }

    public static void premium() throws Exception {
        // The purchase state is written through the repository directly; no billing flow is
        // started.
        RepositoryProvider.getRepository().savePurchaseState(new PurchaseStateEvent(true));
    }

    /** Stores a group (null parent: top level) after the others, with check-box tasks. */
    public static VGroup storeGroup(String name, String parentKey, String... tasks) throws Exception {
        TaskRepository repository = RepositoryProvider.getRepository();
        // The order index is the number of top-level groups that getAllGroups returns; with Garden
        // alone already stored, a new group gets index 1.
        VGroup group = TaskGroupUtils.createGroup(name, new Date(), repository.getAllGroups().size());
        group.setParentGroupKey(parentKey);
        group = repository.saveGroup(group);
        for (String task : tasks) {
            TaskGroupUtils.createTask(group, repository.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription(task);
        }
        return repository.refreshGroup(group);
    }
}

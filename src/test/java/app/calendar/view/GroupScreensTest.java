package app.calendar.view;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import app.events.PurchaseStateEvent;
import app.todo.touch.ItemTouchAdapter;
import app.todo.util.TaskGroupUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.CalendarClock;
import settings.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 through the real MainActivity: the groups list and the group screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupScreensTest {

    /** Runs the main looper a few frames while the screens' load threads post their results. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Empties the database, stores the purchase state the test runs with and answers the start
     * prompts, so the app opens on its home screen like for a returning user.
     */
    static void reset(boolean premium) throws Exception {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        settings.setShowStartDialog(false);
        settings.setOfferHandled(true);
        settings.setHelpDialogDue(false);
        settings.setUpgradeDialogDue(false);
        TaskRepository repository = RepositoryProvider.getRepository();
        for (VGroup group : repository.getAllGroups()) {
            repository.deleteGroup(group);
        }
        repository.savePurchaseState(new PurchaseStateEvent(premium));
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void tapRow(MainActivity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.item).performClick();
        idle();
    }

    static VGroup storeGroup(String name, String parentKey, String... tasks) throws Exception {
        TaskRepository repository = RepositoryProvider.getRepository();
        VGroup group = TaskGroupUtils.createGroup(name, new Date(), repository.getAllGroups().size());
        group.setParentGroupKey(parentKey);
        group = repository.saveGroup(group);
        for (String task : tasks) {
            TaskGroupUtils.createTask(group, repository.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription(task);
        }
        return repository.refreshGroup(group);
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Texts of the given view id in the list's rows, in order. */
    static String rows(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : (TextView) holder.itemView.findViewById(textId);
            texts.append(text == null ? "?" : text.getText().toString().trim()).append('|');
        }
        return texts.toString();
    }

    static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void groupsListShowsTheStoredGroupsInOrder() throws Exception {
        reset(false);
        storeGroup("Home", null);
        storeGroup("Work", null);
        MainActivity activity = launch();

        assertTrue(content(activity) instanceof GroupListFragment);
        assertEquals("Home|Work|", rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoGroups).getVisibility());
        // The copy/move/prioritize menu is for premium users only.
        assertEquals(View.GONE, activity.findViewById(R.id.imgBtnSubMenu).getVisibility());
    }

    @Test
    public void addingAGroupGoesThroughTheDialogAndStopsAtTenForUnpaidUsers() throws Exception {
        reset(false);
        for (int i = 1; i <= 8; i++) {
            storeGroup("Group " + i, null);
        }
        MainActivity activity = launch();
        activity.findViewById(R.id.imgBtnAddGroup).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_set_group_dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.txtNameOfGroup)).setText("Ninth");
        dialog.getDialog().findViewById(R.id.btnSaveName).performClick();
        idle();

        List<VGroup> groups = RepositoryProvider.getRepository().getAllGroups();
        assertEquals(9, groups.size());
        assertTrue(rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.title).endsWith("Ninth|"));

        storeGroup("Tenth", null);
        activity.findViewById(R.id.imgBtnAddGroup).performClick();
        idle();
        assertEquals(CalendarClock.getString(R.string.you_can_only_have_ten_groups_in_the_free_vesion),
                ShadowToast.getTextOfLatestToast());
        assertEquals(10, RepositoryProvider.getRepository().getAllGroups().size());
    }

    @Test
    public void groupScreenAddsATaskAndDeletesOneBySwipeWithAnUndoOfferThatRunsOut() throws Exception {
        reset(false);
        VGroup group = storeGroup("Chores", null, "Sweep");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        GroupFragment screen = (GroupFragment) content(activity);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        assertEquals("Chores", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());

        activity.findViewById(R.id.imgBtnAddTask).performClick();
        idle();
        List<VItem> stored = RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems();
        assertEquals(2, stored.size());
        assertEquals("Sweep||", rows(list, R.id.txtDescription));

        // What DragAndDropCallback forwards on a swipe.
        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(0);
        idle();
        stored = RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems();
        assertEquals(1, stored.size());
        assertEquals("", ((VTask) stored.get(0)).getDescription());
        TextView undo = activity.findViewById(R.id.tvUndoTaskRemoval);
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertTrue(undo.getText().toString().startsWith(CalendarClock.getString(R.string.undo)));

        // The countdown runs on a real Timer; it must end and hide the offer after five seconds.
        long end = System.currentTimeMillis() + 9000;
        while (undo.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle();
        }
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(screen, content(activity));
    }

    @Test
    public void premiumUndoBringsTheSwipedTaskBack() throws Exception {
        reset(true);
        VGroup group = storeGroup("Shop", null, "Milk", "Bread");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBtnSubMenu).getVisibility());

        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(0);
        idle();
        assertEquals(1, RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems().size());
        activity.findViewById(R.id.tvUndoTaskRemoval).performClick();
        idle();

        List<VItem> stored = RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems();
        assertEquals(2, stored.size());
        assertEquals("Milk|Bread|", rows(list, R.id.txtDescription));
        assertEquals(View.GONE, activity.findViewById(R.id.tvUndoTaskRemoval).getVisibility());
    }

    @Test
    public void backGoesFromASubGroupToItsParentAndThenToTheList() throws Exception {
        reset(false);
        VGroup parent = storeGroup("House", null);
        storeGroup("Kitchen", parent.getPk_key(), "Dishes");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        assertEquals("Kitchen|", rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.title));
        tapRow(activity, R.id.lstItems, 0);
        assertEquals("Kitchen", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());

        back(activity);
        assertTrue(content(activity) instanceof GroupFragment);
        assertEquals("House", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());

        back(activity);
        assertTrue(content(activity) instanceof GroupListFragment);
        assertNotNull(activity.findViewById(R.id.lstGroups));
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(R.id.lstItems));
    }
}

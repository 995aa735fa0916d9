/*
 * Drives the real MainActivity under Robolectric to check the home screen's list of groups and the
 * screen of a single group. Each test stores groups through Shell, starts the activity, acts
 * through clicks, dialogs and the list adapter, and then compares both the rendered rows and what
 * the repository holds. Rows are compared as text where each row is followed by '|', so
 * "Milk|Bread|" means two rows. Two tests hold back a store load with Shell.SlowStore to show that
 * an older load ending late does not undo newer data.
 */
package app.calendar.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.an.todo.ui.activities.Shell;
import com.nerenaapps.todo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.todo.touch.ItemTouchAdapter;
import repository.RepositoryProvider;
import settings.CalendarClock;

import static com.an.todo.ui.activities.Shell.idle;
import static com.an.todo.ui.activities.Shell.row;
import static com.an.todo.ui.activities.Shell.rows;
import static com.an.todo.ui.activities.Shell.storeGroup;
import static com.an.todo.ui.activities.Shell.tapRow;
import static com.an.todo.ui.activities.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Through the real MainActivity: the home screen's groups list and the group screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupScreensTest {

    @Before
    public void setUp() throws Exception {
        // Clears stored data and marks the user as returning before every test, so no test sees
        // groups left by another and, as the first test asserts, no dialog is open on start.
        Shell.freshData();
        Shell.returningUser();
    }

    /**
     * Reads the group back from the repository by its key instead of using the object the test
     * holds, so the result reflects what was actually saved.
     */
    private static List<VItem> stored(VGroup group) throws Exception {
        return RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems();
    }

    @Test
    public void homeListsTheStoredGroupsAndAddsOneThroughTheDialogUpToTenForUnpaidUsers() throws Exception {
        StringBuilder names = new StringBuilder();
        // Eight groups leave room for two more under the free limit of ten checked below: the
        // dialog adds the ninth and storeGroup adds the tenth.
        for (int i = 1; i <= 8; i++) {
            names.append(storeGroup("Group " + i, null).getName()).append('|');
        }
        MainActivity activity = Shell.start();
        assertNull(Shell.dialog());
        assertTrue(Shell.content(activity) instanceof GroupListFragment);
        assertEquals(names.toString(), rows(activity, R.id.lstGroups, R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoGroups).getVisibility());
        // The copy/move/prioritize menu is for premium users only.
        assertEquals(View.GONE, activity.findViewById(R.id.imgBtnSubMenu).getVisibility());

        Shell.click(activity, R.id.imgBtnAddGroup);
        Dialog dialog = Shell.dialog(activity, "fragment_set_group_dialog");
        // Saving with an empty name only shows a toast and keeps the dialog open; nothing is
        // stored until a name is typed.
        Shell.click(dialog, R.id.btnSaveName);
        assertEquals(CalendarClock.getString(R.string.group_title_is_not_set), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtNameOfGroup)).setText("Ninth");
        Shell.click(dialog, R.id.btnSaveName);
        // Eight stored groups plus the one from the dialog; the list shows it last, after the
        // eight in their stored order.
        assertEquals(9, RepositoryProvider.getRepository().getAllGroups().size());
        assertEquals(names + "Ninth|", rows(activity, R.id.lstGroups, R.id.title));

        // The tenth group goes straight to the store. With ten groups, tapping add shows the limit
        // toast instead of the dialog, and the count stays at ten.
        storeGroup("Tenth", null);
        Shell.click(activity, R.id.imgBtnAddGroup);
        assertEquals(CalendarClock.getString(R.string.you_can_only_have_ten_groups_in_the_free_vesion),
                ShadowToast.getTextOfLatestToast());
        assertEquals(10, RepositoryProvider.getRepository().getAllGroups().size());
    }

    /** A group added while an earlier load of the list ends later stays listed. */
    @Test
    public void homeKeepsAGroupAddedWhileAnEarlierLoadEndsLater() throws Exception {
        Shell.SlowStore store = Shell.slowStore();
        storeGroup("First", null);
        MainActivity activity = Shell.start();
        // The refresh's load is made to finish after the load that the added group causes. The
        // final check shows that the late, older result did not replace the list.
        store.endsLast(((BaseFragment) Shell.content(activity))::refresh, () -> {
            Shell.click(activity, R.id.imgBtnAddGroup);
            Dialog dialog = Shell.dialog(activity, "fragment_set_group_dialog");
            ((EditText) dialog.findViewById(R.id.txtNameOfGroup)).setText("Second");
            Shell.click(dialog, R.id.btnSaveName);
        });
        assertEquals("First|Second|", rows(activity, R.id.lstGroups, R.id.title));
    }

    /** A load of the group that a newer one replaced does not wait for that one. */
    @Test
    public void groupScreenLoadReplacedByANewerOneDoesNotWaitForIt() throws Exception {
        Shell.SlowStore store = Shell.slowStore();
        storeGroup("Shop", null, "Milk");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);
        // Starts two loads of the open group. waitedOut stays false only if the first, replaced
        // load did not block on the second, and the list still ends with the group's one task.
        store.reloadTwice((BaseFragment) Shell.content(activity));
        assertFalse(store.waitedOut);
        assertEquals("Milk|", rows(activity, R.id.lstItems, R.id.txtDescription));
    }

    /**
     * A task is added, ticked done (struck through, stored) and swiped off; premium undo brings it
     * back, and the undo offer of the next swipe runs out after its five seconds.
     */
    @Test
    public void groupScreenAddsTicksAndSwipesTasksWithAnUndoOfferThatRunsOut() throws Exception {
        // Premium matters twice here: the sub-menu button is visible, and a swipe offers undo.
        Shell.premium();
        VGroup group = storeGroup("Shop", null, "Milk", "Bread");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        assertEquals("Shop", text(activity, R.id.tvGroupName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBtnSubMenu).getVisibility());

        // Adding a task stores a third, empty item at once, which shows as an empty description
        // after Milk and Bread.
        Shell.click(activity, R.id.imgBtnAddTask);
        assertEquals(3, stored(group).size());
        assertEquals("Milk|Bread||", rows(list, R.id.txtDescription));

        row(activity, R.id.lstItems, 0, R.id.chkIsCompleted).performClick();
        // idle lets the posted work finish before both the stored completed flag and the
        // strike-through are checked.
        idle();
        assertTrue(((VTask) stored(group).get(0)).isCompleted());
        TextView milk = (TextView) row(activity, R.id.lstItems, 0, R.id.txtDescription);
        assertTrue((milk.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // What DragAndDropCallback forwards on a swipe.
        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(0);
        idle();
        // The swiped task is gone from the store right away, not when the undo offer ends, so undo
        // has to store it again.
        assertEquals(2, stored(group).size());
        TextView undo = activity.findViewById(R.id.tvUndoTaskRemoval);
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertTrue(undo.getText().toString().startsWith(CalendarClock.getString(R.string.undo)));
        // Undo puts the task back first in the list, where it was, and hides the offer.
        Shell.click(activity, R.id.tvUndoTaskRemoval);
        assertEquals(3, stored(group).size());
        assertEquals("Milk|Bread||", rows(list, R.id.txtDescription));
        assertEquals(View.GONE, undo.getVisibility());

        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(2);
        idle();
        assertEquals(View.VISIBLE, undo.getVisibility());
        // The countdown runs on a java.util.Timer (a real thread) and measures System time from
        // the screen's startTime: moving that back five seconds lets the next tick, one real
        // second later, end the offer.
        java.lang.reflect.Field start = GroupFragment.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(Shell.content(activity), start.getLong(Shell.content(activity)) - 5000);
        // Polls at most 60 times, 50 ms apart (about three seconds), for the timer's next tick to
        // hide the offer. idle between sleeps runs the main looper so any UI change the tick
        // schedules can take effect.
        for (int i = 0; i < 60 && undo.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, undo.getVisibility());
        // Once the offer has run out, the removal of the empty task stands.
        assertEquals("Milk|Bread|", rows(list, R.id.txtDescription));
    }

    /**
     * A sub-group opens from its parent; back returns to the parent, where a task added is
     * scrolled to, and back again to the list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backClimbsFromASubGroupToItsParentWhereANewTaskIsScrolledToThenToTheList() throws Exception {
        // Twenty tasks on a 640dp-high screen make House's list longer than the screen, so the
        // scroll to a new task can be seen.
        String[] tasks = new String[20];
        Arrays.fill(tasks, "Task");
        VGroup house = storeGroup("House", null, tasks);
        storeGroup("Kitchen", house.getPk_key(), "Dishes");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);
        String titles = rows(activity, R.id.lstItems, R.id.title);
        // Kitchen's position is looked up among the row titles instead of being fixed, so the test
        // does not depend on where the sub-group sits among the tasks.
        tapRow(activity, R.id.lstItems, Arrays.asList(titles.split("\\|")).indexOf("Kitchen"));
        assertEquals("Kitchen", text(activity, R.id.tvGroupName));
        assertEquals("Dishes|", rows(activity, R.id.lstItems, R.id.txtDescription));

        Shell.back(activity);
        assertEquals("House", text(activity, R.id.tvGroupName));
        Shell.click(activity, R.id.imgBtnAddTask);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        // The 22 rows are the twenty tasks, the Kitchen sub-group and the new task. The last one,
        // position 21, being visible shows that the list scrolled to the new task.
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals(21, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // A second back leaves House for the groups list. The activity must keep running, and the
        // group screen's list must be gone from the view tree.
        Shell.back(activity);
        assertTrue(Shell.content(activity) instanceof GroupListFragment);
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(R.id.lstItems));
    }
}

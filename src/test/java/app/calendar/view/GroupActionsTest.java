package app.calendar.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.todo.touch.ItemTouchAdapter;
import app.todo.util.DateUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.CalendarClock;

import static app.calendar.view.GroupScreensTest.back;
import static app.calendar.view.GroupScreensTest.idle;
import static app.calendar.view.GroupScreensTest.launch;
import static app.calendar.view.GroupScreensTest.reset;
import static app.calendar.view.GroupScreensTest.rows;
import static app.calendar.view.GroupScreensTest.storeGroup;
import static app.calendar.view.GroupScreensTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, the jobs GroupScreensTest leaves: renaming, dragging, deadlines and the premium menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupActionsTest {

    private static TaskRepository repository() {
        return RepositoryProvider.getRepository();
    }

    /** Idles until the condition holds (background saves and loads), at most five seconds. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Names of the items stored in a group (null: the top-level groups), in order. */
    private static String stored(String groupKey) {
        try {
            StringBuilder names = new StringBuilder();
            for (VItem item : groupKey == null ? repository().getAllGroups() : repository().getGroup(groupKey).getItems()) {
                names.append(item instanceof VTask ? ((VTask) item).getDescription() : ((VGroup) item).getName()).append('|');
            }
            return names.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static View row(MainActivity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Long-presses a group row and picks "Change title" in the context menu that opens. */
    private static void changeTitle(MainActivity activity, int listId, int position) {
        row(activity, listId, position, R.id.item).performLongClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle();
    }

    /** Types a name into the dialog fragment shown under the tag and presses its save button. */
    private static void typeName(MainActivity activity, String tag, int saveId, String name) {
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.txtNameOfGroup)).setText(name);
        dialog.findViewById(saveId).performClick();
        idle();
    }

    /**
     * Drags a row one place down as ItemTouchHelper does: its handle is pressed, the callback
     * forwards the move to the adapter, the finger is lifted and the drop animation runs.
     */
    private static void dragDown(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        row(activity, listId, position, R.id.imgHandle).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(position, position + 1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    /** Picks an entry of the screen's sub-menu (the popup of imgBtnSubMenu). */
    private static void subMenu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.imgBtnSubMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Picks the menu entry at the position in the MenuDialog that is showing. */
    private static void menuEntry(MainActivity activity, int position) {
        idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_event_associator_dialog");
        ListView entries = menu.getDialog().findViewById(R.id.lstMenuItems);
        entries.performItemClick(null, position, 0);
        idle();
    }

    /** In a choose-group dialog, opens the group at the position and chooses it. */
    private static void chooseGroup(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lvDirectories)).performItemClick(null, position, 0);
        dialog.findViewById(R.id.btnChooseDirectory).performClick();
    }

    private static void check(MainActivity activity, int listId, int position) {
        row(activity, listId, position, R.id.chkCheckBox).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupRowsShowNumberNameTimeAndSummaryAndAreRenamedThroughTheContextMenu() throws Exception {
        reset(true);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        storeGroup("Work", null);
        VGroup home = storeGroup("Home", null, "Milk", "Bread");
        home.setDateTime(DateUtils.createDateTime(2030, 5, 1, 14, 30));
        home.setDateSet(true);
        repository().saveGroup(home);
        MainActivity activity = launch();

        assertEquals("2", ((TextView) row(activity, R.id.lstGroups, 1, R.id.tvOrderIndex)).getText().toString());
        assertEquals("Home 14:30", ((TextView) row(activity, R.id.lstGroups, 1, R.id.title)).getText().toString());
        assertEquals("Milk, Bread", ((TextView) row(activity, R.id.lstGroups, 1, R.id.tvTasks)).getText().toString());

        changeTitle(activity, R.id.lstGroups, 1);
        typeName(activity, "fragment_change_group_name_dialog", R.id.btnSaveGroupName, "House");
        assertEquals("House", repository().getGroup(home.getPk_key()).getName());
        waitFor(() -> rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.title).equals("Work|House 14:30|"));
    }

    @Test
    public void draggingAGroupStoresTheNewOrder() throws Exception {
        reset(false);
        storeGroup("Home", null);
        storeGroup("Work", null);
        storeGroup("Trips", null);
        MainActivity activity = launch();

        dragDown(activity, R.id.lstGroups, 0);
        assertEquals("Work|Home|Trips|", stored(null));
        assertEquals("1|2|3|", rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.tvOrderIndex));
    }

    @Test
    public void premiumListMovesAndCopiesSelectedGroupsIntoAnother() throws Exception {
        reset(true);
        VGroup home = storeGroup("Home", null);
        storeGroup("Work", null);
        storeGroup("Trips", null);
        MainActivity activity = launch();

        subMenu(activity, R.id.move);
        activity.findViewById(R.id.tvMove).performClick();
        assertEquals(CalendarClock.getString(R.string.no_groups_have_been_selected), toast());
        check(activity, R.id.lstGroups, 2);
        activity.findViewById(R.id.tvMove).performClick();
        chooseGroup(0);
        waitFor(() -> activity.findViewById(R.id.tvMove).getVisibility() == View.GONE);
        assertEquals("Home|Work|", stored(null));
        assertEquals("Trips|", stored(home.getPk_key()));

        subMenu(activity, R.id.copy);
        waitFor(() -> rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.title).equals("Home|Work|"));
        check(activity, R.id.lstGroups, 1);
        activity.findViewById(R.id.tvCopy).performClick();
        chooseGroup(0);
        waitFor(() -> activity.findViewById(R.id.tvCopy).getVisibility() == View.GONE);
        assertEquals("Trips|Work|", stored(home.getPk_key()));
        assertEquals("Home|Work|", stored(null));
    }

    @Test
    public void premiumListGivesSelectedGroupsHighestOrLowestPriority() throws Exception {
        reset(true);
        storeGroup("Home", null);
        storeGroup("Work", null);
        storeGroup("Trips", null);
        MainActivity activity = launch();

        // Switching from Copy to Prioritize leaves one action bar.
        subMenu(activity, R.id.copy);
        subMenu(activity, R.id.prioritize);
        assertEquals(View.GONE, activity.findViewById(R.id.tvCopy).getVisibility());
        check(activity, R.id.lstGroups, 2);
        activity.findViewById(R.id.tvPrioritize).performClick();
        menuEntry(activity, 0);
        waitFor(() -> stored(null).equals("Trips|Home|Work|"));

        waitFor(() -> activity.findViewById(R.id.tvPrioritize).getVisibility() == View.GONE
                && rows((RecyclerView) activity.findViewById(R.id.lstGroups), R.id.title).startsWith("Trips"));
        subMenu(activity, R.id.prioritize);
        check(activity, R.id.lstGroups, 0);
        activity.findViewById(R.id.tvPrioritize).performClick();
        menuEntry(activity, 1);
        waitFor(() -> stored(null).equals("Home|Work|Trips|"));
    }

    @Test
    public void taskTextIsEditedInPlaceAndItsDeadlineSetThroughThePickerAndReset() throws Exception {
        reset(false);
        VGroup group = storeGroup("Chores", null, "Sweep");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);

        EditText description = (EditText) row(activity, R.id.lstItems, 0, R.id.txtDescription);
        description.requestFocus();
        description.setText("Sweep the yard");
        description.clearFocus();
        assertEquals("Sweep the yard|", stored(group.getPk_key()));

        row(activity, R.id.lstItems, 0, R.id.tvDeadline).performClick();
        menuEntry(activity, 0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        VTask task = (VTask) repository().getGroup(group.getPk_key()).getItems().get(0);
        assertEquals(DateUtils.createDateTime(2031, 3, 14, 23, 59), task.getDeadline());
        assertEquals("Sweep the yard", task.getDescription());

        waitFor(() -> !((TextView) row(activity, R.id.lstItems, 0, R.id.tvDeadline)).getText().toString()
                .equals(CalendarClock.getString(R.string.empty_date)));
        row(activity, R.id.lstItems, 0, R.id.tvDeadline).performClick();
        menuEntry(activity, 1);
        assertNull(((VTask) repository().getGroup(group.getPk_key()).getItems().get(0)).getDeadline());
        waitFor(() -> ((TextView) row(activity, R.id.lstItems, 0, R.id.tvDeadline)).getText().toString()
                .equals(CalendarClock.getString(R.string.empty_date)));
    }

    @Test
    public void subGroupsAreAddedRenamedAndDeletedAndTheTitleRenamesTheGroup() throws Exception {
        reset(false);
        VGroup group = storeGroup("Shed", null, "Oil");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        RecyclerView list = activity.findViewById(R.id.lstItems);

        activity.findViewById(R.id.imgBtnAddGroup).performClick();
        idle();
        typeName(activity, "fragment_set_group_dialog", R.id.btnSaveName, "Shelf");
        assertEquals("Oil|Shelf|", stored(group.getPk_key()));
        waitFor(() -> rows(list, R.id.title).equals("?|Shelf|"));

        changeTitle(activity, R.id.lstItems, 1);
        typeName(activity, "fragment_change_workout_name_dialog", R.id.btnSaveGroupName, "Rack");
        assertEquals("Oil|Rack|", stored(group.getPk_key()));
        waitFor(() -> rows(list, R.id.title).equals("?|Rack|"));

        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Oil|", stored(group.getPk_key()));
        assertEquals(1, repository().getGroupCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.tvGroupName).performClick();
        idle();
        typeName(activity, "fragment_set_group_dialog", R.id.btnSaveName, "Garage");
        assertEquals("Garage", repository().getGroup(group.getPk_key()).getName());
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString().equals("Garage"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTaskAddedAfterComingBackFromASubGroupIsScrolledTo() throws Exception {
        reset(false);
        String[] tasks = new String[20];
        Arrays.fill(tasks, "Task");
        VGroup group = storeGroup("House", null, tasks);
        storeGroup("Kitchen", group.getPk_key());
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        String titles = rows(activity.findViewById(R.id.lstItems), R.id.title);
        tapRow(activity, R.id.lstItems, Arrays.asList(titles.split("\\|")).indexOf("Kitchen"));
        back(activity);

        // The parent scrolled to Kitchen on arrival; the reload after adding scrolls to the new task.
        RecyclerView list = activity.findViewById(R.id.lstItems);
        activity.findViewById(R.id.imgBtnAddTask).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 21);
    }

    @Test
    public void draggingOnTheGroupScreenStoresTheNewOrder() throws Exception {
        reset(false);
        VGroup group = storeGroup("Chores", null, "Sweep", "Dust", "Mop");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);

        dragDown(activity, R.id.lstItems, 0);
        assertEquals("Dust|Sweep|Mop|", stored(group.getPk_key()));
        assertEquals("1|2|3|", rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.tvOrderIndex));
    }

    @Test
    public void premiumGroupScreenCopiesMovesAndPrioritizesSelectedItems() throws Exception {
        reset(true);
        VGroup pantry = storeGroup("Pantry", null);
        VGroup shop = storeGroup("Shop", null, "Milk", "Bread", "Eggs");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 1);

        subMenu(activity, R.id.copy);
        activity.findViewById(R.id.tvCopy).performClick();
        assertEquals(CalendarClock.getString(R.string.no_items_have_been_selected), toast());
        check(activity, R.id.lstItems, 0);
        activity.findViewById(R.id.tvCopy).performClick();
        chooseGroup(0);
        waitFor(() -> activity.findViewById(R.id.tvCopy).getVisibility() == View.GONE);
        assertEquals("Milk|", stored(pantry.getPk_key()));
        assertEquals("Milk|Bread|Eggs|", stored(shop.getPk_key()));

        subMenu(activity, R.id.move);
        check(activity, R.id.lstItems, 1);
        activity.findViewById(R.id.tvMove).performClick();
        chooseGroup(0);
        waitFor(() -> activity.findViewById(R.id.tvMove).getVisibility() == View.GONE);
        assertEquals("Milk|Bread|", stored(pantry.getPk_key()));
        assertEquals("Milk|Eggs|", stored(shop.getPk_key()));

        waitFor(() -> rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.txtDescription).equals("Milk|Eggs|"));
        subMenu(activity, R.id.prioritize);
        check(activity, R.id.lstItems, 1);
        activity.findViewById(R.id.tvPrioritize).performClick();
        menuEntry(activity, 0);
        waitFor(() -> activity.findViewById(R.id.tvPrioritize).getVisibility() == View.GONE);
        assertEquals("Eggs|Milk|", stored(shop.getPk_key()));
        waitFor(() -> rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.txtDescription).equals("Eggs|Milk|"));
    }

    @Test
    public void premiumGroupScreenSharesItsTasksAsAFileAndCopiesThemAsText() throws Exception {
        reset(true);
        storeGroup("Shop", null, "Milk", "Bread");
        MainActivity activity = launch();
        tapRow(activity, R.id.lstGroups, 0);
        String text = "Shop:\n[1] Milk\n[2] Bread\n";

        subMenu(activity, R.id.share_tasks);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "todo_data.txt");
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        subMenu(activity, R.id.copy_to_clip_board_as_text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(CalendarClock.getString(R.string.tasks_has_been_copied), toast());
    }
}

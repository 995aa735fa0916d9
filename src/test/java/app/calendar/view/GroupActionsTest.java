/*
 * Robolectric tests drive MainActivity through the Shell helpers, then check both the repository
 * contents and the rendered rows after renaming, dragging, swiping, deadline editing and the
 * premium move, copy, prioritize and share actions. Each test stores its groups before
 * Shell.start, so the screen loads whatever the repository holds at launch. The private helpers
 * replay user gestures: long-presses with context-menu picks, typing into dialog fragments found
 * by tag, sub-menu popups, ticking rows and answering confirm dialogs. Most of them end with idle,
 * so queued main-looper work has run before the next assertion. stored() flattens repository order
 * into a pipe-terminated string that can be compared with the row text from rows().
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.todo.touch.ItemTouchAdapter;
import app.todo.util.DateUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.CalendarClock;

import static com.an.todo.ui.activities.Shell.idle;
import static com.an.todo.ui.activities.Shell.row;
import static com.an.todo.ui.activities.Shell.rows;
import static com.an.todo.ui.activities.Shell.storeGroup;
import static com.an.todo.ui.activities.Shell.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The jobs GroupScreensTest leaves: renaming, dragging, swiping, deadlines and the premium menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupActionsTest {
    /** The tag of the MenuDialog the screens open. */
    private static final String MENU = "fragment_event_associator_dialog";

    /**
     * Runs before every test, so each one starts from the state Shell prepares rather than from
     * what an earlier test stored.
     */
    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        Shell.returningUser();
    }

    private static TaskRepository repository() {
        return RepositoryProvider.getRepository();
    }

    /** Names of the items stored in a group (null: the top-level groups), in order. */
    private static String stored(String groupKey) throws Exception {
        StringBuilder names = new StringBuilder();
        // A null key lists the top-level groups; any other key reads that group's own items, which
        // mix tasks and sub-groups.
        for (VItem item : groupKey == null ? repository().getAllGroups() : repository().getGroup(groupKey).getItems()) {
            // Any item that is not a VTask is cast to VGroup, and every name gets a trailing '|',
            // so two groups "Work" and "Home" give "Work|Home|" and an empty list gives "".
            names.append(item instanceof VTask ? ((VTask) item).getDescription() : ((VGroup) item).getName()).append('|');
        }
        return names.toString();
    }

    /** Long-presses a group row and picks "Change title" in the context menu that opens. */
    private static void changeTitle(MainActivity activity, int listId, int position) {
        // A long-press is what opens the row's context menu; a plain click opens the group
        // instead, as tapRow does.
        row(activity, listId, position, R.id.item).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
    }

    /** Types a name into the dialog fragment shown under the tag and presses its save button. */
    private static void typeName(MainActivity activity, String tag, int saveId, String name) {
        // The fragment is looked up by its tag, so the tag passed in must match the dialog the
        // previous action opened.
        Dialog dialog = Shell.dialog(activity, tag);
        ((EditText) dialog.findViewById(R.id.txtNameOfGroup)).setText(name);
        Shell.click(dialog, saveId);
    }

    /**
     * Drags a row one place down as ItemTouchHelper does: its handle is pressed, the callback
     * forwards the move to the adapter, the finger is lifted and the drop animation runs.
     */
    private static void dragDown(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Pressing the handle starts the drag, as it would on a device; the move itself is
        // forwarded by hand on the next line, in place of the callback.
        row(activity, listId, position, R.id.imgHandle).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(position, position + 1);
        // The lift is sent to the list rather than the handle, and idle runs the drop, after which
        // the tests expect the new order to be stored.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Picks an entry of the screen's sub-menu (the popup of imgBtnSubMenu). */
    private static void subMenu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.imgBtnSubMenu).performClick();
        // The latest popup is the one the click just opened, so this holds only while no other
        // popup has been shown since.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction runs the menu handler for the id as a tap would, without the
        // popup needing to be laid out.
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** In a choose-group dialog, opens the group at the position and chooses it. */
    private static void chooseGroup(int position) {
        // The group row is clicked before the choose button, so the button acts on that position;
        // position 0 is the first group offered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lvDirectories)).performItemClick(null, position, 0);
        Shell.click(dialog, R.id.btnChooseDirectory);
    }

    private static void check(MainActivity activity, int listId, int position) {
        // A click toggles the checkbox, so ticking the same row twice leaves it unselected.
        row(activity, listId, position, R.id.chkCheckBox).performClick();
    }

    /** Picks the sub-menu entry, ticks the rows and presses the action bar's button. */
    private static void act(MainActivity activity, int menuId, int buttonId, int listId, int... positions) {
        // The sub-menu entry shows the action bar first; rows can only be ticked once it is open,
        // and with no positions the bar's button is pressed with nothing selected.
        subMenu(activity, menuId);
        for (int position : positions) {
            check(activity, listId, position);
        }
        Shell.click(activity, buttonId);
    }

    /** Answers the confirm dialog that is showing. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // idle lets the dialog's handler finish before the caller reads the repository or the
        // rows.
        idle();
    }

    private static String toast() {
        // Only the most recent toast is read, so each assertion on it must come right after the
        // action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupRowsShowNumberNameTimeAndSummaryAndAreRenamedThroughTheContextMenu() throws Exception {
        Shell.premium();
        // The system 24-hour setting makes the group's time render as 14:30 rather than in 12-hour
        // form.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        storeGroup("Work", null);
        VGroup home = storeGroup("Home", null, "Milk", "Bread");
        // The date flag is set along with the value, and the group is saved again because
        // storeGroup has already stored it once.
        home.setDateTime(DateUtils.createDateTime(2030, 5, 1, 14, 30));
        home.setDateSet(true);
        repository().saveGroup(home);
        MainActivity activity = Shell.start();

        // Order indexes are one-based: the row at position 1 shows "2".
        assertEquals("2", ((TextView) row(activity, R.id.lstGroups, 1, R.id.tvOrderIndex)).getText().toString());
        // The title joins the name and the time set above, and the summary below joins the task
        // descriptions with ", ".
        assertEquals("Home 14:30", ((TextView) row(activity, R.id.lstGroups, 1, R.id.title)).getText().toString());
        assertEquals("Milk, Bread", ((TextView) row(activity, R.id.lstGroups, 1, R.id.tvTasks)).getText().toString());

        changeTitle(activity, R.id.lstGroups, 1);
        typeName(activity, "fragment_change_group_name_dialog", R.id.btnSaveGroupName, "House");
        assertEquals("House", repository().getGroup(home.getPk_key()).getName());
        // The rename changes only the name; the stored time still follows it in the title, giving
        // "House 14:30".
        assertEquals("Work|House 14:30|", rows(activity, R.id.lstGroups, R.id.title));
    }

    /**
     * Dragging reorders and stores the groups list and the group screen; a group swiped off the
     * list goes only when the confirm dialog is answered yes.
     */
    @Test
    public void draggingStoresTheNewOrderAndASwipedGroupGoesAfterTheConfirm() throws Exception {
        storeGroup("Home", null);
        storeGroup("Work", null);
        VGroup chores = storeGroup("Chores", null, "Sweep", "Dust", "Mop");
        MainActivity activity = Shell.start();

        // Dragging position 0 one place down swaps the first two groups: "Home|Work|Chores|"
        // becomes "Work|Home|Chores|", and the indexes are renumbered 1 to 3.
        dragDown(activity, R.id.lstGroups, 0);
        assertEquals("Work|Home|Chores|", stored(null));
        assertEquals("1|2|3|", rows(activity, R.id.lstGroups, R.id.tvOrderIndex));

        // What DragAndDropCallback forwards on a swipe.
        ItemTouchAdapter adapter = (ItemTouchAdapter) ((RecyclerView) activity.findViewById(R.id.lstGroups)).getAdapter();
        // The dismiss is called the way a swipe would forward it; it only asks for confirmation,
        // so the group at position 1 ("Home") stays until the dialog is answered.
        adapter.onItemDismiss(1);
        // Answering no keeps both the stored list and the shown rows unchanged, so the same row
        // can be dismissed again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Work|Home|Chores|", stored(null));
        assertEquals("Work|Home|Chores|", rows(activity, R.id.lstGroups, R.id.title));
        adapter.onItemDismiss(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Work|Chores|", stored(null));
        assertEquals("Work|Chores|", rows(activity, R.id.lstGroups, R.id.title));

        // With Home gone, position 1 is now Chores, which opens its group screen.
        tapRow(activity, R.id.lstGroups, 1);
        dragDown(activity, R.id.lstItems, 0);
        // The same drag on the items list swaps the first two tasks, so "Sweep|Dust|Mop|" becomes
        // "Dust|Sweep|Mop|".
        assertEquals("Dust|Sweep|Mop|", stored(chores.getPk_key()));
        assertEquals("1|2|3|", rows(activity, R.id.lstItems, R.id.tvOrderIndex));
    }

    /** Selected groups moved and copied into another, given highest or lowest priority; nothing selected is refused. */
    @Test
    public void premiumListMovesCopiesAndPrioritizesSelectedGroups() throws Exception {
        Shell.premium();
        VGroup home = storeGroup("Home", null);
        storeGroup("Work", null);
        storeGroup("Trips", null);
        storeGroup("Books", null);
        MainActivity activity = Shell.start();

        // Pressing Move with nothing ticked gives the no-groups toast and leaves the bar open, so
        // the next tick and click still act on it.
        act(activity, R.id.move, R.id.tvMove, R.id.lstGroups);
        assertEquals(CalendarClock.getString(R.string.no_groups_have_been_selected), toast());
        check(activity, R.id.lstGroups, 2);
        Shell.click(activity, R.id.tvMove);
        // Position 0 of the choose dialog is Home, so Trips ends up inside Home and drops out of
        // the top level.
        chooseGroup(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvMove).getVisibility());
        assertEquals("Home|Work|Books|", stored(null));
        assertEquals("Trips|", stored(home.getPk_key()));
        assertEquals("Home|Work|Books|", rows(activity, R.id.lstGroups, R.id.title));

        // Copy leaves the top level as it was and adds a copy of Work (position 1) after Trips
        // inside Home.
        act(activity, R.id.copy, R.id.tvCopy, R.id.lstGroups, 1);
        chooseGroup(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvCopy).getVisibility());
        assertEquals("Trips|Work|", stored(home.getPk_key()));
        assertEquals("Home|Work|Books|", stored(null));

        // Switching from Copy to Prioritize leaves one action bar.
        subMenu(activity, R.id.copy);
        act(activity, R.id.prioritize, R.id.tvPrioritize, R.id.lstGroups, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tvCopy).getVisibility());
        // Entry 0 of the MENU dialog moves the ticked group to the top: Books, at position 2, goes
        // first, giving "Books|Home|Work|".
        Shell.menu(activity, MENU, 0);
        assertEquals("Books|Home|Work|", stored(null));
        assertEquals(View.GONE, activity.findViewById(R.id.tvPrioritize).getVisibility());
        assertEquals("Books|Home|Work|", rows(activity, R.id.lstGroups, R.id.title));
        act(activity, R.id.prioritize, R.id.tvPrioritize, R.id.lstGroups, 0);
        // Entry 1 sends the ticked group (Books, now at position 0) to the end, restoring
        // "Home|Work|Books|".
        Shell.menu(activity, MENU, 1);
        assertEquals("Home|Work|Books|", stored(null));
    }

    @Test
    public void taskTextIsEditedInPlaceAndItsDeadlineSetThroughThePickerAndReset() throws Exception {
        VGroup group = storeGroup("Chores", null, "Sweep");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);

        EditText description = (EditText) row(activity, R.id.lstItems, 0, R.id.txtDescription);
        // The text is stored when focus leaves the field, so the edit sits between requestFocus
        // and clearFocus for the save to happen.
        description.requestFocus();
        description.setText("Sweep the yard");
        description.clearFocus();
        assertEquals("Sweep the yard|", stored(group.getPk_key()));

        row(activity, R.id.lstItems, 0, R.id.tvDeadline).performClick();
        // Entry 0 of the deadline menu opens the date picker; entry 1, used below, clears the
        // deadline.
        Shell.menu(activity, MENU, 0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month (Calendar.MARCH) while createDateTime is given 3, so
        // the assertion below holds only if createDateTime counts months from one; a date picked
        // this way is stored at 23:59.
        picker.updateDate(2031, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        VTask task = (VTask) repository().getGroup(group.getPk_key()).getItems().get(0);
        assertEquals(DateUtils.createDateTime(2031, 3, 14, 23, 59), task.getDeadline());
        // The deadline save keeps the description edited earlier.
        assertEquals("Sweep the yard", task.getDescription());

        TextView deadline = (TextView) row(activity, R.id.lstItems, 0, R.id.tvDeadline);
        assertNotEquals(CalendarClock.getString(R.string.empty_date), deadline.getText().toString());
        row(activity, R.id.lstItems, 0, R.id.tvDeadline).performClick();
        // Resetting stores a null deadline, and the row label falls back to the empty-date string.
        Shell.menu(activity, MENU, 1);
        assertNull(((VTask) repository().getGroup(group.getPk_key()).getItems().get(0)).getDeadline());
        assertEquals(CalendarClock.getString(R.string.empty_date),
                ((TextView) row(activity, R.id.lstItems, 0, R.id.tvDeadline)).getText().toString());
    }

    @Test
    public void subGroupsAreAddedRenamedAndDeletedAndTheTitleRenamesTheGroup() throws Exception {
        VGroup group = storeGroup("Shed", null, "Oil");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);
        RecyclerView list = activity.findViewById(R.id.lstItems);

        // The add button opens fragment_set_group_dialog, and the new sub-group is stored after
        // the existing task Oil.
        Shell.click(activity, R.id.imgBtnAddGroup);
        typeName(activity, "fragment_set_group_dialog", R.id.btnSaveName, "Shelf");
        assertEquals("Oil|Shelf|", stored(group.getPk_key()));
        // The task row gives "?" in the title column, while the sub-group row gives its name.
        assertEquals("?|Shelf|", rows(list, R.id.title));

        changeTitle(activity, R.id.lstItems, 1);
        // A sub-group inside the group screen is renamed through a different fragment tag than on
        // the groups list, with the same save button id.
        typeName(activity, "fragment_change_workout_name_dialog", R.id.btnSaveGroupName, "Rack");
        assertEquals("Oil|Rack|", stored(group.getPk_key()));
        assertEquals("?|Rack|", rows(list, R.id.title));
        // Renaming a sub-group leaves the screen's header, which shows the open group's name.
        assertEquals("Shed", Shell.text(activity, R.id.tvGroupName));

        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(1);
        // Confirming the swipe deletes the sub-group: one stored group remains, and one row (the
        // task Oil) stays in the adapter.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Oil|", stored(group.getPk_key()));
        assertEquals(1, repository().getGroupCount());
        assertEquals(1, list.getAdapter().getItemCount());

        // Clicking the header reuses fragment_set_group_dialog, this time to rename the open group
        // itself.
        Shell.click(activity, R.id.tvGroupName);
        typeName(activity, "fragment_set_group_dialog", R.id.btnSaveName, "Garage");
        assertEquals("Garage", repository().getGroup(group.getPk_key()).getName());
        assertEquals("Garage", Shell.text(activity, R.id.tvGroupName));
    }

    @Test
    public void premiumGroupScreenCopiesMovesAndPrioritizesSelectedItems() throws Exception {
        Shell.premium();
        VGroup pantry = storeGroup("Pantry", null);
        VGroup shop = storeGroup("Shop", null, "Milk", "Bread", "Eggs");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 1);

        // Copy with nothing ticked gives the no-items toast; the tick and click that follow use
        // the same open bar.
        act(activity, R.id.copy, R.id.tvCopy, R.id.lstItems);
        assertEquals(CalendarClock.getString(R.string.no_items_have_been_selected), toast());
        check(activity, R.id.lstItems, 0);
        Shell.click(activity, R.id.tvCopy);
        // Position 0 is Pantry, so Milk is copied there and Shop keeps all three tasks.
        chooseGroup(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvCopy).getVisibility());
        assertEquals("Milk|", stored(pantry.getPk_key()));
        assertEquals("Milk|Bread|Eggs|", stored(shop.getPk_key()));

        // Moving position 1 (Bread) appends it to Pantry after Milk, removes it from Shop and from
        // the shown rows.
        act(activity, R.id.move, R.id.tvMove, R.id.lstItems, 1);
        chooseGroup(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvMove).getVisibility());
        assertEquals("Milk|Bread|", stored(pantry.getPk_key()));
        assertEquals("Milk|Eggs|", stored(shop.getPk_key()));
        assertEquals("Milk|Eggs|", rows(activity, R.id.lstItems, R.id.txtDescription));

        act(activity, R.id.prioritize, R.id.tvPrioritize, R.id.lstItems, 1);
        // Entry 0 moves the ticked Eggs to the top of Shop, both in storage and on screen.
        Shell.menu(activity, MENU, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvPrioritize).getVisibility());
        assertEquals("Eggs|Milk|", stored(shop.getPk_key()));
        assertEquals("Eggs|Milk|", rows(activity, R.id.lstItems, R.id.txtDescription));
    }

    @Test
    public void premiumGroupScreenSharesItsTasksAsAFileAndCopiesThemAsText() throws Exception {
        Shell.premium();
        storeGroup("Shop", null, "Milk", "Bread");
        MainActivity activity = Shell.start();
        tapRow(activity, R.id.lstGroups, 0);
        // The shared and copied text is the group name and a colon, then one numbered line per
        // task, each ending in a newline.
        String text = "Shop:\n[1] Milk\n[2] Bread\n";

        subMenu(activity, R.id.share_tasks);
        // Sharing starts a chooser wrapping an ACTION_SEND_MULTIPLE intent with a single stream,
        // the file read back below.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "todo_data.txt");
        // The file sits in the app's external documents folder and is compared byte for byte,
        // decoded as UTF-8.
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        subMenu(activity, R.id.copy_to_clip_board_as_text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying to the clipboard puts the same text as the shared file in the primary clip, then
        // shows the copied toast.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(CalendarClock.getString(R.string.tasks_has_been_copied), toast());
    }
}

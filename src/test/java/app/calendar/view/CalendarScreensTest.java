/*
 * Robolectric tests that start the real MainActivity on a tall w360dp-h2000dp screen, where the
 * lists and the month grid have room for their rows, and work it through Shell's helpers. These
 * helpers tap views, pick dialogs by fragment tag and read row texts, each followed by "|", or
 * cell texts, each followed by a line break. Each test stores tasks through the repository, picks
 * the start screen by menu id, and checks both what is shown and what was stored. The menu ids are
 * 102 for tasks with a deadline, 107 for the day overview and 106 for the month grid.
 * Shell.SlowStore lets tests fail loads or hold them back to check that a screen keeps the newest
 * result.
 */
package app.calendar.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VCalendarDay;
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

import java.util.Calendar;
import java.util.Date;

import app.todo.util.DateUtils;
import app.todo.util.EventUtils;
import repository.RepositoryProvider;
import settings.AppSettings;
import settings.CalendarClock;

import static com.an.todo.ui.activities.Shell.click;
import static com.an.todo.ui.activities.Shell.content;
import static com.an.todo.ui.activities.Shell.idle;
import static com.an.todo.ui.activities.Shell.rows;
import static com.an.todo.ui.activities.Shell.storeGroup;
import static com.an.todo.ui.activities.Shell.tapRow;
import static com.an.todo.ui.activities.Shell.text;
import static com.an.todo.ui.activities.Shell.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Through the real MainActivity: tasks by deadline, day and month overview, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CalendarScreensTest {

    /**
     * Runs before every test, so each test adds only the tasks and settings it needs on top.
     */
    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        Shell.returningUser();
    }

    private static Date inDays(int days) {
        // Deadlines sit at 23:59 of the chosen day, for example inDays(1) is tomorrow at 23:59, so
        // a task due today is not yet past. Later calls with the same count are compared with
        // equals against stored deadlines.
        return DateUtils.addDays(DateUtils.withTime(new Date(), 23, 59), days);
    }

    private static VTask storeTask(String description, Date deadline) throws Exception {
        // storeGroup makes a group named "Plans " plus the description, holding one task with that
        // description; the task then gets the deadline and is saved again. tapRow tests later
        // check that group name.
        VTask task = (VTask) storeGroup("Plans " + description, null, description).getItems().get(0);
        task.setDeadline(deadline);
        RepositoryProvider.getRepository().saveTask(task);
        return task;
    }

    /** The stored deadline of the task, read back from its group. */
    private static Date deadline(VTask task) throws Exception {
        // Reads the group back from the repository rather than using the task in memory, so it
        // sees what the screen stored. A missing task throws instead of returning null, because
        // null means the deadline was reset.
        for (VItem item : RepositoryProvider.getRepository().getGroup(task.getFk_groups()).getItems()) {
            if (item instanceof VTask && ((VTask) item).getPk_key().equals(task.getPk_key())) {
                return ((VTask) item).getDeadline();
            }
        }
        throw new AssertionError("task gone");
    }

    /** Types the description into the open task dialog and saves it. */
    private static void saveTask(MainActivity activity, String description) {
        // Found by fragment tag, so the same helper serves adding and editing; an empty
        // description leaves the dialog open, so a second call finds it again.
        Dialog dialog = Shell.dialog(activity, "fragment_set_group_dialog");
        ((EditText) dialog.findViewById(R.id.txtTaskDescription)).setText(description);
        click(dialog, R.id.btnSave);
    }

    /** Taps the deadline of the row and picks the menu entry: 0 set deadline, 1 reset. */
    private static void deadlineMenu(MainActivity activity, int row, int entry) {
        // Taps the row's deadline text, not the row, because tapping the row opens the task's
        // group.
        Shell.row(activity, R.id.lstItems, row, R.id.tvDeadline).performClick();
        Shell.menu(activity, "fragment_event_associator_dialog", entry);
    }

    /** Picks the day in the open date picker and confirms it. */
    private static void pickDate(MainActivity activity, Date date) {
        DatePickerDialog picker = (DatePickerDialog) Shell.dialog(activity, "datePicker");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed as
        // it is.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the dialog's listener; idle lets the save and
        // reload finish before the caller checks the screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A fling by dx and dy pixels over the blank lower part of the view. */
    private static void swipe(View view, float dx, float dy) {
        // The finger goes down in the middle, 400 px above the bottom edge; for a view 1000 px
        // tall that is y = 600.
        swipe(view, view.getWidth() / 2f, view.getHeight() - 400, dx, dy);
    }

    /** A fling by dx and dy pixels whose finger goes down at x, y of the view; a tap when both are 0. */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        // All events share the down time t and come 10 ms apart, with the up at t + 60. With dx =
        // -300, the moves reach x - 60, x - 120, x - 180, x - 240 and x - 300, which is fast
        // enough to count as a fling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static String month(MainActivity activity, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        // The month index is passed with one added. Calendar.add carries into the year, so months
        // = 1 in December gives January of the next year.
        return EventUtils.getLocalizedMonth(activity, calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR);
    }

    /** The grid position of today, -1 while another month is shown. */
    private static int today(GridView grid) {
        // The instanceof check skips the week-number column, and a cell marked not used never
        // counts, even when its date is today.
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof VCalendarDay && !((VCalendarDay) item).isNotUsed() && DateUtils.isToday(((VCalendarDay) item).getDate())) {
                return i;
            }
        }
        return -1;
    }

    /** The task lines in today's cell of the month grid. */
    private static String todaysCell(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gvEvents);
        // getChildAt takes a position among the visible children, hence the subtraction of the
        // first visible position; when today is not shown, the index is negative, no child is
        // found and the result is "".
        View cell = grid.getChildAt(today(grid) - grid.getFirstVisiblePosition());
        return cell == null ? "" : texts(cell.findViewById(R.id.llCalendarInfoContainer));
    }

    /** Taps today's cell with a finger; answers the day dialog's list. */
    private static ListView tapToday(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gvEvents);
        View cell = grid.getChildAt(today(grid) - grid.getFirstVisiblePosition());
        // A move of 0 by 0 makes the gesture a tap at the centre of the cell, which opens the day
        // dialog.
        swipe(grid, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0, 0);
        return Shell.dialog(activity, "fragment_events_dialog").findViewById(R.id.lstEvents);
    }

    /** Starts the app for a premium user whose chosen screen is the given drawer entry. */
    private static MainActivity startOn(int screenId) throws Exception {
        // Both values are stored before the start, so the activity finds them as it starts and
        // opens on the chosen screen.
        Shell.premium();
        Shell.settings().setLastScreenId(screenId);
        return Shell.start();
    }

    /**
     * Open tasks with a deadline, earliest first, with relative dates; a task added there needs a
     * description and goes into the custom group, due today.
     */
    @Test
    public void tasksWithDeadlineListOpenTasksEarliestFirstAndAddOneDueToday() throws Exception {
        storeTask("Later", inDays(3));
        storeTask("Soon", inDays(1));
        storeGroup("Undated", null, "Whenever");
        MainActivity activity = startOn(102);
        assertTrue(content(activity) instanceof TasksWithDeadlineFragment);
        // Only the two dated tasks show, earliest first; the undated group's task is left out.
        assertEquals("Soon|Later|", rows(activity, R.id.lstItems, R.id.txtDescription));
        String tomorrow = CalendarClock.getString(R.string.tomorrow) + "|";
        // Tomorrow's task shows the relative label rather than a date; startsWith is used because
        // the later row's label depends on the count of days.
        assertTrue(rows(activity, R.id.lstItems, R.id.tvDeadline).startsWith(tomorrow));

        click(activity, R.id.imgBtnAddTask);
        // An empty description is refused with this toast and the dialog stays open, so the next
        // saveTask types into it again.
        saveTask(activity, "");
        assertEquals(CalendarClock.getString(R.string.description_must_be_set), ShadowToast.getTextOfLatestToast());
        saveTask(activity, "Call mum");
        // The new task is due today, so it sorts before tomorrow's task.
        assertEquals("Call mum|Soon|Later|", rows(activity, R.id.lstItems, R.id.txtDescription));
        assertTrue(rows(activity, R.id.lstItems, R.id.tvDeadline).startsWith(CalendarClock.getString(R.string.today) + "|" + tomorrow));
        // With no group chosen, the task is stored in the group keyed CUSTOM_TASK_GROUP_KEY, whose
        // name comes from the custom_tasks string.
        assertEquals(CalendarClock.getString(R.string.custom_tasks),
                RepositoryProvider.getRepository().getGroup("CUSTOM_TASK_GROUP_KEY").getName());
    }

    /**
     * A failed first load still ends loading and shows no tasks; a load that a newer
     * one replaced neither waits for that one nor shows its own list.
     */
    @Test
    public void tasksWithDeadlineLoadsEndWhenTheyFailOrAreReplaced() throws Exception {
        // Taken before the start, so the screen's first load already goes through it.
        Shell.SlowStore store = Shell.slowStore();
        storeTask("Soon", inDays(1));
        // Every load fails from the first one on, so the screen never has a list to show.
        store.failLoads = true;
        MainActivity activity = startOn(102);
        // The empty message shows, and no ProgressBar may remain in the content view once the
        // failed load has ended.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoGroups).getVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof ProgressBar);
        }

        store.failLoads = false;
        // Starts a second load while the first is held back; waitedOut would be true had the
        // replaced load waited for the newer one.
        store.reloadTwice((BaseFragment) content(activity));
        assertFalse(store.waitedOut);
        assertEquals("Soon|", rows(activity, R.id.lstItems, R.id.txtDescription));
    }

    @Test
    public void tasksWithDeadlineSetAndResetDeadlinesAndOpenATasksGroup() throws Exception {
        VTask soon = storeTask("Soon", inDays(1));
        VTask later = storeTask("Later", inDays(3));
        MainActivity activity = startOn(102);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        assertEquals("Soon|Later|", rows(list, R.id.txtDescription));

        // Row 0 is Soon; moving it to five days on puts it after Later, which is due in three.
        deadlineMenu(activity, 0, 0);
        pickDate(activity, inDays(5));
        assertEquals(inDays(5), deadline(soon));
        assertEquals("Later|Soon|", rows(list, R.id.txtDescription));

        // Row 0 is now Later. Resetting its deadline stores null and removes it from this list,
        // which shows only tasks with a deadline.
        deadlineMenu(activity, 0, 1);
        assertNull(deadline(later));
        assertEquals("Soon|", rows(list, R.id.txtDescription));

        // Tapping the row opens the task's group; back returns to the list with the same content.
        tapRow(activity, R.id.lstItems, 0);
        assertTrue(content(activity) instanceof GroupFragment);
        assertEquals("Plans Soon", text(activity, R.id.tvGroupName));
        Shell.back(activity);
        assertTrue(content(activity) instanceof TasksWithDeadlineFragment);
        assertEquals("Soon|", rows(activity, R.id.lstItems, R.id.txtDescription));
    }

    /** The shown day's tasks, a day on by the buttons, a week on by swipes; a task added is due that day. */
    @Test
    public void dayOverviewMovesByDaysAndWeeksAndAddsATaskForTheShownDay() throws Exception {
        // Fixed to Sunday so that the week number checked below does not depend on the locale's
        // first day.
        Shell.settings().setFirstDayOfWeek(Calendar.SUNDAY);
        storeTask("Today's", inDays(0));
        storeTask("Tomorrow's", inDays(1));
        storeTask("Next week's", inDays(7));
        MainActivity activity = startOn(107);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        // Today's header is kept so it can be compared after moving away and back.
        String today = text(activity, R.id.tvCalendarDate);
        assertEquals("Today's|", rows(list, R.id.txtDescription));

        click(activity, R.id.imgBtnNext);
        assertEquals("Tomorrow's|", rows(list, R.id.txtDescription));
        assertEquals(DateUtils.getDayOfMonth(inDays(1)) + "", text(activity, R.id.tvCalendarDate).split(" ")[0]);
        click(activity, R.id.imgBtnPrevious);
        // Two steps back from tomorrow is yesterday, which has no tasks: the empty message shows
        // and the list is gone.
        click(activity, R.id.imgBtnPrevious);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoTasks).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        click(activity, R.id.imgBtnNext);
        assertEquals(today, text(activity, R.id.tvCalendarDate));

        // A leftward swipe moves one week on, to inDays(7), and the header then ends with that
        // day's week of the year counted from Sunday.
        swipe(list, -300, 0);
        assertEquals("Next week's|", rows(list, R.id.txtDescription));
        assertTrue(text(activity, R.id.tvCalendarWeekDay).endsWith(" " + DateUtils.getWeekOfYear(inDays(7), Calendar.SUNDAY)));
        click(activity, R.id.imgBtnAddTask);
        saveTask(activity, "Pack");
        // The new task is due on the shown day, so it is listed after next week's task.
        assertEquals("Next week's|Pack|", rows(list, R.id.txtDescription));

        // Downward swipes go a week back and upward ones a week on, just as rightward swipes go
        // back and leftward swipes go on.
        swipe(list, 0, 300);
        assertEquals("Today's|", rows(list, R.id.txtDescription));
        swipe(list, 0, -300);
        assertEquals("Next week's|Pack|", rows(list, R.id.txtDescription));
        swipe(list, 300, 0);
        assertEquals("Today's|", rows(list, R.id.txtDescription));
    }

    /** The day shown last keeps its tasks when the load of the day before it ends later. */
    @Test
    public void dayOverviewShowsTheLatestDayWhenAnEarlierLoadEndsLast() throws Exception {
        Shell.SlowStore store = Shell.slowStore();
        storeTask("Tomorrow's", inDays(1));
        storeTask("In two days", inDays(2));
        MainActivity activity = startOn(107);
        // endsLast runs both clicks, with the first click's load ending after the second's; the
        // screen must still show the second step, two days on.
        store.endsLast(() -> activity.findViewById(R.id.imgBtnNext).performClick(), () -> click(activity, R.id.imgBtnNext));
        // split(" ")[0] takes the day number at the start of the header, which is compared as text
        // with the day of inDays(2).
        assertEquals(DateUtils.getDayOfMonth(inDays(2)) + "", text(activity, R.id.tvCalendarDate).split(" ")[0]);
        assertEquals("In two days|", rows(activity, R.id.lstItems, R.id.txtDescription));
    }

    /** The row under the finger takes the first event, so the list's swipe has none. */
    @Test
    public void dayOverviewSwipeStartingOnATaskRowLeavesTheScreenRunning() throws Exception {
        storeTask("First", inDays(0));
        storeTask("Second", inDays(0));
        MainActivity activity = startOn(107);
        String today = text(activity, R.id.tvCalendarDate);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        View row = list.getChildAt(0);
        // The finger goes down on the centre of the first row. Neither the horizontal nor the
        // vertical swipe may change the shown day or leave the day overview.
        swipe(list, row.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f, -300, 0);
        swipe(list, row.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f, 0, -300);
        assertTrue(content(activity) instanceof DayOverviewFragment);
        assertEquals(today, text(activity, R.id.tvCalendarDate));
    }

    @Test
    public void dayOverviewSetsAndResetsDeadlinesAndOpensATasksGroup() throws Exception {
        VTask first = storeTask("First", inDays(1));
        VTask second = storeTask("Second", inDays(1));
        MainActivity activity = startOn(107);
        // Both tasks are due tomorrow, so one step on shows both of them.
        click(activity, R.id.imgBtnNext);
        assertEquals("First|Second|", rows(activity, R.id.lstItems, R.id.txtDescription));
        String tomorrow = text(activity, R.id.tvCalendarDate);

        tapRow(activity, R.id.lstItems, 0);
        assertEquals("Plans First", text(activity, R.id.tvGroupName));
        Shell.back(activity);
        assertTrue(content(activity) instanceof DayOverviewFragment);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        assertEquals("First|Second|", rows(list, R.id.txtDescription));
        // Back restores the day that was shown before, not today.
        assertEquals(tomorrow, text(activity, R.id.tvCalendarDate));

        deadlineMenu(activity, 0, 0);
        pickDate(activity, inDays(4));
        assertEquals(inDays(4), deadline(first));
        // First moves to inDays(4), away from the shown day, which leaves only Second.
        assertEquals("Second|", rows(list, R.id.txtDescription));

        deadlineMenu(activity, 0, 1);
        assertNull(deadline(second));
        // Resetting Second's deadline empties the day: the list is hidden and tvNoTasks shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoTasks).getVisibility());
    }

    @Test
    public void monthGridHasWeekNumbersAndDaysStartingOnTheChosenFirstDay() throws Exception {
        Shell.settings().setFirstDayOfWeek(Calendar.SATURDAY);
        MainActivity activity = startOn(106);

        ListAdapter grid = ((GridView) activity.findViewById(R.id.gvEvents)).getAdapter();
        // Each row holds 8 cells, the week number and then seven days; 40 cells is five rows.
        assertEquals(0, grid.getCount() % 8);
        assertTrue(grid.getCount() >= 40);
        for (int row = 0; row < grid.getCount(); row += 8) {
            Date first = ((VCalendarDay) grid.getItem(row + 1)).getDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(first);
            // Column 1 of every row must be the chosen first day, Saturday.
            assertEquals(Calendar.SATURDAY, calendar.get(Calendar.DAY_OF_WEEK));
            assertEquals(DateUtils.getWeekOfYear(first, Calendar.SATURDAY), grid.getItem(row));
            for (int day = 1; day < 8; day++) {
                // Column d is d - 1 days after column 1; for example, column 4 moved back 3 days
                // must equal column 1.
                assertEquals(first, DateUtils.addDays(((VCalendarDay) grid.getItem(row + day)).getDate(), 1 - day));
            }
        }
        ListAdapter header = ((GridView) activity.findViewById(R.id.gvWeekDays)).getAdapter();
        assertEquals(8, header.getCount());
        // The header has the same 8 columns, with column 0 above the week numbers, so the short
        // Saturday name is at column 1.
        assertEquals(CalendarClock.getString(R.string.saturday_short), header.getItem(1));
    }

    @Test
    public void monthMovesByButtonsAndSwipesAndItsDayDialogAddsAndEditsTasks() throws Exception {
        storeTask("Dentist", inDays(0));
        MainActivity activity = startOn(106);
        GridView grid = activity.findViewById(R.id.gvEvents);
        assertEquals(month(activity, 0), text(activity, R.id.tvCalendarMonth));
        click(activity, R.id.imgBtnNext);
        assertEquals(month(activity, 1), text(activity, R.id.tvCalendarMonth));
        // A rightward swipe of 150 px through the grid's centre goes back one month.
        swipe(grid, grid.getWidth() / 2f, grid.getHeight() / 2f, 150, 0);
        assertEquals(month(activity, 0), text(activity, R.id.tvCalendarMonth));
        // A swipe over a day is no tap on it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog"));
        // An upward swipe over the lower part of the grid goes one month on.
        swipe(grid, 0, -300);
        assertEquals(month(activity, 1), text(activity, R.id.tvCalendarMonth));
        click(activity, R.id.imgBtnPrevious);
        // Back on the current month, today's cell lists the stored task's description.
        assertEquals("Dentist\n", todaysCell(activity));

        ListView events = tapToday(activity);
        // The day dialog lists the day's tasks and then a "Go to group" entry.
        assertEquals("Dentist\nGo to group\n", texts(events));
        click(Shell.dialog(activity, "fragment_events_dialog"), R.id.imgBtnAdd);
        saveTask(activity, "Gym");
        // Saving closes the day dialog too, and today's cell gains the new task after the first
        // one.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog"));
        assertEquals("Dentist\nGym\n", todaysCell(activity));

        events = tapToday(activity);
        // Tapping the first entry opens that task for editing; after the rename it keeps its place
        // before Gym.
        events.performItemClick(events.getChildAt(0), 0, 0);
        idle();
        saveTask(activity, "Dentist at 9");
        assertEquals("Dentist at 9\nGym\n", todaysCell(activity));
    }

    /** The month shown last keeps its days when the load of the month before it ends later. */
    @Test
    public void monthGridShowsTheLatestMonthWhenAnEarlierLoadEndsLast() throws Exception {
        Shell.SlowStore store = Shell.slowStore();
        MainActivity activity = startOn(106);
        // The load for next month is held back until the load for the month after has ended, and
        // the screen must keep showing the later month.
        store.endsLast(() -> activity.findViewById(R.id.imgBtnNext).performClick(), () -> click(activity, R.id.imgBtnNext));
        assertEquals(month(activity, 2), text(activity, R.id.tvCalendarMonth));
        // The first day of the grid's third week always lies in the month shown.
        Calendar shown = Calendar.getInstance();
        // Position 8 * 2 + 1 = 17 is column 1 of row 2, the first day of the third week.
        shown.setTime(((VCalendarDay) ((GridView) activity.findViewById(R.id.gvEvents)).getItemAtPosition(8 * 2 + 1)).getDate());
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 2);
        assertEquals(expected.get(Calendar.MONTH), shown.get(Calendar.MONTH));
    }

    /** The first day of the week chosen is stored and shown; saving leaves the settings for the home screen. */
    @Test
    public void settingsStoreTheChosenFirstDayOfTheWeekAndSaveLeavesThem() throws Exception {
        MainActivity activity = Shell.start();
        // What the drawer's settings entry does once the drawer has closed.
        activity.onNavigate(new SettingsFragment());
        idle();
        assertTrue(content(activity) instanceof SettingsFragment);

        click(activity, R.id.tvFirstDayInWeek);
        // Entry 2 of the first-day menu is Monday, as the stored Calendar.MONDAY and the shown
        // name both confirm.
        Shell.menu(activity, "fragment_set_first_day_in_week_dialog", 2);
        assertEquals(Calendar.MONDAY, Shell.settings().getFirstDayOfWeek());
        assertEquals(CalendarClock.getString(R.string.monday), text(activity, R.id.tvFirstDayInWeek));

        click(activity, R.id.imgBtnSaveSettings);
        // Saving sets AppSettings.settingsChanged, and the restarted activity opens on the group
        // list.
        assertTrue(AppSettings.settingsChanged);
        assertTrue(content(Shell.restarted(activity)) instanceof GroupListFragment);
    }
}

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VCalendarDay;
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

import java.util.Calendar;
import java.util.Date;
import java.util.function.Supplier;

import app.todo.util.DateUtils;
import app.todo.util.EventUtils;
import repository.RepositoryProvider;
import settings.AppSettings;
import settings.CalendarClock;
import settings.SettingsStore;

import static app.calendar.view.GroupScreensTest.back;
import static app.calendar.view.GroupScreensTest.content;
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

/** Issue 8 through the real MainActivity: tasks by deadline, day and month overview, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CalendarScreensTest {

    private static Date inDays(int days) {
        return DateUtils.addDays(DateUtils.withTime(new Date(), 23, 59), days);
    }

    private static VTask storeTask(String description, Date deadline) throws Exception {
        VTask task = (VTask) storeGroup("Plans " + description, null, description).getItems().get(0);
        task.setDeadline(deadline);
        RepositoryProvider.getRepository().saveTask(task);
        return task;
    }

    /** The stored deadline of the task, read back from its group. */
    private static Date deadline(VTask task) throws Exception {
        for (VItem item : RepositoryProvider.getRepository().getGroup(task.getFk_groups()).getItems()) {
            if (item instanceof VTask && ((VTask) item).getPk_key().equals(task.getPk_key())) {
                return ((VTask) item).getDeadline();
            }
        }
        throw new AssertionError("task gone");
    }

    private static Dialog dialog(MainActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Types the description into the open task dialog and saves it. */
    private static void saveTask(MainActivity activity, String description) {
        Dialog dialog = dialog(activity, "fragment_set_group_dialog");
        ((EditText) dialog.findViewById(R.id.txtTaskDescription)).setText(description);
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
    }

    /** Taps the deadline of the row and picks the menu entry: 0 set deadline, 1 reset. */
    private static void deadlineMenu(MainActivity activity, int row, int entry) {
        RecyclerView list = activity.findViewById(R.id.lstItems);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvDeadline).performClick();
        idle();
        ListView items = dialog(activity, "fragment_event_associator_dialog").findViewById(R.id.lstMenuItems);
        items.performItemClick(null, entry, entry);
        idle();
    }

    /** Picks the day in the open date picker and confirms it. */
    private static void pickDate(MainActivity activity, Date date) {
        DatePickerDialog picker = (DatePickerDialog) dialog(activity, "datePicker");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the looper until the screen's load threads have shown the expected text. */
    private static void expect(String expected, Supplier<String> actual) {
        for (int i = 0; i < 40 && !expected.equals(actual.get()); i++) {
            idle();
        }
        assertEquals(expected, actual.get());
    }

    /** A fling by dx and dy pixels over the blank lower part of the view (rows take their own touches). */
    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** The texts of the view and its children, one a line. */
    private static String texts(View view) {
        String out = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    private static String month(MainActivity activity, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return EventUtils.getLocalizedMonth(activity, calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR);
    }

    /** The grid position of today, -1 while another month is shown. */
    private static int today(GridView grid) {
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
        View cell = grid.getChildAt(today(grid) - grid.getFirstVisiblePosition());
        return cell == null ? "" : texts(cell.findViewById(R.id.llCalendarInfoContainer));
    }

    /** Taps today's cell; answers the day dialog's list. */
    private static ListView tapToday(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gvEvents);
        int position = today(grid);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        idle();
        return dialog(activity, "fragment_events_dialog").findViewById(R.id.lstEvents);
    }

    /** Starts the app for a premium user whose chosen screen is the given drawer entry. */
    private static MainActivity launchOn(int screenId) {
        new SettingsStore(RuntimeEnvironment.getApplication()).setLastScreenId(screenId);
        return launch();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tasksWithDeadlineListsOpenTasksEarliestFirst() throws Exception {
        reset(true);
        storeTask("Later", inDays(3));
        storeTask("Soon", inDays(1));
        storeGroup("Undated", null, "Whenever");
        MainActivity activity = launchOn(102);

        assertTrue(content(activity) instanceof TasksWithDeadlineFragment);
        assertEquals("Soon|Later|", rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.txtDescription));
    }

    @Test
    public void dayOverviewShowsTheDaysTasksAndMovesByADay() throws Exception {
        reset(true);
        storeTask("Today's", inDays(0));
        storeTask("Tomorrow's", inDays(1));
        MainActivity activity = launchOn(107);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        String today = text(activity, R.id.tvCalendarDate);
        assertEquals("Today's|", rows(list, R.id.txtDescription));

        activity.findViewById(R.id.imgBtnNext).performClick();
        idle();
        assertEquals("Tomorrow's|", rows(list, R.id.txtDescription));
        assertEquals(DateUtils.getDayOfMonth(inDays(1)) + "", text(activity, R.id.tvCalendarDate).split(" ")[0]);

        activity.findViewById(R.id.imgBtnPrevious).performClick();
        activity.findViewById(R.id.imgBtnPrevious).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoTasks).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.imgBtnNext).performClick();
        idle();
        assertEquals(today, text(activity, R.id.tvCalendarDate));
    }

    @Test
    public void monthGridHasWeekNumbersAndDaysStartingOnTheChosenFirstDay() throws Exception {
        reset(true);
        new SettingsStore(RuntimeEnvironment.getApplication()).setFirstDayOfWeek(Calendar.SATURDAY);
        MainActivity activity = launchOn(106);

        ListAdapter grid = ((GridView) activity.findViewById(R.id.gvEvents)).getAdapter();
        assertEquals(0, grid.getCount() % 8);
        assertTrue(grid.getCount() >= 40);
        for (int row = 0; row < grid.getCount(); row += 8) {
            Date first = ((VCalendarDay) grid.getItem(row + 1)).getDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(first);
            assertEquals(Calendar.SATURDAY, calendar.get(Calendar.DAY_OF_WEEK));
            assertEquals(DateUtils.getWeekOfYear(first, Calendar.SATURDAY), grid.getItem(row));
            for (int day = 1; day < 8; day++) {
                assertEquals(first, DateUtils.addDays(((VCalendarDay) grid.getItem(row + day)).getDate(), 1 - day));
            }
        }
        ListAdapter header = ((GridView) activity.findViewById(R.id.gvWeekDays)).getAdapter();
        assertEquals(8, header.getCount());
        assertEquals(CalendarClock.getString(R.string.saturday_short), header.getItem(1));
    }

    @Test
    public void settingsStoreTheChosenFirstDayOfTheWeek() throws Exception {
        reset(false);
        MainActivity activity = launch();
        // What the drawer's settings entry does once the drawer has closed.
        activity.onNavigate(new SettingsFragment());
        idle();
        assertTrue(content(activity) instanceof SettingsFragment);

        activity.findViewById(R.id.tvFirstDayInWeek).performClick();
        idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_set_first_day_in_week_dialog");
        ListView items = menu.getDialog().findViewById(R.id.lstMenuItems);
        items.performItemClick(null, 2, 2);
        idle();

        assertEquals(Calendar.MONDAY, new SettingsStore(activity).getFirstDayOfWeek());
        assertEquals(CalendarClock.getString(R.string.monday), text(activity, R.id.tvFirstDayInWeek));
    }

    @Test
    public void tasksWithDeadlineShowRelativeDaysAndAddATaskDueToday() throws Exception {
        reset(true);
        storeTask("Soon", inDays(1));
        MainActivity activity = launchOn(102);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        expect(CalendarClock.getString(R.string.tomorrow) + "|", () -> rows(list, R.id.tvDeadline));

        activity.findViewById(R.id.imgBtnAddTask).performClick();
        idle();
        saveTask(activity, "Call mum");
        expect("Call mum|Soon|", () -> rows(list, R.id.txtDescription));
        assertEquals(CalendarClock.getString(R.string.today) + "|" + CalendarClock.getString(R.string.tomorrow) + "|",
                rows(list, R.id.tvDeadline));
    }

    @Test
    public void tasksWithDeadlineSetAndResetDeadlinesAndOpenATasksGroup() throws Exception {
        reset(true);
        VTask soon = storeTask("Soon", inDays(1));
        VTask later = storeTask("Later", inDays(3));
        MainActivity activity = launchOn(102);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        expect("Soon|Later|", () -> rows(list, R.id.txtDescription));

        deadlineMenu(activity, 0, 0);
        pickDate(activity, inDays(5));
        assertEquals(inDays(5), deadline(soon));
        expect("Later|Soon|", () -> rows(list, R.id.txtDescription));

        deadlineMenu(activity, 0, 1);
        assertNull(deadline(later));
        expect("Soon|", () -> rows(list, R.id.txtDescription));

        tapRow(activity, R.id.lstItems, 0);
        assertTrue(content(activity) instanceof GroupFragment);
        assertEquals("Plans Soon", text(activity, R.id.tvGroupName));
        back(activity);
        assertTrue(content(activity) instanceof TasksWithDeadlineFragment);
        expect("Soon|", () -> rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.txtDescription));
    }

    @Test
    public void dayOverviewSwipesByWeeksAndAddsATaskForTheShownDay() throws Exception {
        reset(true);
        new SettingsStore(RuntimeEnvironment.getApplication()).setFirstDayOfWeek(Calendar.SUNDAY);
        storeTask("Today's", inDays(0));
        storeTask("Next week's", inDays(7));
        MainActivity activity = launchOn(107);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        expect("Today's|", () -> rows(list, R.id.txtDescription));

        swipe(list, -300, 0);
        expect("Next week's|", () -> rows(list, R.id.txtDescription));
        assertTrue(text(activity, R.id.tvCalendarWeekDay).endsWith(" " + DateUtils.getWeekOfYear(inDays(7), Calendar.SUNDAY)));

        activity.findViewById(R.id.imgBtnAddTask).performClick();
        idle();
        saveTask(activity, "Pack");
        expect("Next week's|Pack|", () -> rows(list, R.id.txtDescription));

        swipe(list, 0, 300);
        expect("Today's|", () -> rows(list, R.id.txtDescription));
        swipe(list, 0, -300);
        expect("Next week's|Pack|", () -> rows(list, R.id.txtDescription));
        swipe(list, 300, 0);
        expect("Today's|", () -> rows(list, R.id.txtDescription));
    }

    @Test
    public void dayOverviewSetsAndResetsDeadlinesAndOpensATasksGroup() throws Exception {
        reset(true);
        VTask first = storeTask("First", inDays(1));
        VTask second = storeTask("Second", inDays(1));
        MainActivity activity = launchOn(107);
        activity.findViewById(R.id.imgBtnNext).performClick();
        expect("First|Second|", () -> rows((RecyclerView) activity.findViewById(R.id.lstItems), R.id.txtDescription));
        String tomorrow = text(activity, R.id.tvCalendarDate);

        tapRow(activity, R.id.lstItems, 0);
        assertEquals("Plans First", text(activity, R.id.tvGroupName));
        back(activity);
        assertTrue(content(activity) instanceof DayOverviewFragment);
        RecyclerView list = activity.findViewById(R.id.lstItems);
        expect("First|Second|", () -> rows(list, R.id.txtDescription));
        assertEquals(tomorrow, text(activity, R.id.tvCalendarDate));

        deadlineMenu(activity, 0, 0);
        pickDate(activity, inDays(4));
        assertEquals(inDays(4), deadline(first));
        expect("Second|", () -> rows(list, R.id.txtDescription));

        deadlineMenu(activity, 0, 1);
        assertNull(deadline(second));
        expect("" + View.GONE, () -> "" + list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoTasks).getVisibility());
    }

    @Test
    public void monthMovesByButtonsAndSwipesAndItsDayDialogAddsAndEditsTasks() throws Exception {
        reset(true);
        storeTask("Dentist", inDays(0));
        MainActivity activity = launchOn(106);
        GridView grid = activity.findViewById(R.id.gvEvents);
        expect(month(activity, 0), () -> text(activity, R.id.tvCalendarMonth));
        activity.findViewById(R.id.imgBtnNext).performClick();
        expect(month(activity, 1), () -> text(activity, R.id.tvCalendarMonth));
        swipe(grid, 300, 0);
        expect(month(activity, 0), () -> text(activity, R.id.tvCalendarMonth));
        swipe(grid, 0, -300);
        expect(month(activity, 1), () -> text(activity, R.id.tvCalendarMonth));
        activity.findViewById(R.id.imgBtnPrevious).performClick();
        expect("Dentist\n", () -> todaysCell(activity));

        ListView events = tapToday(activity);
        assertEquals("Dentist\nGo to group\n", texts(events));
        dialog(activity, "fragment_events_dialog").findViewById(R.id.imgBtnAdd).performClick();
        idle();
        saveTask(activity, "Gym");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog"));
        expect("Dentist\nGym\n", () -> todaysCell(activity));

        events = tapToday(activity);
        events.performItemClick(events.getChildAt(0), 0, 0);
        idle();
        saveTask(activity, "Dentist at 9");
        expect("Dentist at 9\nGym\n", () -> todaysCell(activity));
    }

    @Test
    public void savingOrGoingBackLeavesTheSettingsForTheHomeScreen() throws Exception {
        reset(false);
        MainActivity activity = launch();
        for (int way = 0; way < 2; way++) {
            activity.onNavigate(new SettingsFragment());
            idle();
            if (way == 0) {
                AppSettings.settingsChanged = false;
                activity.findViewById(R.id.imgBtnSaveSettings).performClick();
                assertTrue(AppSettings.settingsChanged);
            } else {
                back(activity);
            }
            assertTrue(activity.isFinishing());
            activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            idle();
            assertTrue(content(activity) instanceof GroupListFragment);
        }
    }
}

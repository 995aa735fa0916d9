package app.calendar.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VCalendarDay;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

import app.todo.util.DateUtils;
import repository.RepositoryProvider;
import settings.CalendarClock;
import settings.SettingsStore;

import static app.calendar.view.GroupScreensTest.content;
import static app.calendar.view.GroupScreensTest.idle;
import static app.calendar.view.GroupScreensTest.launch;
import static app.calendar.view.GroupScreensTest.reset;
import static app.calendar.view.GroupScreensTest.rows;
import static app.calendar.view.GroupScreensTest.storeGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8 through the real MainActivity: tasks by deadline, day and month overview, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CalendarScreensTest {

    private static Date inDays(int days) {
        return DateUtils.addDays(DateUtils.withTime(new Date(), 23, 59), days);
    }

    private static void storeTask(String description, Date deadline) throws Exception {
        VTask task = (VTask) storeGroup("Plans " + description, null, description).getItems().get(0);
        task.setDeadline(deadline);
        RepositoryProvider.getRepository().saveTask(task);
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
}

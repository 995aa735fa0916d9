/*
 * Exercises TaskRepository against the real SQLite store: groups with nested tasks and sub-groups,
 * updates, cascading deletes, validation, numeric ordering, calendar queries and purchase
 * parameters. Each test starts from Shell.freshData, so RepositoryProvider gives a repository on a
 * fresh database. The helpers build objects the way the app does and store them only through
 * saveGroup or refreshGroup. Every later read therefore also checks that tasks added to a group in
 * memory were written along with it.
 */
package repository;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VCalendarDay;
import com.an.todo.dto.VGroup;
import com.an.todo.dto.VSingleEvent;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.Shell;
import com.nerenaapps.todo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.events.PurchaseDateEvent;
import app.events.PurchaseStateEvent;
import app.todo.util.EventUtils;
import app.todo.util.TaskGroupUtils;
import errors.ValidationException;
import query.EventsQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The data jobs through RepositoryProvider.getRepository() on the app's real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class TaskRepositoryTest {

    private TaskRepository repo;

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        // Taken after freshData, so it belongs to this test's database.
        repo = RepositoryProvider.getRepository();
    }

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the dates compare exactly with stored
        // values. The month argument is one-based; month 3 becomes Calendar index 2.
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTime();
    }

    /** A task added to the group as GroupFragment does, then filled in. */
    private VTask addTask(VGroup group, String name, Date deadline, boolean completed) throws Exception {
        // Callers save or refresh the group afterwards; that step is where the tests expect the
        // task to be written.
        VTask task = TaskGroupUtils.createTask(group, repo.getTaskType("ITEM_TYPE_CHECK_BOX"));
        task.setDescription(name);
        task.setDeadline(deadline);
        task.setCompleted(completed);
        return task;
    }

    /** A group saved as SetGroupDialog does; a null parent makes a top-level group. */
    private VGroup saveGroup(String name, int orderIndex, String parentKey) throws Exception {
        VGroup group = TaskGroupUtils.createGroup(name, new Date(), orderIndex);
        group.setParentGroupKey(parentKey);
        repo.saveGroup(group);
        return group;
    }

    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // The item lists mix VTask and VGroup; anything else fails the cast.
            names.add(item instanceof VTask ? ((VTask) item).getDescription() : ((VGroup) item).getName());
        }
        return names;
    }

    @Test
    public void groupWithTasksAndSubGroupIsStoredReadBackInOrderAndUpdated() throws Exception {
        VGroup home = saveGroup("Home", 0, null);
        Date deadline = date(2031, 5, 6, 7, 8);
        addTask(home, "Sweep", deadline, false);
        addTask(home, "Dust", null, true);
        // Replaced by the refreshed copy before its key is used as the sub-group's parent.
        home = repo.refreshGroup(home);
        VGroup sub = saveGroup("Garden", 2, home.getPk_key());
        addTask(sub, "Mow", null, false);
        repo.saveGroup(sub);

        VGroup read = repo.getGroup(home.getPk_key());
        // The sub-group Garden was saved with order index 2, so it follows both tasks.
        assertEquals(List.of("Sweep", "Dust", "Garden"), names(read.getItems()));
        VTask sweep = (VTask) read.getItems().get(0);
        assertEquals(deadline, sweep.getDeadline());
        assertFalse(sweep.isCompleted());
        assertTrue(((VTask) read.getItems().get(1)).isCompleted());
        assertNull(((VTask) read.getItems().get(1)).getDeadline());
        assertEquals(List.of("Mow"), names(((VGroup) read.getItems().get(2)).getItems()));
        assertEquals(List.of("Garden"), names(repo.getChildGroups(home.getPk_key())));
        // getAllGroups lists only top-level groups, so Garden is absent.
        assertEquals(List.of("Home"), names(repo.getAllGroups()));

        sweep.setDescription("Sweep floor");
        sweep.setCompleted(true);
        repo.saveTask(sweep);
        read.setName("House");
        repo.saveGroup(read);
        VGroup again = repo.getGroup(home.getPk_key());
        assertEquals("House", again.getName());
        assertEquals("Sweep floor", ((VTask) again.getItems().get(0)).getDescription());
        assertTrue(((VTask) again.getItems().get(0)).isCompleted());
        // Saving the renamed group keeps exactly its three items; none is lost or doubled.
        assertEquals(3, again.getItems().size());
    }

    /** A deleted task goes alone; a deleted group takes its tasks and sub-groups with it. */
    @Test
    public void deletingATaskOrAGroupTakesWhatItHolds() throws Exception {
        VGroup trip = saveGroup("Trip", 0, null);
        addTask(trip, "Pack bags", null, false);
        addTask(trip, "Iron", null, false);
        trip = repo.refreshGroup(trip);
        VGroup sub = saveGroup("Tickets", 1, trip.getPk_key());
        addTask(sub, "Book train", null, false);
        repo.saveGroup(sub);
        // Counts the sub-group too: Trip and Tickets make 2.
        assertEquals(2, repo.getGroupCount());

        // Index 1 is Iron, so only Pack bags and the sub-group remain.
        repo.deleteTask((VTask) trip.getItems().get(1));
        assertEquals(List.of("Pack bags", "Tickets"), names(repo.getGroup(trip.getPk_key()).getItems()));

        repo.deleteGroup(repo.getGroup(trip.getPk_key()));
        assertNull(repo.getGroup(trip.getPk_key()));
        assertNull(repo.getGroup(sub.getPk_key()));
        assertEquals(0, repo.getGroupCount());
        // Search finds neither the sub-group's task nor the parent's, so the delete reached both
        // levels.
        assertTrue(repo.search("Book train").isEmpty());
        assertTrue(repo.search("Pack bags").isEmpty());
    }

    @Test
    public void groupWithoutNameIsRefused() throws Exception {
        try {
            repo.saveGroup(TaskGroupUtils.createGroup("", new Date(), 0));
            fail();
        } catch (ValidationException e) {
            // The exception carries the resource id of its message, not the text.
            assertEquals(R.string.group_title_is_not_set, e.getMessageResId());
        }
        assertEquals(0, repo.getGroupCount());
    }

    @Test
    public void orderIndexSortsAsANumber() throws Exception {
        // The indices are stored out of order. A text sort would give -1, -2, 10, 2, so only a
        // numeric sort yields the expected list.
        for (int index : new int[]{10, 2, -1, -2}) {
            saveGroup("Order " + index, index, null);
        }
        assertEquals(List.of("Order -2", "Order -1", "Order 2", "Order 10"), names(repo.getAllGroups()));

        VGroup group = saveGroup("Numbered", 0, null);
        addTask(group, "ten", null, false).setOrderIndex(10);
        addTask(group, "two", null, false).setOrderIndex(2);
        repo.saveGroup(group);
        assertEquals(List.of("two", "ten"), names(repo.getGroup(group.getPk_key()).getItems()));
    }

    @Test
    public void monthDaysCarryTheEventsOfTasksDueOnThem() throws Exception {
        VGroup group = saveGroup("Appointments", 0, null);
        Date due = date(2033, 3, 10, 14, 30);
        addTask(group, "Dentist", due, false);
        repo.saveGroup(group);

        // The range runs from day 1 to day 31 of the month with both ends included, giving one
        // VCalendarDay per day.
        List<VCalendarDay> days = repo.queryEvents(new EventsQuery(date(2033, 3, 1, 0, 0), date(2033, 3, 31, 0, 0), false));

        assertEquals(31, days.size());
        for (int i = 0; i < days.size(); i++) {
            assertEquals(date(2033, 3, i + 1, 0, 0), days.get(i).getDate());
            // Index 9 is day 10, the day the Dentist task is due; no other day has an event.
            assertEquals(i == 9 ? 1 : 0, days.get(i).getEvents().size());
        }
        VBaseEvent event = days.get(9).getEvents().get(0);
        assertTrue(event instanceof VSingleEvent);
        assertEquals("Dentist", event.getHeader());
        // The event's date is midnight of its day, while getToDate keeps the full due time.
        assertEquals(date(2033, 3, 10, 0, 0), EventUtils.getEventDate(event));
        assertEquals(due, event.getToDate());
        assertEquals("Dentist", event.getTasks().get(0).getDescription());
    }

    /** The date and the state share the stored parameters row. */
    @Test
    public void purchaseDateStaysWhenThePurchaseStateIsStored() throws Exception {
        // The millisecond part 123 makes the check fail if storage keeps only whole seconds.
        Date date = new Date(1700000000123L);
        repo.savePurchaseDate(new PurchaseDateEvent(date));
        // Storing the state rewrites the shared row; the assertion checks that the date in it is
        // left alone.
        repo.savePurchaseState(new PurchaseStateEvent(false));
        assertEquals(date, repo.getPurchaseDate());
    }
}

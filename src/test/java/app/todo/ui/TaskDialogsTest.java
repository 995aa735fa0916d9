package app.todo.ui;

import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.calendar.view.GroupListFragment;
import app.events.PurchaseStateEvent;
import app.todo.ui2.SetGroupDialog;
import app.todo.ui2.SetTaskDialogFragment;
import app.todo.util.DateUtils;
import app.todo.util.TaskGroupUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ui2 dialogs on the real MainActivity: set task, set group and search. */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogsTest {

    private MainActivity activity;

    /** The repository outlives a test; later tests start unpaid again. */
    @After
    public void unpaid() throws Exception {
        RepositoryProvider.getRepository().savePurchaseState(new PurchaseStateEvent(false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and opens the group list, as its drawer entry does. */
    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.replaceContent(new GroupListFragment());
        idle();
        return activity;
    }

    /** Shows the dialog over the current screen, which gets its result, as the screens do. */
    private View show(DialogFragment dialog, Bundle args, int requestCode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        dialog.setArguments(args);
        dialog.setTargetFragment(fm.findFragmentById(R.id.flContent), requestCode);
        dialog.show(fm, "dialog");
        idle();
        return dialog.getView();
    }

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    @Test
    public void newTaskNeedsADescriptionAndGoesIntoTheCustomGroupDueThatDay() throws Exception {
        start();
        TaskRepository repository = RepositoryProvider.getRepository();
        Bundle args = new Bundle();
        args.putSerializable("DATE", DateUtils.createDay(2031, 5, 17));
        SetTaskDialogFragment dialog = new SetTaskDialogFragment();
        View root = show(dialog, args, 14);

        root.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.description_must_be_set), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        type(root, R.id.txtTaskDescription, "Renew passport");
        root.findViewById(R.id.btnSave).performClick();
        idle();
        assertFalse(dialog.isAdded());
        VGroup custom = repository.getGroup("CUSTOM_TASK_GROUP_KEY");
        assertEquals(activity.getString(R.string.custom_tasks), custom.getName());
        VTask stored = null;
        for (VItem item : custom.getItems()) {
            if (item instanceof VTask && "Renew passport".equals(((VTask) item).getDescription())) {
                stored = (VTask) item;
            }
        }
        assertEquals(DateUtils.createDateTime(2031, 5, 17, 23, 59), stored.getDeadline());
        assertFalse(stored.isCompleted());
    }

    @Test
    public void newGroupNeedsAName() throws Exception {
        start();
        TaskRepository repository = RepositoryProvider.getRepository();
        int groups = repository.getGroupCount();
        SetGroupDialog dialog = new SetGroupDialog();
        View root = show(dialog, new Bundle(), 9);
        assertEquals(activity.getString(R.string.add_new_group), ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());

        root.findViewById(R.id.btnSaveName).performClick();
        assertEquals(activity.getString(R.string.group_title_is_not_set), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertEquals(groups, repository.getGroupCount());

        type(root, R.id.txtNameOfGroup, "Holiday");
        root.findViewById(R.id.btnSaveName).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(groups + 1, repository.getGroupCount());
    }

    @Test
    public void searchListsMatchingGroupsAndTasksFromTwoLetters() throws Exception {
        TaskRepository repository = RepositoryProvider.getRepository();
        repository.savePurchaseState(new PurchaseStateEvent(true));
        VGroup quokka = TaskGroupUtils.createGroup("Quokka", new Date(), 0);
        TaskGroupUtils.createTask(quokka, repository.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription("Feed the qUOKKA");
        repository.saveGroup(quokka);
        repository.saveGroup(TaskGroupUtils.createGroup("Quiet hours", new Date(), 1));
        start();

        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog");
        View root = dialog.getView();
        ListView list = root.findViewById(R.id.lstEvents);
        TextView empty = root.findViewById(R.id.tvNoEvents);
        assertEquals(View.VISIBLE, empty.getVisibility());

        type(root, R.id.etSearchCriteria, "q");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        type(root, R.id.etSearchCriteria, "quok");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View taskRow = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.task), ((TextView) taskRow.findViewById(R.id.tvType)).getText().toString());
        CharSequence name = ((TextView) taskRow.findViewById(R.id.tvName)).getText();
        assertEquals("Feed the qUOKKA", name.toString());
        BackgroundColorSpan[] spans = ((Spanned) name).getSpans(0, name.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, ((Spanned) name).getSpanStart(spans[0]));

        type(root, R.id.etSearchCriteria, "quokz");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}

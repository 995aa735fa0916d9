package app.todo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VTask;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import app.calendar.view.GroupFragment;
import app.calendar.view.GroupListFragment;
import app.todo.touch.ItemTouchAdapter;
import app.todo.util.TaskGroupUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group and task rows on the real screens: ticking a task, swiping a group away. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adapter position of the row whose text view (by id) starts with the text, waiting up to 5 s
     * for the screen's background load; -1 if none.
     */
    private static int find(RecyclerView list, int textId, String text) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            idle();
            int row = findShown(list, textId, text);
            if (row >= 0) {
                return row;
            }
            Thread.sleep(10);
        }
        return -1;
    }

    private static int findShown(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && ((TextView) holder.itemView.findViewById(textId)).getText().toString().startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    private static VGroup storeGroup(String name, String task) throws Exception {
        TaskRepository repository = RepositoryProvider.getRepository();
        VGroup group = TaskGroupUtils.createGroup(name, new Date(), 0);
        if (task != null) {
            TaskGroupUtils.createTask(group, repository.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription(task);
        }
        return repository.saveGroup(group);
    }

    @Test
    public void tickingATaskOnTheGroupScreenStoresItCompletedAndStrikesItThrough() throws Exception {
        VGroup group = storeGroup("Errands", "Post letter");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GroupFragment screen = new GroupFragment();
        Bundle args = new Bundle();
        args.putString("GROUP_ID", group.getPk_key());
        screen.setArguments(args);
        activity.replaceContent(screen);
        idle();

        RecyclerView list = screen.getView().findViewById(R.id.lstItems);
        int row = find(list, R.id.txtDescription, "Post letter");
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        holder.itemView.findViewById(R.id.chkIsCompleted).performClick();
        idle();

        VTask stored = (VTask) RepositoryProvider.getRepository().getGroup(group.getPk_key()).getItems().get(0);
        assertTrue(stored.isCompleted());
        TextView description = holder.itemView.findViewById(R.id.txtDescription);
        assertNotEquals(0, description.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void swipingAGroupAwayAsksFirstAndDeletesItOnlyOnYes() throws Exception {
        VGroup group = storeGroup("Attic", null);
        TaskRepository repository = RepositoryProvider.getRepository();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.replaceContent(new GroupListFragment());
        idle();
        RecyclerView list = activity.findViewById(R.id.lstGroups);
        ItemTouchAdapter adapter = (ItemTouchAdapter) list.getAdapter();
        int row = find(list, R.id.title, "Attic");
        int rows = list.getAdapter().getItemCount();

        // What DragAndDropCallback forwards on a swipe.
        adapter.onItemDismiss(row);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(repository.getGroup(group.getPk_key()));
        assertEquals(row, find(list, R.id.title, "Attic"));
        assertEquals(rows, list.getAdapter().getItemCount());

        adapter.onItemDismiss(row);
        confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, repository.getGroup(group.getPk_key()));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }
}

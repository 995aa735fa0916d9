/*
 * Checks MoveToGroupDialog and CopyDialog on a real MainActivity. Each test stores Garden with the
 * sub-group Tools, selects Tools through a GroupAdapter, then drives the dialog's browser into a
 * group and back up to the root before choosing. The finished listener sets finished, proving the
 * choice completed before the repository is read.
 */
package todo.ui.dialog;

import android.widget.ListView;

import com.an.todo.dto.VGroup;
import com.an.todo.ui.activities.MainActivity;
import com.an.todo.ui.activities.Shell;
import com.nerenaapps.todo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.todo.ui.GroupAdapter;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The group dialogs of the group list: browsing up to the root, moving and copying there. */
@RunWith(RobolectricTestRunner.class)
public class GroupDialogsTest {
    private TaskRepository repository;
    private MainActivity activity;
    private VGroup garden;
    private VGroup tools;
    /**
     * Set only by the dialogs' finished listener; JUnit makes a new instance per test, so it
     * starts false each time.
     */
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        repository = RepositoryProvider.getRepository();
        // Garden is the first top-level group and gets order index 0; Tools is stored under it
        // with index 1.
        garden = Shell.storeGroup("Garden", null);
        tools = Shell.storeGroup("Tools", garden.getPk_key());
    }

    private GroupAdapter selection(VGroup group) {
        // The adapter only carries the selection; its item list is empty.
        GroupAdapter adapter = new GroupAdapter(activity, new SettingsStore(activity), repository, new ArrayList());
        adapter.getSelectedItems().add(group);
        return adapter;
    }

    /** Opens the first group of the list, climbs back up to the root and chooses it. */
    private void chooseRootAfterBrowsing(android.app.AlertDialog dialog) {
        dialog.show();
        ListView list = dialog.findViewById(R.id.lvDirectories);
        // Position 0 is Garden, the only top-level group; opening it and then going to the parent
        // returns the browser to the root.
        list.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.btnGotoParentDir).performClick();
        dialog.findViewById(R.id.btnChooseDirectory).performClick();
        // idle lets any posted or background work of the dialog finish before finished is checked.
        Shell.idle();
        assertTrue(finished);
    }

    @Test
    public void movedGroupGoesToRootChosenAfterClimbingUp() throws Exception {
        MoveToGroupDialog dialog = new MoveToGroupDialog(activity, repository);
        dialog.setItemListHolder(selection(tools));
        dialog.setChangeListener(() -> { });
        dialog.setFinishedListener(() -> finished = true);
        chooseRootAfterBrowsing(dialog);

        VGroup moved = repository.getGroup(tools.getPk_key());
        assertNull(moved.getParentGroupKey());
        // Tools leaves Garden and gets order index 2 at the root, instead of the index 1 it had
        // under Garden.
        assertEquals(2, moved.getOrderIndex().intValue());
    }

    @Test
    public void copiedGroupGoesToRootWithNewKey() throws Exception {
        CopyDialog dialog = new CopyDialog(activity, repository);
        dialog.setAdapter(selection(tools));
        dialog.setChangeListener(() -> { });
        dialog.setFinishedListener(() -> finished = true);
        chooseRootAfterBrowsing(dialog);

        List<String> rootNames = new ArrayList<>();
        for (VGroup group : repository.getAllGroups()) {
            rootNames.add(group.getName());
            // No root group reuses Tools' key, so the copy got a key of its own.
            assertNotEquals(tools.getPk_key(), group.getPk_key());
        }
        assertEquals(List.of("Garden", "Tools"), rootNames);
        // The original Tools stays under Garden.
        assertEquals(garden.getPk_key(), repository.getGroup(tools.getPk_key()).getParentGroupKey());
    }
}

/*
 * Shows one task group as a reorderable list of its tasks and subgroups, and handles the edits a
 * user makes to it. onCreateView loads the repository and settings, wires the click listeners,
 * then reads the arguments, builds the adapter and calls refresh. loadData reads the group on a
 * background thread and hands it to onListReady on the main thread, which redraws the list and
 * scrolls once to a requested task or to the subgroup just left. Dialogs opened with
 * setTargetFragment report back through onActivityResult by request code, and most edits end in
 * refresh or refreshItems. currentGroup is the shared state: loads, edits, drag and drop and undo
 * all replace it, and removing a task keeps a backup so a five-second countdown can offer an undo.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.todo.ui.TaskListAdapter;
import app.todo.ui2.ChangeGroupNameDialog;
import app.todo.ui2.DatePickerDialogFragment;
import app.todo.ui2.MenuDialog;
import app.todo.ui2.SetGroupDialog;
import app.todo.util.CalendarViews;
import app.todo.util.DateUtils;
import app.todo.util.TaskGroupUtils;
import app.ui.ClipboardCopier;
import app.ui.ConnectivityUtils;
import app.ui.GroupExportSharer;
import app.ui.PriorityManager;
import app.ui.ThreadUtils;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.dto.VTaskType;
import com.an.todo.dto.enums.VStatus;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import errors.ErrorLogger;
import errors.ValidationException;
import settings.AppSettings2;
import settings.CalendarClock;
import settings.SettingsStore;
import repository.RepositoryProvider;
import repository.TaskRepository;
import base.AppBaseActivity;
import menu.MenuItem2;
import todo.ui.dialog.CopyToGroupDialog;
import todo.ui.dialog.MoveItemsDialog;

import listeners.OnAddItemListener;
import listeners.OnAddListener;
import listeners.OnCancelListener;
import listeners.OnChangeListener;
import listeners.OnContextMenuListener;
import listeners.OnDescriptionChangeListener;
import listeners.OnFinishedListener;
import listeners.OnFinishedListener2;
import listeners.OnListChangedListener;
import listeners.OnTaskUpdateListener;

import dragdrop.DragAndDropCallback;
import dragdrop.DragStartListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for its own header and action buttons and as the item listener for
 * the popup menu built in showPopupMenu.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private AppSettings2 preferences;
    private TaskRepository repository;
    /**
     * Holds the loader threads of the most recent startLoading call. A posted result is applied
     * only while its thread is still in this list, and onListReady joins them.
     */
    private ArrayList threads;
    private ItemTouchHelper itemTouchHelper;
    private TaskListAdapter adapter;
    /**
     * Key of the shown group, taken from the GROUP_ID argument and used for each repository read
     * of the group.
     */
    private String groupId;
    /**
     * Working copy of the group. Loads, addTask, reloadGroup, task removal and undo each replace
     * it, so a reference held across those calls can point at an older object.
     */
    private VGroup currentGroup;
    private Date date;
    /**
     * Key of the task to scroll to when wantToGotoItem is set and pressedGotoGroup is not; matched
     * in findTaskIndex.
     */
    private String taskId;
    /**
     * Simple class name of the screen that opened this one. When it is set, back returns there
     * instead of to the parent group or the group list.
     */
    private String sourceFragment;
    /**
     * One-shot flag that onListReady reads on the first finished load and then clears, so later
     * reloads keep the scroll position.
     */
    private boolean wantToGotoItem;
    /**
     * Lets addTask create a task; onListReady sets it true after each finished load.
     */
    private boolean canAddTask = true;
    private boolean pressedGotoGroup;
    /**
     * Set before a refresh that should end at the last row; scrollToEndIfNeeded consumes it on the
     * next showList.
     */
    private  boolean scrollPending = false;
    /**
     * Key of the child group the user came up from. On the first finished load it selects the row
     * to scroll to, and then it is cleared.
     */
    private String previousGroupId;
    /**
     * When it equals the key of the tapped subgroup, openSubGroup does nothing instead of opening
     * the same group again.
     */
    private String openedGroupId;

    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Wall-clock start of the undo countdown; UndoTimerTask derives elapsed seconds from it.
     */
    private long startTime;
    private UndoTimerTask undoTimer;
    /**
     * Clone of the task taken out by the last update, saved back if the user undoes.
     */
    private VTask removedTask;
    /**
     * Copy of currentGroup taken before the removal; undo puts it back as the working group.
     */
    private VGroup groupBackup;

    /**
     * Request codes match the setTargetFragment calls in this class: 5 rename, 9 both set-group
     * dialogs, 10 date picker, 13 deadline action menu, 15 priority menu. Code 7 only refreshes.
     * Results other than RESULT_OK are ignored, and unknown codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    handleGroupTitleResult(data);
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    onGroupSetResult();
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    handleDeadlineResult(data);
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    handleTaskMenuResult(data);
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    handlePriorityResult(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Back goes first to the screen named by sourceFragment, otherwise to the parent group,
     * otherwise to the group list. The order matters: a group opened from another screen returns
     * there even if it has a parent.
     */
    private void leaveGroup() {
        if (sourceFragment != null) {
            navigateToSource();
        }
        else if (currentGroup.getParentGroupKey() != null ) {
            openParentGroup();
        }
        else {
            openGroupList();
        }
    }
    /**
     * The picked day becomes a deadline at 23:59 on that day, so a task due that day stays due
     * until its end. A result without extras throws instead of setting a wrong date.
     */
    private void handleDeadlineResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null) {
            throw new RuntimeException("Bundle is null");
        }
        setDeadline(DateUtils.createDateTime(extras.getInt("YEAR"), extras.getInt("MONTH"), extras.getInt("DAY"), 23, 59));
    }

    /**
     * Item ids come from showActionDialog: 11 clears and 12 picks a deadline. Both act on the
     * adapter's selected item, which must be a VTask. A missing id reads as -1 and falls through
     * without action.
     */
    private void handleTaskMenuResult(Intent data) {
        int itemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (itemId) {
            case 11:
                clearDeadline((VTask)adapter.getSelectedItem());
                break;
            case 12:
                showDeadlineDialog((VTask)adapter.getSelectedItem());
                break;
        }
    }
    /**
     * Ids come from showPriorityDialog: 16, the highest-priority entry, passes true, and 17, the
     * lowest, passes false.
     */
    private void handlePriorityResult(Intent data) {
        int itemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (itemId) {
            case 16:
                applyPriority(true);
                break;
            case 17:
                applyPriority(false);
                break;
        }
    }
    /**
     * The label takes the new title from the dialog result at once, before the refresh reloads the
     * group.
     */
    private void handleGroupTitleResult(Intent data) {
        getGroupNameView().setText(data.getStringExtra("GROUP_TITLE"));
        refresh();
    }
    /**
     * A group was added or changed through the set-group dialog, so the list should end at its
     * last row once it is shown again.
     */
    private void onGroupSetResult() {
        scrollPending = true;
        refresh();
    }
    /**
     * The selected adapter item must be a VGroup. The new fragment gets only GROUP_ID, so it opens
     * without a source screen and without a scroll target.
     */
    private void openSubGroup() {
        VGroup item = (VGroup)adapter.getSelectedItem();
        if (openedGroupId != null && openedGroupId.equals(item.getPk_key())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_ID", item.getPk_key());
        GroupFragment fragment = new GroupFragment();
        fragment.setArguments(bundle);
        navigateTo(fragment);
    }
    /**
     * Passes the current key as the previous id so the parent screen scrolls to this group's row
     * through findPreviousGroupIndex.
     */
    private void openParentGroup() {
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_ID", currentGroup.getParentGroupKey() );
        bundle.putString("PREVIOUS_GROUP_ID_BEFORE_GOING_TO_PARENT_GROUP_ID", currentGroup.getPk_key());
        GroupFragment fragment = new GroupFragment();
        fragment.setArguments(bundle);
        navigateTo(fragment);
    }
    /**
     * The group list also gets the key of the group being left, under the same argument name the
     * group screens use.
     */
    private void openGroupList() {
        Bundle bundle = new Bundle();
        bundle.putString("PREVIOUS_GROUP_ID_BEFORE_GOING_TO_PARENT_GROUP_ID", currentGroup.getPk_key());
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(bundle);
        navigateTo(fragment);
    }
    /**
     * Dependencies are set up before the listeners because setClickListeners ends in
     * initFromArguments, which already reads the repository and settings.
     */
    private void setupViews() {
        initDependencies();
        setClickListeners();
    }
    /**
     * The empty-selection check uses a ValidationException caught on the spot, so its message
     * resource becomes a toast and no dialog opens.
     */
    private void showCopyDialog() {
        try {
            if (adapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_items_have_been_selected);
            }
        }
        catch (ValidationException e) {
            Toast.makeText(getContext(), getString(e.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog gets the adapter to read the selection and the current group key as the copy
        // source. A change hides the copy and cancel buttons, and finishing reloads the list.
        CopyToGroupDialog dialog = new CopyToGroupDialog(activity, repository);
        dialog.setTaskList(adapter);
        dialog.setSourceKey(groupId);
        dialog.setChangeListener(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelAndCopyButtons();
            }
        });
        dialog.setFinishedListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                refresh();
            }
        });
        dialog.show();

    }
    /**
     * Offers highest or lowest priority for the selected items. The choice comes back under
     * request code 15 and is handled in handlePriorityResult.
     */
    private void showPriorityDialog() {
        try {
            if (adapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_items_have_been_selected);
            }
        }
        catch (ValidationException e) {
            Toast.makeText(getContext(), getString(e.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        FragmentManager fm = getFragmentManager();
        MenuDialog menuDialog = new MenuDialog();
        menuDialog.setTitle(getContext().getResources().getString(R.string.choose_action));
        ArrayList items = new ArrayList();
        items.add(new MenuItem2(16, getContext().getResources().getString(R.string.highest_priority)));
        items.add(new MenuItem2(17, getContext().getResources().getString(R.string.lowest_priority)));

        Bundle bundle = new Bundle();
        bundle.putSerializable("MENU_ITEMS", items);
        menuDialog.setArguments(bundle);
        menuDialog.setTargetFragment(this, 15);
        menuDialog.show(fm, "fragment_event_associator_dialog");

    }
    /**
     * Same empty-selection check as the copy path. A change hides the move and cancel buttons, and
     * finishing reloads the list.
     */
    private void showMoveDialog() {
        try {
            if (adapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_items_have_been_selected);
            }
        }
        catch (ValidationException e) {
            Toast.makeText(getContext(), getString(e.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        MoveItemsDialog dialog = new MoveItemsDialog(activity, repository);
        dialog.setTaskList(adapter);
        dialog.setSourceKey(groupId);
        dialog.setChangeListener(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelAndMoveButtons();
            }
        });
        dialog.setFinishedListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                refresh();
            }
        });
        dialog.show();
    }
    /**
     * Opened from a task's deadline area through the adapter. Ids 12 (set) and 11 (reset) come
     * back under request code 13.
     */
    protected void showActionDialog() {
        FragmentManager fm = getFragmentManager();
        MenuDialog menuDialog = new MenuDialog();
        menuDialog.setTitle(activity.getResources().getString(R.string.choose_action));
        ArrayList items = new ArrayList();
        items.add(new MenuItem2(12, activity.getResources().getString(R.string.set_deadline)));
        items.add(new MenuItem2(11, activity.getResources().getString(R.string.reset)));

        Bundle bundle = new Bundle();
        bundle.putSerializable("MENU_ITEMS", items);
        menuDialog.setArguments(bundle);
        menuDialog.setTargetFragment(this, 13);
        menuDialog.show(fm, "fragment_event_associator_dialog");
    }
    /**
     * Scrolls to the row of taskId; when no task matches, findTaskIndex gives 0 and the list shows
     * its top.
     */
    private void scrollToTask() {
        int pos = findTaskIndex();
        getListView().getLayoutManager().scrollToPosition(pos);
    }
    /**
     * With false the list goes to its top. With true it goes to the row of previousGroupId, or to
     * the top when that group is not in the list.
     */
    private void scrollToPreviousGroup(boolean updateIndex) {
        if (!updateIndex) {
            getListView().getLayoutManager().scrollToPosition(0);
        }
        else {
            int pos = findPreviousGroupIndex();
            getListView().getLayoutManager().scrollToPosition(pos);
        }
    }
    /**
     * Counts every item, tasks included, so the index matches the adapter row. For items [task,
     * groupA, groupB] and previousGroupId equal to groupB's key, it returns 2. With no match it
     * returns 0, and with duplicate keys the last match wins.
     */
    private int findPreviousGroupIndex() {
        int pos = 0, i = 0;
        for (VItem item : currentGroup.getItems()) {
            if (item instanceof VGroup) {
                if (((VGroup)item).getPk_key().equals(previousGroupId)) {
                    pos = i;
                }
            }
            i++;
        }
        return pos;
    }
    /**
     * Same scan as findPreviousGroupIndex, but it matches tasks against taskId.
     */
    private int findTaskIndex() {
        int pos = 0, i = 0;
        for (VItem item : currentGroup.getItems()) {
            if (item instanceof VTask) {
                if (((VTask)item).getPk_key().equals(taskId)) {
                    pos = i;
                }
            }
            i++;
        }
        return pos;
    }
    /**
     * Clears focus from the row being edited before add actions, so a pending edit ends before the
     * group is reloaded.
     */
    private void clearFocus() {
        if (adapter.getFocusedView() != null) {
            adapter.getFocusedView().clearFocus();
        }
    }
    /**
     * The only entry, id 101, renames the adapter's selected item, which must be a VGroup. The
     * rename result returns under request code 5.
     */
    private void createContextMenu(ContextMenu menu) {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            throw new RuntimeException("LayoutInflater is not initialized");
        }
        menu.setHeaderView(inflater.inflate(R.layout.handle_action_context_menu_header, null));

        menu.add(0, 101, 1, getString(R.string.change_title)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showRenameDialog((VGroup)adapter.getSelectedItem());
                return true;
            }
        });
    }

    /**
     * The list or the empty label is chosen from the current items; the name and date labels are
     * updated in both cases.
     */
    private void refreshContent() {
        if (hasItems()) {
            showList();
        }
        else {
            showEmptyView();
        }
        showGroupName();
        updateDateLabel();
    }

    /**
     * Consumes the flag, so only the refresh right after an add or a set-group result jumps to the
     * last row.
     */
    private void scrollToEndIfNeeded() {
        if (scrollPending) {
            getListView().getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
            scrollPending = false;
        }
    }

    /**
     * Hides the other two action pairs first and then shows cancel. The pairs share the cancel
     * button, so showing it before the hides would turn it off again.
     */
    private void moveSelected() {
        adapter.enterSelectionMode();
        hideCancelAndCopyButtons();
        hideCancelAndPrioritizeButtons();
        getCancelView().setVisibility(View.VISIBLE);
        getMoveView().setVisibility(View.VISIBLE);
    }
    private void copySelected() {
        adapter.enterSelectionMode();
        hideCancelAndMoveButtons();
        hideCancelAndPrioritizeButtons();
        getCancelView().setVisibility(View.VISIBLE);
        getCopyView().setVisibility(View.VISIBLE);
    }

    private void prioritizeSelected() {
        adapter.enterSelectionMode();
        hideCancelAndCopyButtons();
        hideCancelAndMoveButtons();
        getCancelView().setVisibility(View.VISIBLE);
        getPrioritizeView().setVisibility(View.VISIBLE);
    }
    /**
     * The header shows only when ConnectivityUtils.isActive accepts the stored purchase status. If
     * reading it fails, the error is logged and the visibility stays as it was.
     */
    public void updateTopHeaderVisibility() {
        try {
            int visibility = ConnectivityUtils.isActive(repository.getPurchaseStatus() ) ? View.VISIBLE : View.GONE;
            getTopHeaderLayout().setVisibility(visibility);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Missing arguments leave every field at its default, which means no target task, no source
     * screen and a null group key. Any exception from the setup calls is logged, and the fragment
     * stays partly set up.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("GROUP_ID");
            taskId = args.getString("TASK_ID");
            sourceFragment = args.getString("SOURCE_FRAGMENT");
            date = (Date)args.getSerializable("DATE");
            wantToGotoItem = args.getBoolean("WANT_TO_GOTO_ITEM");
            pressedGotoGroup = args.getBoolean("PRESSED_GOTO_GROUP");
            previousGroupId = args.getString("PREVIOUS_GROUP_ID_BEFORE_GOING_TO_PARENT_GROUP_ID");
        }
        try {
            updateTopHeaderVisibility();
            updateSubMenuVisibility();
            updateCalendarHeader();
            refreshTitleFromDatabase();
            setupAdapter();
            refresh();
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }
    /**
     * Fills the title straight from the repository before the first load ends, so the header is
     * not blank while the list loads.
     */
    protected void refreshTitleFromDatabase() throws Exception {
        getGroupNameView().setText(repository.getGroup(groupId).getName());
    }
    /**
     * The header shows today's date from the device clock, not the group's date, laid out with the
     * first day of the week from the settings.
     */
    protected void updateCalendarHeader() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // january is zero
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarViews.setupDateViews(activity, year, month, day, getCalendarDateView(),
                getCalendarWeekDayView(), preferences.getFirstDayOfWeek());
    }
    /** Initializing listview adapter
     *  Register Listeners
     *  Initialize context menu
     */
    private void setupAdapter() {
        adapter = new TaskListAdapter(activity, preferences, repository, new ArrayList());
        adapter.setDragHelper(new DragStartListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        adapter.setGroupClickListener(new OnAddItemListener() {
            @Override
            public void onAddItem() {
                openSubGroup();
            }
        });
        adapter.setContextMenuListener(new OnContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                createContextMenu(contextMenu);
            }
        });
        adapter.setDeadlineClickListener(new OnAddListener() {
            @Override
            public void onAdd() {
                showActionDialog();
            }
        });
        adapter.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                refresh();
            }
        });
        adapter.setListChangedListener(new OnListChangedListener() {
            @Override
            public void onListChanged(List items) {
                refreshItems();
            }
        });
        adapter.setDescriptionListener(new OnDescriptionChangeListener() {
            @Override
            public void onDescriptionChanged(VTask task) {
                updateTaskDescription(task);
            }
        });
        // A task update is treated as removing the task from the shown group. The group is copied
        // first so undo can restore the list as it was, and the task is cloned so undo can save it
        // back.
        adapter.setTaskUpdateListener(new OnTaskUpdateListener() {
            @Override
            public void onTaskUpdated(VTask task) {
                try {
                    groupBackup = TaskGroupUtils.copyGroup(currentGroup);
                    currentGroup = TaskGroupUtils.removeTask(currentGroup, task.getPk_key());
                    removedTask = (VTask) task.clone();
                    startUndoTimer();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        // The list gets the adapter and a vertical LinearLayoutManager. The ItemTouchHelper
        // attached below handles drag gestures that the adapter starts through its drag listener.
        RecyclerView view = getListView();
        view.setVisibility(View.VISIBLE);
        view.setHasFixedSize(true);
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(activity));
        DragAndDropCallback callback = new DragAndDropCallback(adapter);
        // After a drag the adapter's order is written into the group, refreshItems renumbers and
        // reloads it, and the group is then reloaded again from the repository.
        callback.setOnFinishedListener(new OnFinishedListener2() {
            @Override
            public void onFinished() {
                currentGroup.setItems(adapter.getItems());
                refreshItems();
                reloadGroup();
            }
        });
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(view);
    }
    /**
     * Copies the new description into the shown task with the same key, so the row matches without
     * a reload; nothing is saved here.
     */
    private void updateTaskDescription(VTask task) {
        for (VItem item : (List<VItem>) adapter.getItems()) {
            if (item instanceof VTask) {
                VTask shownTask = (VTask)item;
                if (shownTask.getPk_key().equals(task.getPk_key())) {
                    shownTask.setDescription(task.getDescription());
                }
            }
        }
    }
    /** start thread that loads data and updates UI  */
    private void startLoading() {
        // The thread list is replaced on each load, so onListReady joins only the thread started
        // here.
        try {
            onLoadStarted();

            // A fresh list makes threads from any earlier load fail the contains check in
            // createLoadThread, so their results are dropped.
            threads = new ArrayList();
            threads.add(createLoadThread());

            Iterator it = threads.iterator();
            while (it.hasNext()) {
                ((Thread) it.next()).start();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    /**
     * The repository read runs off the main thread. The result is posted to the main looper even
     * when the read fails, so onListReady then runs with whatever currentGroup held before. Only
     * the latest load hands over its group; an earlier one that ends later is dropped.
     */
    private Thread createLoadThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                VGroup loaded = currentGroup;
                try {
                    loaded = repository.getGroup(groupId);
                }
                catch (Exception e) {
                    ErrorLogger.log(e);
                }
                final VGroup result = loaded;
                final Thread loader = Thread.currentThread();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (threads.contains(loader)) {
                            currentGroup = result;
                            onGroupLoaded();
                        }
                    }
                });
            }
        });
    }
    public void onGroupLoaded() {
        onListReady();
    }
    /** show list data and update UI */
    private void onListReady() {
        try {
            // Runs on the main thread after the loader posted its result. The join waits for the
            // loader's run method to return, which comes right after the post.
            ThreadUtils.joinAll(threads);
            refreshContent();
            onLoadFinished();
            canAddTask = true;
            // With wantToGotoItem set, pressedGotoGroup picks between scrolling to the task and
            // going to the top. A previousGroupId checked after it overrides either choice.
            if (wantToGotoItem) {
                if (isGotoItemPending()) {
                    scrollToTask();
                }
                else {
                    scrollToPreviousGroup(false);
                }
            }
            if (previousGroupId != null) {
                scrollToPreviousGroup(true);
            }
            // Done once on arrival; later reloads keep the position or scroll to an added row.
            wantToGotoItem = false;
            previousGroupId = null;
        }  catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    /**
     * Jumping to a task happens only when one was asked for and the caller did not ask to open the
     * group itself.
     */
    private boolean isGotoItemPending() {
        return wantToGotoItem && !pressedGotoGroup  ;
    }
    /**
     * Renumbers the item order, reloads the group from the repository and gives the adapter the
     * reloaded items. The change notice is posted to the list's queue, so it runs after the
     * current call instead of inside it.
     */
    private void refreshItems() {
        TaskGroupUtils.updateOrder(currentGroup.getItems());
        reloadGroup();
        adapter.setItems(currentGroup.getItems());
        getListView().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Clears the adapter's selection and hides every action pair, whichever one was showing.
     */
    private void cancelSelection() {
        adapter.resetSelection();
        hideCancelAndMoveButtons();
        hideCancelAndCopyButtons();
        hideCancelAndPrioritizeButtons();
    }
    private void hideCancelAndMoveButtons() {
        getCancelView().setVisibility(View.GONE);
        getMoveView().setVisibility(View.GONE);
    }
    private void hideCancelAndPrioritizeButtons() {
        getCancelView().setVisibility(View.GONE);
        getPrioritizeView().setVisibility(View.GONE);
    }
    private void hideCancelAndCopyButtons() {
        getCancelView().setVisibility(View.GONE);
        getCopyView().setVisibility(View.GONE);
    }
    private void showEmptyView() {
        ((TextView)rootView.findViewById(R.id.tvNoItems)).setVisibility(View.VISIBLE);
        ((RecyclerView)rootView.findViewById(R.id.lstItems)).setVisibility(View.GONE);

    }
    /**
     * The adapter gets its items only here, so an empty group leaves the old adapter items in
     * place behind the empty label.
     */
    private void showList() {
        ((TextView)rootView.findViewById(R.id.tvNoItems)).setVisibility(View.GONE);
        ((RecyclerView)rootView.findViewById(R.id.lstItems)).setVisibility(View.VISIBLE);
        refreshItems();
        scrollToEndIfNeeded();
    }

    /**
     * Assumes a loaded group; it is called only from refreshContent, after a load.
     */
    private boolean hasItems() {
        return currentGroup.getItems().size() > 0;
    }

    /**
     * The picker starts at the task's deadline, or today when it has none. The picked date returns
     * under request code 10.
     */
    private void showDeadlineDialog(VTask task) {
        FragmentManager fm = getFragmentManager();
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", task.getDeadline() != null ? task.getDeadline() : new Date());
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 10);
        dialog.show(fm, "datePicker");
    }

    private void showRenameDialog(VGroup group) {
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_ID", group.getPk_key() );
        FragmentManager fm = getFragmentManager();
        ChangeGroupNameDialog nameDialog = new ChangeGroupNameDialog();
        nameDialog.setArguments(bundle);
        nameDialog.setTargetFragment(this, 5);
        nameDialog.show(fm,"fragment_change_workout_name_dialog");
    }

    /**
     * Used when adding a subgroup: the dialog gets the item count and the current group as parent.
     * The result, under request code 9, refreshes the list and scrolls to its end.
     */
    private void showGroupParentDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("NR_OF_ITEMS", currentGroup.getItems().size());
        bundle.putString("PARENT_GROUP_ID", groupId );
        FragmentManager fm = getFragmentManager();
        SetGroupDialog setGroupDialog = new SetGroupDialog();
        setGroupDialog.setArguments(bundle);
        setGroupDialog.setTargetFragment(this, 9);
        setGroupDialog.show(fm, "fragment_set_group_dialog");
    }
    /**
     * Opened by tapping the group name, with the current group key. It shares request code 9 with
     * the add path, so its result also scrolls to the end.
     */
    private void showGroupDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_ID", groupId );
        FragmentManager fm = getFragmentManager();
        SetGroupDialog setGroupDialog = new SetGroupDialog();
        setGroupDialog.setArguments(bundle);
        setGroupDialog.setTargetFragment(this, 9);
        setGroupDialog.show(fm, "fragment_set_group_dialog");
    }

    private void showGroupName() {
        getGroupNameView().setText(currentGroup.getName());
        getGroupNameView().setVisibility(View.VISIBLE);
    }

    /**
     * Each entry's id is handled in onMenuItemClick.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().add(0, R.id.share_tasks, 1, R.string.share_tasks);
        popup.getMenu().add(0, R.id.copy_to_clip_board_as_text, 1, R.string.copy_to_clip_board_as_text);
        popup.getMenu().add(0, R.id.copy, 1, R.string.copy_dottes);
        popup.getMenu().add(0, R.id.move, 1, R.string.move_dottes);
        popup.getMenu().add(0, R.id.prioritize, 1, R.string.prioritize_dottes);
        popup.show();
    }
    /**
     * With no date set, the label is cleared and hidden; otherwise the time is formatted in 12- or
     * 24-hour style from the settings.
     */
    private void updateDateLabel() {
        long time = currentGroup.getDateTime().getTime();
        if (!currentGroup.isDateSet()) {
            getGroupTimeView().setText("");
            getGroupTimeView().setVisibility(View.GONE);
        }
        else {
            String text = TaskGroupUtils.formatTime(time, preferences.is24HourFormat());
            getGroupTimeView().setText(text);
            getGroupTimeView().setVisibility(View.VISIBLE);
        }
    }
    private void addGroup() {
        clearFocus();
        try {
            if (currentGroup == null) {
                // return silently if the group has not been loaded yet
                return;
            }
            // When isActive returns false for this premium flag, at most 10 groups are allowed.
            // With 10 groups already stored, the request is refused with a toast.
            if (!ConnectivityUtils.isActive(repository.getPurchaseStatus())) {
                if (repository.getGroupCount() >= 10) {
                    Toast.makeText(activity, CalendarClock.getString(R.string.you_can_only_have_ten_groups_in_the_free_vesion), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The set-group dialog creates the subgroup; its result under request code 9 triggers
            // the refresh.
            showGroupParentDialog();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Re-reads the group before creating the task, so the new task is added to the stored state
     * rather than to a copy that may be stale. scrollPending then makes the refreshed list end at
     * its last row.
     */
    private void addTask() {
        clearFocus();
        try {
            if (currentGroup == null) {
                return; // return silently if the group has not been loaded yet
            }
            if (canAddTask) {
                currentGroup = repository.getGroup(groupId);
                VTaskType taskType = repository.getTaskType("ITEM_TYPE_CHECK_BOX");
                TaskGroupUtils.createTask(currentGroup, taskType);
                reloadGroup();
                scrollPending = true;
                refresh();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    /**
     * A failed read is logged and keeps the previous working group.
     */
    private void reloadGroup() {
        try {
            currentGroup = repository.refreshGroup(currentGroup);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Exports the working group as it stands, without reloading it first; failures are only
     * logged.
     */
    private void shareTasks() {
        try {
            new GroupExportSharer(activity).exportGroupData(currentGroup);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Copies the working group to the clipboard as text; failures are only logged.
     */
    private void copyAsText() {
        try {
            new ClipboardCopier(activity).copyGroupToClipboard(currentGroup);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * The manager gets the adapter for the selection and the working group. Its update callback
     * hides the prioritize and cancel buttons, and its finish callback reloads the list.
     */
    private void applyPriority(boolean descending) {
        PriorityManager manager = new PriorityManager(activity, repository);
        manager.setDataSource(adapter);
        manager.setGroup(currentGroup);
        manager.setReversed(descending);
        manager.setOnUpdated(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelAndPrioritizeButtons();
            }
        });
        manager.setOnFinished(new OnFinishedListener() {
            @Override
            public void onFinished() {
                refresh();
            }
        });
    }
    /**
     * Sets the deadline on the adapter's selected item, which must be a VTask, and saves it. A
     * validation failure shows its message resource; other failures show the raw exception
     * message.
     */
    private void setDeadline(Date dateTime) {
        try {
            VTask task = (VTask)adapter.getSelectedItem();
            task.setDeadline(dateTime);
            repository.saveTask(task);
            refresh();
        }
        catch (ValidationException e) {
            Toast.makeText(getContext(), getString(e.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
        catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            ErrorLogger.log(e);
        }
    }
    /**
     * Clears the deadline and saves the task. Failures are logged only, without a message to the
     * user.
     */
    private void clearDeadline(VTask task) {
        try {
            task.setDeadline(null);
            repository.saveTask(task);
            refresh();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Only two source names are recognised. Any other value leaves the screen as it is, even
     * though back still reports the key as handled.
     */
    private void navigateToSource() {
        if (sourceFragment.equals(TasksWithDeadlineFragment.class.getSimpleName())) {
            ((AppBaseActivity)activity).replaceContent(new TasksWithDeadlineFragment());
        }
        else if(sourceFragment.equals(DayOverviewFragment.class.getSimpleName())) {
            // The day overview gets back the date this screen was opened with, so it reopens on
            // the same day.
            Bundle args = new Bundle();
            args.putSerializable("DATE", date);
            DayOverviewFragment fragment = new DayOverviewFragment();
            fragment.setArguments(args);
            ((AppBaseActivity)activity).replaceContent(fragment);
        }
    }
    /**
     * Shared repository from the provider and settings read through the host activity; both are
     * needed before initFromArguments runs.
     */
    private void initDependencies() {
        repository = RepositoryProvider.getRepository();
        preferences = new SettingsStore(activity);
    }
    /**
     * Unknown ids return false so the popup can pass them on.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copy:
                copySelected();
                return true;
            case R.id.move:
                moveSelected();
                return true;
            case R.id.share_tasks:
                shareTasks();
                return true;
            case R.id.prioritize:
                prioritizeSelected();
                return true;
            case R.id.copy_to_clip_board_as_text:
                copyAsText();
                return true;
            default:
                return false;
        }
    }

    /**
     * Buttons are matched by identity against the view found for each id, so only views inside
     * rootView are recognised.
     */
    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.imgBtnAddTask)) {
            addTask();
        }
        else if (v == rootView.findViewById(R.id.imgBtnAddGroup)) {
            addGroup();
        }
        else if (v == rootView.findViewById(R.id.imgBtnSubMenu)) {
            showPopupMenu(v);
        }
        else if (v == rootView.findViewById(R.id.tvGroupName)) {
            showGroupDialog();
        }
        else if (v == rootView.findViewById(R.id.tvCancel)) {
            cancelSelection();
        }
        else if (v == rootView.findViewById(R.id.tvMove)) {
            showMoveDialog();
        }
        else if (v == rootView.findViewById(R.id.tvCopy)) {
            showCopyDialog();
        }
        else if (v == rootView.findViewById(R.id.tvPrioritize)) {
            showPriorityDialog();
        }
        else if (v == rootView.findViewById(R.id.tvUndoTaskRemoval)) {
            undoRemoval();
        }

    }
    /**
     * initFromArguments runs last, so every button already has its listener before the first load
     * can show them.
     */
    private void setClickListeners() {
        getAddTaskButton().setOnClickListener(this);
        getAddGroupButton().setOnClickListener(this);
        getSubMenuButton().setOnClickListener(this);
        getGroupNameView().setOnClickListener(this);
        getCancelView().setOnClickListener(this);
        getMoveView().setOnClickListener(this);
        getCopyView().setOnClickListener(this);
        getPrioritizeView().setOnClickListener(this);
        getUndoView().setOnClickListener(this);
        initFromArguments();
    }

    /**
     * A new countdown replaces the previous HandlerThread. The task runs at once and then every
     * second, and the undo label becomes visible.
     */
    private void startUndoTimer() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("my-handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        startTime = System.currentTimeMillis();
        undoTimer = new UndoTimerTask(getUndoView());
        undoTimer.timer.schedule(undoTimer, 0L, 1000L);
        getUndoView().setVisibility(View.VISIBLE);
    }

    /**
     * The timer is cancelled and the label hidden before the premium check, so a refused undo also
     * ends the countdown. An undo saves the clone with a status that asks for re-creation under
     * the same key, then restores the backup group.
     */
    private void undoRemoval() {
        try {
            undoTimer.cancel();
            getUndoView().setVisibility(View.GONE);
            if (!isPremiumUser()) {
                Toast.makeText(activity, CalendarClock.getString(R.string.this_function_is_only_for_premium_users), Toast.LENGTH_SHORT).show();
                return;
            }
            removedTask.setStatus(VStatus.RecreateWithSamePrimaryKey);
            repository.saveTask(removedTask);
            currentGroup = groupBackup;
            refreshItems();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Everything from dependencies to the first refresh happens in setupViews, so the views exist
     * before any getter reads rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_groups_and_tasks, container, false);
        setupViews();
        return rootView;
    }
    /**
     * The host activity must be a MainActivity, or the cast throws.
     */
    private boolean isPremiumUser() {
        return  ((MainActivity)activity).isPremiumUser();
    }
    /**
     * The popup button shows only when ConnectivityUtils.isActive accepts the premium flag from
     * the activity.
     */
    private void updateSubMenuVisibility() {
        int visibility = ConnectivityUtils.isActive(isPremiumUser()) ? View.VISIBLE : View.GONE;
        getSubMenuButton().setVisibility(visibility);
    }

    /**
     * Counts down the undo window on its own Timer thread and updates the label on the UI thread.
     */
    private class UndoTimerTask extends TimerTask {
        private int elapsedSeconds;
        private final TextView undoLabel;
        /**
         * Each task owns its Timer, so cancelling the task can also stop that timer's thread.
         */
        private final Timer timer = new Timer();

        public UndoTimerTask(TextView undoLabel) {
            this.undoLabel = undoLabel;
        }

        /** Stops the Timer too, so its thread ends with the countdown. */
        @Override
        public boolean cancel() {
            timer.cancel();
            return super.cancel();
        }

        @Override
        public void run() {
            // Elapsed time comes from the wall clock, not from the number of ticks. At 2300 ms
            // elapsed is 2, and the label reads "(3)".
            elapsedSeconds = (int)((System.currentTimeMillis() - startTime) / 1000);
            // modify your user interface on the activity’s main thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    undoLabel.setText(activity.getResources().getString(R.string.undo) +  " (" + (5 - elapsedSeconds) + ")");
                }
            });

            // Stop the timer after 5 seconds
            if (5 - elapsedSeconds <= 0) {
                cancel();
                // Post a runnable on the UI thread / main thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        undoLabel.setVisibility(View.GONE);
                    }
                });

            }
        }
    }
    private TextView getUndoView() {
        return (TextView)rootView.findViewById(R.id.tvUndoTaskRemoval);
    }

    private TextView getCalendarDateView() {
        return (TextView)rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getCalendarWeekDayView() {
        return (TextView)rootView.findViewById(R.id.tvCalendarWeekDay);
    }
    private TextView getPrioritizeView() {
        return (TextView)rootView.findViewById(R.id.tvPrioritize);
    }
    private LinearLayout getTopHeaderLayout() {
        return (LinearLayout)rootView.findViewById(R.id.llTopHeader);
    }
    private TextView getMoveView() {
        return (TextView)rootView.findViewById(R.id.tvMove);
    }
    private TextView getCopyView() {
        return (TextView)rootView.findViewById(R.id.tvCopy);
    }
    private RecyclerView getListView() {
        return (RecyclerView)rootView.findViewById(R.id.lstItems);
    }
    private TextView getGroupNameView() {
        return (TextView)rootView.findViewById(R.id.tvGroupName);
    }
    private ImageButton getAddTaskButton() {
        return (ImageButton)rootView.findViewById(R.id.imgBtnAddTask);
    }
    private ImageButton getAddGroupButton() {
        return (ImageButton)rootView.findViewById(R.id.imgBtnAddGroup);
    }
    private ImageButton getSubMenuButton() {
        return (ImageButton)rootView.findViewById(R.id.imgBtnSubMenu);
    }
    private TextView getGroupTimeView() {
        return (TextView)rootView.findViewById(R.id.tvWorkoutStartTime);
    }
    private TextView getCancelView() {
        return (TextView)rootView.findViewById(R.id.tvCancel);
    }


    /**
     * Each return to this screen reloads the list through the base class refresh.
     */
    @Override
    public void onFragmentResumed() {
        refresh();
    }

    /**
     * Only the back key is consumed; it always reports handled, even when navigateToSource finds
     * no matching screen.
     */
    @Override
    public boolean onBackPressed(int keyCode) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                leaveGroup();
                return true;
            default:
                return false;
        }
    }

    /**
     * Each data request starts a new load. An older load that is still running is then dropped by
     * the threads check.
     */
    @Override
    public void loadData() {
        startLoading();
    }
}

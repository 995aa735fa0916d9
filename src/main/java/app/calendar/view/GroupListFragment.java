/*
 * Shows the user's task groups in a RecyclerView, where they can add, rename, open, drag to
 * reorder, and copy, move or prioritize a selection. Setup runs onCreateView, initViews,
 * createDependencies, setupClickListeners and initialize. initialize builds the adapter and drag
 * helper, then calls the inherited refresh. loadData fetches groups on a worker thread and posts
 * them to the main thread, where the list or the empty view is shown and the list may scroll.
 * Dialogs report back through target-fragment request codes 5, 9 and 15, which onActivityResult
 * sends to a refresh, a refresh that scrolls to the end, or a priority choice.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.ui.activities.MainActivity;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.todo.ui.GroupAdapter;
import app.todo.ui2.ChangeGroupNameDialog;
import app.todo.ui2.MenuDialog;
import app.todo.ui2.SetGroupDialog;
import app.todo.util.CalendarViews;
import app.todo.util.TaskGroupUtils;
import app.ui.ConnectivityUtils;
import app.ui.TaskListPresenter;
import app.ui.ThreadUtils;
import menu.MenuItem2;
import errors.ErrorLogger;
import errors.ValidationException;
import settings.AppSettings;
import settings.AppSettings2;
import settings.CalendarClock;
import settings.SettingsStore;
import repository.RepositoryProvider;
import repository.TaskRepository;
import todo.ui.dialog.CopyDialog;
import todo.ui.dialog.MoveToGroupDialog;
import listeners.OnAddItemListener;
import listeners.OnCancelListener;
import listeners.OnChangeListener;
import listeners.OnContextMenuListener;
import listeners.OnFinishedListener;
import listeners.OnFinishedListener2;
import dragdrop.DragAndDropCallback;
import dragdrop.DragStartListener;

public class GroupListFragment extends BaseFragment implements DragStartListener, AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Worker threads of the newest load only; loadGroupsInBackground swaps in a new list each
     * time, so a result whose thread is not in it is dropped.
     */
    private ArrayList loadThreads;
    private TaskRepository groupRepository;
    private AppSettings2 settings;
    private GroupAdapter groupAdapter;
    /**
     * Raw list of VGroup from the last delivered load; it stays null until then, and
     * onAddGroupClicked does nothing while it is null.
     */
    private List groups;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Id of the group to scroll back to after a load; it comes from the arguments and is cleared
     * before the add dialog opens.
     */
    private String previousGroupId;
    /**
     * Captured when the fragment is built; openDateGroup sends its time as the DATE argument, so
     * it does not follow the clock afterwards.
     */
    private Calendar calendar;
    /**
     * One-shot flag that refreshWithScroll sets and scrollIfNeeded consumes after the next shown
     * load.
     */
    private boolean scrollToEnd;

    public GroupListFragment() {
        calendar = Calendar.getInstance();
        scrollToEnd = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, because every view getter below looks up ids on
        // it.
        rootView = inflater.inflate(R.layout.fragment_master_groups, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Must come first: setupClickListeners ends in initialize, which reads groupRepository and
        // settings.
        createDependencies();
        setupClickListeners();
    }

    private void setupRecyclerView() {
        // The adapter starts empty; groups reach it only through updateGroupList after a load or a
        // drag.
        groupAdapter = new GroupAdapter(activity, settings, groupRepository, new ArrayList());
        groupAdapter.setChangeListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                refresh();
            }
        });
        // Drags started from a row handle go to the ItemTouchHelper built at the end of this
        // method; the field is set before any touch can happen.
        groupAdapter.setDragHelper(new DragStartListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        // Tapping a row's add action opens the adapter's selected group together with the
        // fragment's stored date.
        groupAdapter.setClickListener(new OnAddItemListener() {
            @Override
            public void onAddItem() {
                openDateGroup();
            }
        });
        groupAdapter.setMenuListener(new OnContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                populateContextMenu(contextMenu);
            }
        });
        RecyclerView recyclerView = getListView();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // When a drag ends, the groups are reindexed and handed back to the adapter first, and
        // only then is each one saved, so the new positions are what gets stored.
        DragAndDropCallback callback = new DragAndDropCallback(groupAdapter);
        callback.setOnFinishedListener(new OnFinishedListener2() {
            @Override
            public void onFinished() {
                updateGroupList();
                saveAllGroups();
            }
        });
        this.itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupClickListeners() {
        getAddGroupButton().setOnClickListener(this);
        getSubMenuButton().setOnClickListener(this);
        getCancelView().setOnClickListener(this);
        getMoveView().setOnClickListener(this);
        getCopyView().setOnClickListener(this);
        getPrioritizeView().setOnClickListener(this);
        // Resets the shared static flag each time this list's views are set up.
        AppSettings.isGroupOpen = false;
        // All of the remaining setup hangs off this call, so it runs once for each time the view
        // is created.
        initialize();
    }

    private void createDependencies() {
        groupRepository = RepositoryProvider.getRepository();
        settings = new SettingsStore(activity);
    }

    /**
     * Each getter looks the view up again on rootView; nothing is cached.
     */
    private ImageButton getAddGroupButton() {
        return rootView.findViewById(R.id.imgBtnAddGroup);
    }

    private ImageButton getSubMenuButton() {
        return rootView.findViewById(R.id.imgBtnSubMenu);
    }

    private LinearLayout getTopHeaderLayout() {
        return rootView.findViewById(R.id.llTopHeader);
    }

    private RecyclerView getListView() {
        return rootView.findViewById(R.id.lstGroups);
    }

    private TextView getCalendarDateView() {
        return rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getCalendarWeekDayView() {
        return rootView.findViewById(R.id.tvCalendarWeekDay);
    }

    private TextView getCancelView() {
        return rootView.findViewById(R.id.tvCancel);
    }

    private TextView getCopyView() {
        return rootView.findViewById(R.id.tvCopy);
    }

    private TextView getMoveView() {
        return rootView.findViewById(R.id.tvMove);
    }

    private TextView getPrioritizeView() {
        return rootView.findViewById(R.id.tvPrioritize);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ListView listView = parent.findViewById(R.id.lstGroups);
        VGroup group = (VGroup) listView.getAdapter().getItem(position);
        openGroup(group);
    }

    @Override
    public void onFragmentResumed() {
        reloadGroups();
    }

    @Override
    public void loadData() {
        loadGroupsInBackground();
    }

    private void reloadGroups() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.imgBtnAddGroup)) {
            onAddGroupClicked();
        }
        else if (v == rootView.findViewById(R.id.imgBtnSubMenu)) {
            showSubMenu(v);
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
    }

    /**
     * Adding is allowed with an active purchase status or fewer than 10 stored groups. For
     * example, 9 groups opens the dialog, while 10 without a purchase shows the toast. Errors are
     * logged, not thrown.
     */
    private void onAddGroupClicked() {
        try {
            if (groups == null) {
                return;
            }
            if (ConnectivityUtils.isActive(groupRepository.getPurchaseStatus()) || groupRepository.getGroupCount() < 10) {
                // Cleared so that the load after adding scrolls only to the end; otherwise
                // scrollToGroup would run after scrollIfNeeded and jump back.
                previousGroupId = null;
                showSetGroupDialog();
            }
            else {
                Toast.makeText(activity, CalendarClock.getString(R.string.you_can_only_have_ten_groups_in_the_free_vesion), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void populateContextMenu(ContextMenu contextMenu) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            // No inflater means no header view can be built, so the menu is not shown half-made.
            throw new RuntimeException("LayoutInflater is not initialized");
        }
        contextMenu.setHeaderView(inflater.inflate(R.layout.handle_action_context_menu_header, null));
        // The only entry, id 101, renames whichever group the adapter has selected.
        contextMenu.add(0, 101, 1, getString(R.string.change_title)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showChangeNameDialog(groupAdapter.getSelectedGroup());
                return true;
            }
        });
    }

    /**
     * The copy, move and prioritize modes exclude each other. Each show method hides the other two
     * pairs and only then shows Cancel, because every hide method also hides Cancel.
     */
    private void showCopyMode() {
        groupAdapter.enterEditMode();
        hideCancelMove();
        hideCancelPrioritize();
        getCancelView().setVisibility(View.VISIBLE);
        getCopyView().setVisibility(View.VISIBLE);
    }

    private void hideCancelCopy() {
        getCancelView().setVisibility(View.GONE);
        getCopyView().setVisibility(View.GONE);
    }

    private void showMoveMode() {
        groupAdapter.enterEditMode();
        hideCancelCopy();
        hideCancelPrioritize();
        getCancelView().setVisibility(View.VISIBLE);
        getMoveView().setVisibility(View.VISIBLE);
    }

    private void hideCancelMove() {
        getCancelView().setVisibility(View.GONE);
        getMoveView().setVisibility(View.GONE);
    }

    private void showPrioritizeMode() {
        groupAdapter.enterEditMode();
        hideCancelCopy();
        hideCancelMove();
        getCancelView().setVisibility(View.VISIBLE);
        getPrioritizeView().setVisibility(View.VISIBLE);
    }

    private void hideCancelPrioritize() {
        getCancelView().setVisibility(View.GONE);
        getPrioritizeView().setVisibility(View.GONE);
    }

    /**
     * Posts onGroupsLoaded to the main thread even when the fetch throws. Loading then always
     * ends, and groups keeps its previous value. Only the latest load hands over its groups; an
     * earlier one that ends later is dropped.
     */
    private Thread createLoadThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the current groups, so a failed fetch delivers the old list again
                // rather than null, or null if nothing has loaded yet.
                List loaded = groups;
                try {
                    loaded = groupRepository.getAllGroups();
                }
                catch (Exception e) {
                    ErrorLogger.log(e);
                }
                final List result = loaded;
                // The thread's identity is captured here so that the main-thread runnable can
                // check it against loadThreads, which may have been replaced in the meantime.
                final Thread loader = Thread.currentThread();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadThreads.contains(loader)) {
                            groups = result;
                            onGroupsLoaded();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread from the runnable posted by the load thread.
     */
    public void onGroupsLoaded() {
        showLoadedGroups();
    }

    private void showLoadedGroups() {
        try {
            // Blocks until every thread in loadThreads has ended before the views change.
            ThreadUtils.joinAll(loadThreads);
            updateEmptyState();
            // Closes the inherited loading state opened by onLoadStarted in
            // loadGroupsInBackground.
            onLoadFinished();
            // Runs after showGroupsList's end scroll, so a pending previous group takes priority
            // over scrolling to the end.
            if (previousGroupId != null) {
                scrollToGroup(true);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void prioritizeItems(boolean highest) {
        // Configures a presenter over the adapter's selection. Nothing here calls it beyond this
        // setup.
        TaskListPresenter taskListPresenter = new TaskListPresenter(activity, groupRepository);
        taskListPresenter.setDataSource(groupAdapter);
        // The start position is the number of groups; with 12 groups it is 12.
        taskListPresenter.setStartPosition(groups.size());
        // highest is true for menu item 16 and false for item 17, as chosen in handleMenuResult.
        taskListPresenter.setReversed(highest);
        taskListPresenter.setOnUpdated(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelPrioritize();
            }
        });
        taskListPresenter.setOnFinished(new OnFinishedListener() {
            @Override
            public void onFinished() {
                refresh();
            }
        });
    }

    private void updateGroupList() {
        // The groups are reindexed in place before the adapter receives them, so the positions it
        // shows and any later save agree.
        TaskGroupUtils.reindexGroups(groups);
        groupAdapter.setGroups(groups);
        // The refresh is posted to the list's message queue, so it runs after the current frame
        // instead of during a drag or layout pass.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                groupAdapter.notifyDataSetChanged();
            }
        });
        for (VGroup group : (List<VGroup>) groups) {
            Log.e("Test", "Test: group name: " + group.getName() + " : key: " + group.getPk_key());
        }
    }

    /**
     * Assumes groups is non-null; it is called only after a load has delivered.
     */
    private boolean hasGroups() {
        return groups.size() > 0;
    }

    private void saveGroup(VGroup group) {
        // Failures are logged one group at a time, so saveAllGroups goes on with the rest.
        try {
            groupRepository.saveGroup(group);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void saveAllGroups() {
        for (VGroup group : (List<VGroup>) groups) {
            saveGroup(group);
        }
    }

    private void scrollIfNeeded() {
        if (scrollToEnd) {
            // Scrolls to the last adapter position; with 8 items that is position 7.
            getListView().getLayoutManager().scrollToPosition(groupAdapter.getItemCount() - 1);
            // Reset right away so later reloads keep their scroll position.
            scrollToEnd = false;
        }
    }

    private void initialize() {
        Bundle args = getArguments();
        // With no arguments previousGroupId stays as it is, so nothing scrolls back after the
        // load.
        if (args != null) {
            previousGroupId = args.getString("PREVIOUS_GROUP_ID_BEFORE_GOING_TO_PARENT_GROUP_ID");
        }
        // One try covers the whole sequence, so an exception stops the steps after it.
        // setupRecyclerView must come before reloadGroups so the adapter exists when the groups
        // arrive.
        try {
            updateHeaderVisibility();
            updateSubMenuVisibility();
            setupRecyclerView();
            setupCalendar();
            reloadGroups();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showPriorityDialog() {
        try {
            // An empty selection becomes a ValidationException, and its message resource is shown
            // as a toast instead of opening the dialog.
            if (groupAdapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_groups_have_been_selected);
            }
        }
        catch (ValidationException ex) {
            Toast.makeText(getContext(), getString(ex.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        MenuDialog dialogFragment = new MenuDialog();
        dialogFragment.setTitle(getContext().getResources().getString(R.string.choose_action));
        ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        // Ids 16 and 17 come back as MENU_ITEM_ID through request code 15 and are read by
        // handleMenuResult.
        menuItems.add(new MenuItem2(16, getContext().getResources().getString(R.string.highest_priority)));
        menuItems.add(new MenuItem2(17, getContext().getResources().getString(R.string.lowest_priority)));
        Bundle args = new Bundle();
        args.putSerializable("MENU_ITEMS", menuItems);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, 15);
        dialogFragment.show(fragmentManager, "fragment_event_associator_dialog");
    }

    private void handleMenuResult(Intent data) {
        // A missing extra gives -1, and it falls through the switch like any id other than 16 or
        // 17.
        int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (menuItemId) {
            case 16: {
                prioritizeItems(true);
                break;
            }

            case 17: {
                prioritizeItems(false);
                break;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false for an item that is not handled here, so the menu can pass it on.
        switch (menuItem.getItemId()) {
            case R.id.copy:
                showCopyMode();
                return true;

            case R.id.move:
                showMoveMode();
                return true;

            case R.id.prioritize:
                showPrioritizeMode();
                return true;
        }
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    protected void setupCalendar() {
        // The local calendar shadows the field; the date views always show today, whatever the
        // stored field holds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March is 2 and becomes 3 here.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        CalendarViews.setupDateViews(activity, year, month, day, getCalendarDateView(), getCalendarWeekDayView(), settings.getFirstDayOfWeek());
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        // Only the back key is consumed; any other key code returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 comes from the rename dialog, 9 from the add-group dialog and 15 from the
        // priority menu. A result that is not RESULT_OK is ignored, and any other code goes to the
        // superclass.
        switch (requestCode) {
            case 5: {
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            }

            case 9: {
                if (resultCode == Activity.RESULT_OK) {
                    refreshWithScroll();
                }
                break;
            }

            case 15: {
                if (resultCode == Activity.RESULT_OK) {
                    handleMenuResult(data);
                }
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showGroupsList() {
        ( (LinearLayout) rootView.findViewById(R.id.tvNoGroups)).setVisibility(View.GONE);
        ( (RecyclerView) rootView.findViewById(R.id.lstGroups)).setVisibility(View.VISIBLE);
        // The adapter is updated after the list is made visible, and the end scroll runs only
        // after the adapter has the new groups.
        updateGroupList();
        scrollIfNeeded();
    }

    private void updateEmptyState() {
        if (hasGroups()) {
            showGroupsList();
        }
        else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        ( (LinearLayout) rootView.findViewById(R.id.tvNoGroups)).setVisibility(View.VISIBLE);
        ( (RecyclerView) rootView.findViewById(R.id.lstGroups)).setVisibility(View.GONE);
    }

    private void showSetGroupDialog() {
        Bundle args = new Bundle();
        // Sends the current group count to the dialog; the result comes back as request 9.
        args.putInt("NR_OF_ITEMS", groups.size());
        FragmentManager fragmentManager = getFragmentManager();
        SetGroupDialog dialogFragment = new SetGroupDialog();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, 9);
        dialogFragment.show(fragmentManager, "fragment_set_group_dialog");
    }

    private void refreshWithScroll() {
        // The flag is set before reloading so that the delivered load scrolls to the newly added
        // last group.
        scrollToEnd = true;
        reloadGroups();
    }

    private void updateSubMenuVisibility() {
        // The sub-menu holding copy, move and prioritize is shown only when the premium check
        // counts as active.
        int subMenuVisibility = ConnectivityUtils.isActive(isPremiumUser()) ? View.VISIBLE : View.GONE;
        getSubMenuButton().setVisibility(subMenuVisibility);
    }


    private void showSubMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        // Choices arrive in onMenuItemClick, and each one switches on its matching edit mode.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenu().add(0, R.id.copy, 1, R.string.copy_dottes);
        popupMenu.getMenu().add(0, R.id.move, 1, R.string.move_dottes);
        popupMenu.getMenu().add(0, R.id.prioritize, 1, R.string.prioritize_dottes);
        popupMenu.show();
    }

    private void cancelSelection() {
        // Leaves edit mode and hides all three action pairs, whichever mode was on.
        groupAdapter.exitEditMode();
        hideCancelMove();
        hideCancelCopy();
        hideCancelPrioritize();
    }

    private void showMoveDialog() {
        try {
            if (groupAdapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_groups_have_been_selected);
            }
        }
        catch (ValidationException ex) {
            Toast.makeText(getContext(), getString(ex.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        MoveToGroupDialog dialog = new MoveToGroupDialog(activity, groupRepository);
        dialog.setItemListHolder(groupAdapter);
        // A null source key is passed, since the items come from the top-level group list rather
        // than from inside a group.
        dialog.setSourceKey(null);
        // The move controls hide when the dialog reports a change, and the list reloads once it
        // finishes.
        dialog.setChangeListener(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelMove();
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

    private void showCopyDialog() {
        try {
            if (groupAdapter.getSelectedItems().size() == 0) {
                throw new ValidationException(R.string.no_groups_have_been_selected);
            }
        }
        catch (ValidationException ex) {
            Toast.makeText(getContext(), getString(ex.getMessageResId()), Toast.LENGTH_LONG).show();
            return;
        }
        CopyDialog dialog = new CopyDialog(activity, groupRepository);
        dialog.setAdapter(groupAdapter);
        dialog.setSourceKey(null);
        // Same pattern as the move dialog: the copy controls hide on change and the list reloads
        // when it finishes.
        dialog.setChangeListener(new OnChangeListener() {
            @Override
            public void onChanged() {
                hideCancelCopy();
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

    private void showChangeNameDialog(VGroup group) {
        Bundle args = new Bundle();
        // The result comes back as request 5, which reloads the list so the new name shows.
        args.putString("GROUP_ID", group.getPk_key());
        FragmentManager fragmentManager = getFragmentManager();
        ChangeGroupNameDialog dialogFragment = new ChangeGroupNameDialog();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, 5);
        dialogFragment.show(fragmentManager, "fragment_change_group_name_dialog");
    }

    private int findSelectedGroupIndex() {
        // Returns the last index whose key equals previousGroupId, or 0 if none does; a null id
        // never matches. For example, keys [a, b, c] with previousGroupId b give 1.
        int groupIndex = 0;
        for (int i = 0; i < groups.size(); i++) {
            VItem groupItem = (VItem) groups.get(i);
            if ((groupItem instanceof VGroup) && ((VGroup) groupItem).getPk_key().equals(previousGroupId)) {
                groupIndex = i;
            }
        }
        return groupIndex;
    }

    private void loadGroupsInBackground() {
        try {
            onLoadStarted();
            // A fresh list makes any earlier thread fail the contains check in createLoadThread,
            // so only this load's groups are applied.
            loadThreads = new ArrayList();
            loadThreads.add(createLoadThread());
            for (Thread thread : (ArrayList<Thread>) loadThreads) {
                thread.start();
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void openGroup(VGroup group) {
        Bundle args = new Bundle();
        args.putString("GROUP_ID", group.getPk_key());
        args.putSerializable("GROUP_TITLE", group.getName());
        // Opens the group by key, passing its name as the title.
        Fragment fragment = new GroupFragment();
        fragment.setArguments(args);
        navigateTo(fragment);
    }

    private void openDateGroup() {
        Bundle args = new Bundle();
        // Uses the adapter's selected group and the date captured when this fragment was built.
        args.putString("GROUP_ID", groupAdapter.getSelectedGroup().getPk_key());
        args.putSerializable("DATE", calendar.getTime());
        Fragment fragment = new GroupFragment();
        fragment.setArguments(args);
        navigateTo(fragment);
    }

    private void scrollToGroup(boolean scroll) {
        // false scrolls to the top and true to the index of the previous group; the only caller in
        // this class passes true.
        if (!scroll) {
            getListView().getLayoutManager().scrollToPosition(0);
        }
        else {
            int position = findSelectedGroupIndex();
            getListView().getLayoutManager().scrollToPosition(position);
        }
    }

    private boolean isPremiumUser() {
        // The host activity must be a MainActivity, or this cast throws.
        return ( (MainActivity) activity).isPremiumUser();
    }

    public void updateHeaderVisibility() {
        try {
            // The top header is shown only while the purchase status counts as active; errors are
            // logged and the header is left unchanged.
            if (ConnectivityUtils.isActive(groupRepository.getPurchaseStatus())) {
                getTopHeaderLayout().setVisibility(View.VISIBLE);
            }
            else {
                getTopHeaderLayout().setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

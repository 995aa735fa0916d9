/*
 * Shows tasks in a list whose rows can be dragged, with today's date in a header, and lets a
 * task's deadline be set or cleared through dialogs. Creating the view reads the repository and
 * settings, sets the header, wires the RecyclerView with drag-and-drop, then calls refresh. Tasks
 * are read on a worker thread and posted to the main looper, where they replace the tasks field
 * and the list or empty message is redrawn; loaderThreads marks which load is current. Each dialog
 * gets this fragment as target plus a request code, and onActivityResult routes its result to a
 * handler that saves and refreshes.
 */
package app.calendar.view;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.todo.ui.TaskAdapter2;
import app.todo.ui2.DatePickerDialogFragment;
import app.todo.ui2.MenuDialog;
import app.todo.ui2.SetTaskDialogFragment;
import app.todo.util.CalendarViews;
import app.todo.util.DateUtils;
import app.ui.ConnectivityUtils;
import app.ui.ThreadUtils;

import errors.ErrorLogger;
import errors.ValidationException;

import settings.AppSettings2;
import settings.SettingsStore;

import repository.RepositoryProvider;
import repository.TaskRepository;

import menu.MenuItem2;

import base.AppBaseActivity;

import listeners.OnAddListener;
import listeners.OnCancelListener;
import listeners.OnFinishedListener2;
import listeners.OnFragmentSelectedListener;

import dragdrop.DragAndDropCallback;
import dragdrop.DragStartListener;

public class TasksWithDeadlineFragment extends BaseFragment implements DragStartListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in setupRecyclerView; onStartDrag relies on it, so it must exist before the adapter
     * can report a drag.
     */
    private ItemTouchHelper touchHelper;
    private Handler handler = new Handler();
    private TaskRepository taskRepository;
    /**
     * Starts empty, so hasTasks is false before the first load. It is replaced as a whole, and
     * only on the main thread, by the posted load callback.
     */
    private List tasks = new ArrayList();
    private TaskAdapter2 adapter;
    private AppSettings2 settings;
    /**
     * Null until the first load. Each loadTasksInBackground puts a new list here, which is how a
     * posted callback from an older thread finds itself missing and is ignored.
     */
    private ArrayList loaderThreads;

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        // Only the back key is consumed, after goBack(). Any other key code returns false so the
        // caller can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        else
            return false;
    }

    @Override
    public void onFragmentResumed() {

    }

    @Override
    public void loadData() {
        loadTasksInBackground();
    }

    /**
     * The dialog gets the task's group id and key. Its result returns as request code 7, which
     * refreshes on RESULT_OK.
     */
    private void showChangeGroupItemNameDialog(VTask task) {
        Bundle params = new Bundle();
        params.putString("GROUP_ID",task.getFk_groups());
        params.putString("GROUP_ITEM_ID",task.getPk_key());
        FragmentManager fragmentManager = this.getFragmentManager();
        SetTaskDialogFragment newFragment = new SetTaskDialogFragment();
        newFragment.setArguments(params);
        newFragment.setTargetFragment(this, 7);
        newFragment.show(fragmentManager, "fragment_change_group_item_name_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each handled code acts only on RESULT_OK; any other result for these codes is ignored.
        // Codes 5 and 7 refresh, 9 sets the group name, 10 saves a picked deadline, 13 handles the
        // action menu, and 14 reloads after a new task. Unknown codes go to super.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    this.refresh();
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    this.refresh();
                }
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    this.setGroupName(data);
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    handleDateResult(data);
                }
                break;
            case 13:
                if (resultCode == RESULT_OK) {
                    handleMenuResult(data);
                }
                break;
            case 14:
                if (resultCode == RESULT_OK) {
                    handleGroupSetResult(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the add button, found again on each click.
        if (v == rootView.findViewById(R.id.imgBtnAddTask)) {
            this.showSetGroupDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list and adapter are read from parent. The item at position must be a VTask, or the
        // cast throws.
        ListView lstGroups = (ListView) parent.findViewById(R.id.lstGroups);
        VTask task = (VTask) lstGroups.getAdapter().getItem(position);
        showChangeGroupItemNameDialog(task);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to
        // container.
        rootView = inflater.inflate(
                R.layout.fragment_set_tasks_with_deadline, container, false);

        // Must follow the inflate, since every view lookup goes through rootView.
        setupViews();
        return rootView;

    }

    protected void updateCalendarHeader() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month: March is 2, which becomes
        // 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarViews.setupDateViews(activity, year, month, day, getCalendarDateView(), getCalendarWeekDayView(), settings.getFirstDayOfWeek());
    }

    private void loadTasksInBackground() {
        try {
            // The list is replaced before the thread starts. A callback still pending from an
            // earlier load then finds its thread absent and drops its result. Only one thread is
            // created per load. If creating or starting it throws, the error is only logged.
            this.onLoadStarted();
            this.loaderThreads = new ArrayList();
            this.loaderThreads.add(createLoaderThread());
            for (Thread thread : (ArrayList<Thread>) this.loaderThreads) {
                thread.start();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setupViews() {
        // Repositories must exist first. updateHeaderVisibility reads taskRepository, and
        // updateCalendarHeader reads settings.
        initRepositories();
        getAddButton().setOnClickListener(this);
        initialize();
    }

    private void setupRecyclerView() {
        // The adapter starts with an empty list. Tasks reach it later through updateAdapter.
        adapter = new TaskAdapter2(activity, taskRepository, new ArrayList<>(), TasksWithDeadlineFragment.class.getSimpleName(), true);
        adapter.setOnAddListener(new OnAddListener() {
            @Override
            public void onAdd() {
                // The chosen action comes back through onActivityResult as request code 13.
                showActionDialog();
            }
        });

        adapter.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                refresh();
            }
        });

        adapter.setOnFragmentSelectedListener(new OnFragmentSelectedListener() {
            @Override
            public void onFragmentSelected(Fragment fragment) {
                ((AppBaseActivity) TasksWithDeadlineFragment.this.activity).replaceContent(fragment);
            }
        });
        final RecyclerView recyclerView = getTasksList();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Drag starts are routed back to onStartDrag. touchHelper is assigned below, within the
        // same method, before any touch can arrive.
        adapter.setDragHelper(this);

        DragAndDropCallback callback = new DragAndDropCallback(adapter);
        callback.setOnFinishedListener(new OnFinishedListener2() {
            @Override
            public void onFinished() {

            }
        });
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void updateAdapter() {
        // The adapter receives the fragment's own list reference, then rebinds every row.
        adapter.setTasks(tasks);
        adapter.notifyDataSetChanged();
    }

    private Thread createLoaderThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                List loaded = tasks;
                try {
                    // The list is handed to the main thread by the post below. If loading fails,
                    // the previous list is kept.
                    loaded = taskRepository.getTasks();
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
                final List result = loaded;
                // The thread object is captured so the main-thread check below can compare it by
                // reference with the current loaderThreads.
                final Thread loader = Thread.currentThread();
                // The callback is posted even when loading failed, so the main thread always gets
                // to update the empty state and hide the loading indicator. Only the latest load
                // hands over its list; an earlier one that ends later is dropped.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, like every write to loaderThreads, so the
                        // check and the assignment see a consistent list.
                        if (loaderThreads.contains(loader)) {
                            tasks = result;
                            onTasksLoaded();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread from the posted callback, only for the latest load.
     */
    public void onTasksLoaded() {
        joinLoaders();
    }

    private void clearDeadline(VTask task) {
        // The task is the adapter's selected task. Its deadline is cleared on the object before
        // saving. If saveTask throws, the error is logged and no refresh happens.
        try {
            task.setDeadline(null);
            taskRepository.saveTask(task);
            this.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showDatePicker(VTask task) {
        DatePickerDialogFragment newFragment;
        FragmentManager fragmentManager = TasksWithDeadlineFragment.this.getFragmentManager();

        newFragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();

        // The picker opens on the task's current deadline, or on now when it has none. The picked
        // date returns as request code 10.
        args.putSerializable("DATE", task.getDeadline() != null ? task.getDeadline() : new Date());
        newFragment.setArguments(args);
        newFragment.setTargetFragment(TasksWithDeadlineFragment.this, 10);
        newFragment.show(fragmentManager, "datePicker");
    }

    private void initialize() {
        // The order matters. Both header steps need the repository and settings, and the adapter
        // must exist before refresh can lead to updateAdapter. An exception here skips every later
        // step and is only logged under UI_ERROR. updateHeaderVisibility catches its own errors,
        // so it never stops the rest.
        try {
            updateHeaderVisibility();
            updateCalendarHeader();
            setupRecyclerView();
            refresh();
        }
        catch(Exception e){
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private boolean hasTasks() {
        // Empty until a load has assigned tasks.
        return tasks.size() > 0;
    }

    private void joinLoaders() {
        try {
            // Reached only from the latest load's posted callback. The empty state is redrawn and
            // onLoadFinished is called after joinAll returns. If anything here throws, both are
            // skipped and the error is logged.
            ThreadUtils.joinAll(loaderThreads);
            updateEmptyState();
            onLoadFinished();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void initRepositories() {
        taskRepository = RepositoryProvider.getRepository();
        // Needs activity to be set, so this runs only once the fragment is attached.
        settings = new SettingsStore(activity);
    }

    private ImageButton getAddButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnAddTask);
    }

    private LinearLayout getTopHeader() {
        return (LinearLayout) rootView.findViewById(R.id.llTopHeader);
    }

    private void showNoTasksMessage() {
        // The list is hidden rather than cleared, so the adapter keeps whatever rows it last had.
        final TextView noGroupsView = (TextView) rootView.findViewById(R.id.tvNoGroups);
        noGroupsView.setVisibility(View.VISIBLE);
        final RecyclerView tasksList = getTasksList();
        tasksList.setVisibility(View.GONE);
    }

    private RecyclerView getTasksList() {
        return rootView.findViewById(R.id.lstItems);
    }

    private TextView getCalendarDateView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getCalendarWeekDayView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarWeekDay);
    }

    private TextView getGroupNameView() {
        return (TextView) rootView.findViewById(R.id.tvGroupName);
    }

    private void setGroupName(Intent data) {
        // The title comes from the GROUP_TITLE extra of the request code 9 result.
        String groupName = data.getStringExtra("GROUP_TITLE");
        this.getGroupNameView().setText(groupName);
    }

    private void handleGroupSetResult(Intent data) {
        // The intent is not read. A new background load starts directly, and the earlier load's
        // result is discarded.
        this.loadTasksInBackground();
    }

    public void updateHeaderVisibility() {
        try {
            // The header is shown only to premium users. If the check throws, the header keeps its
            // current visibility.
            if (ConnectivityUtils.isActive(taskRepository.getPurchaseStatus())) {
                getTopHeader().setVisibility(View.VISIBLE);
            } else {
                getTopHeader().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showSetGroupDialog() {
        Bundle bundle = new Bundle();
        // The new-task dialog is seeded with now. Its result returns as request code 14, which
        // reloads the list.
        bundle.putSerializable("DATE", new Date());
        FragmentManager fragmentManager = this.getFragmentManager();
        SetTaskDialogFragment newFragment = new SetTaskDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(this, 14);
        newFragment.show(fragmentManager, "fragment_set_group_dialog");
    }

    /**
     * Show tasks if there are any.
     */
    private void showTasks() {
        // updateEmptyState already checks hasTasks, so this repeats the check. Only this branch
        // pushes tasks into the adapter.
        if (hasTasks()) {
            final TextView noGroupsView = (TextView) rootView
                    .findViewById(R.id.tvNoGroups);
            noGroupsView.setVisibility(View.GONE);
            final RecyclerView taskListView = (RecyclerView) rootView
                    .findViewById(R.id.lstItems);
            taskListView.setVisibility(View.VISIBLE);
            updateAdapter();
        } else {
            showNoTasksMessage();
        }
    }

    private void updateEmptyState() {
        // Called after each accepted load, so the message and list visibility always match the
        // latest tasks.
        if (hasTasks()) {
            showTasks();
        } else {
            showNoTasksMessage();
        }
    }

    protected void showActionDialog() {
        FragmentManager fragmentManager = this.getFragmentManager();
        MenuDialog newFragment = new MenuDialog();
        newFragment.setTitle(activity.getResources().getString(R.string.choose_action));
        ArrayList menuItems = new ArrayList();
        // Menu ids 12 and 11 are the values handleMenuResult switches on after the dialog returns
        // request code 13.
        menuItems.add(new MenuItem2(12, activity.getResources().getString(R.string.set_deadline)));
        menuItems.add(new MenuItem2(11, activity.getResources().getString(R.string.reset)));

        Bundle bundle = new Bundle();
        bundle.putSerializable("MENU_ITEMS", menuItems);
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(TasksWithDeadlineFragment.this, 13);
        newFragment.show(fragmentManager, "fragment_event_associator_dialog");
    }

    private void handleMenuResult(Intent data) {
        // A missing extra gives -1, which matches no case, so nothing happens. Both actions use
        // the adapter's currently selected task.
        int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (menuItemId) {
            case 11://reset deadline
                clearDeadline(adapter.getSelectedTask());
                break;
            case 12://set deadline
                showDatePicker(adapter.getSelectedTask());
                break;
        }
    }

    private void handleDateResult(Intent data) {
        Bundle bundle = data.getExtras();
        // A null extras bundle throws out of onActivityResult instead of being shown to the user.
        if (bundle == null) {
            throw new RuntimeException("Bundle is null");
        }
        int year = bundle.getInt("YEAR");
        int month = bundle.getInt("MONTH");
        int day = bundle.getInt("DAY");
        // deadline is the end of the chosen day
        Date date = DateUtils.createDateTime(year, month, day, 23, 59);
        try {
            // The deadline is set on the selected task before saving, so a failed save leaves the
            // new date on the object while a toast reports the error.
            VTask task = adapter.getSelectedTask();
            task.setDeadline(date);
            taskRepository.saveTask(task);
            this.refresh();


        } catch (ValidationException ve) {
            // A ValidationException carries a string resource id for a localized message. Other
            // exceptions show their raw message and are sent to ErrorLogger.
            Toast toast = Toast.makeText(getContext(), getString(ve.getMessageResId()),
                    Toast.LENGTH_LONG);
            toast.show();
            Log.e("UI_ERROR", Log.getStackTraceString(ve));
        }
        catch (Exception e) {
            Toast toast = Toast.makeText(getContext(), e.getMessage(),
                    Toast.LENGTH_LONG);
            toast.show();
            ErrorLogger.log(e);
        }
    }
}

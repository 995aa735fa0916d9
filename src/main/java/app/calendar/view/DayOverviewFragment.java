/*
 * Shows the tasks of one calendar day in a drag-sortable list, with buttons and swipes to change
 * the date and dialogs to add tasks or set deadlines. onCreateView builds the views, reads the
 * optional date argument, wires the adapter and asks the base class to refresh. Each load queries
 * the repository on a worker thread, posts the result to the main looper and there updates the
 * list, empty-state label and date header. Dialogs report back through onActivityResult, where the
 * request code picks the handler, and most handlers save through the repository and refresh again.
 */
package app.calendar.view;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.todo.ui.TaskAdapter2;
import app.todo.ui2.DatePickerDialogFragment;
import app.todo.ui2.MenuDialog;
import app.todo.ui2.SetTaskDialogFragment;
import app.todo.util.CalendarViews;
import app.todo.util.DateUtils;
import app.ui.ThreadUtils;
import menu.MenuItem2;
import gestures.GridTouchListener;
import errors.ErrorLogger;
import errors.ValidationException;
import settings.AppSettings2;
import settings.SettingsStore;
import repository.RepositoryProvider;
import repository.TaskRepository;
import base.AppBaseActivity;
import dragdrop.DragAndDropCallback;
import dragdrop.DragStartListener;

import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import listeners.ConsentListener;
import listeners.OnAddListener;
import listeners.OnCancelListener;
import listeners.OnFinishedListener2;
import listeners.OnFragmentSelectedListener;

public class DayOverviewFragment extends CalendarBaseFragment
        implements View.OnClickListener, DragStartListener,
        AdapterView.OnItemClickListener,
        ConsentListener{


    /**
     * Date passed in the "DATE" argument; stays null when absent, and then the calendar starts at
     * the current time.
     */
    private Date selectedDate;
    /**
     * Threads of the most recent load; replaced by a new list on every load, so it also tells a
     * finishing thread whether its result is still current.
     */
    private ArrayList threads;
    /**
     * Read only for the first day of the week when drawing the date header.
     */
    private AppSettings2 settings;
    private TaskRepository taskRepository;
    /**
     * Tasks of the shown day; assigned only on the main thread by the loader's posted callback, so
     * it holds no tasks until the first load returns.
     */
    private List tasks;
    private TaskAdapter2 adapter;
    private ItemTouchHelper itemTouchHelper;

    private Handler handler = new Handler();

    /**
     * Checks the size again, so it stays correct when called on its own and not through
     * refreshViews.
     */
    private void updateListVisibility() {
        if (tasks.size() > 0) {
            ((TextView)rootView.findViewById(R.id.tvNoTasks)).setVisibility(View.GONE);
            ((RecyclerView)rootView.findViewById(R.id.lstItems)).setVisibility(View.VISIBLE);
            // Only pushed to the adapter when there is something to show; with no tasks the
            // adapter keeps its previous rows, hidden behind the empty label.
            refreshAdapter();
        } else {
            showEmptyState();
        }
    }

    private void refreshViews() {
        if (hasTasks()) {
            updateListVisibility();
        } else {
            showEmptyState();
        }
    }

    private void onMenuItemResult(Intent data) {
        // A result without the extra yields -1 and matches no case, so nothing happens; 11 and 12
        // are the ids given to the items in showActionMenu.
        int id = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (id) {
            case 11:
                // Both cases act on the adapter's selected task, which is the row whose add action
                // opened the menu.
                clearDeadline(adapter.getSelectedTask());
                break;

            case 12:
                showDatePicker(adapter.getSelectedTask());
                break;
        }

    }// end onMenuItemResult()

    private void applyDeadlineResult(Intent data){
        Bundle extras = data.getExtras();
        // Thrown before the try below, so a missing bundle escapes to onActivityResult and is
        // neither toasted nor logged here.
        if (extras == null){
            throw new RuntimeException("Bundle is null");
        }
        int year = extras.getInt("YEAR");
        int month = extras.getInt("MONTH");
        int day = extras.getInt("DAY");
        // The deadline is the end of the picked day: the three picker values go through unchanged,
        // with hour 23 and minute 59.
        Date datetime = DateUtils.createDateTime(year,month,day,
                23,
                59);

        try{
            VTask task = adapter.getSelectedTask();
            task.setDeadline(datetime);
            taskRepository.saveTask(task);
            refresh();
        } catch (ValidationException ve){
            Toast.makeText(getContext(), getString(ve.getMessageResId()),
                    Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(ve));
        } catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(),
                    Toast.LENGTH_LONG).show();
            ErrorLogger.log(e);
        }
    }

    private void showGroupDialog(VTask task) {
        Bundle args = new Bundle();
        // The dialog gets the task's group and key, and code 7 makes its OK result trigger a
        // refresh in onActivityResult.
        args.putString("GROUP_ID", task.getFk_groups());
        args.putString("GROUP_ITEM_ID", task.getPk_key());
        FragmentManager fm = getFragmentManager();
        SetTaskDialogFragment dialogFragment = new SetTaskDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this,
                7);
        dialogFragment.show(fm, "fragment_change_group_item_name_dialog");
    }

    private void startLoading(){
        try {
            // Marks the load as started before any thread runs, so onLoadFinished in
            // showLoadedTasks always follows it.
            this.onLoadStarted();
            // A fresh list is built for each load, and showLoadedTasks joins exactly the threads
            // started here.
            threads = new ArrayList();
            threads.add(createLoadThread());

            for (Object thread : threads) {
                ((Thread) thread).start();
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    } // end startLoading()

    /**
     * Initialize listeners and buttons. Load the data
     */
    private void setupViews() {
        // Must run first: setupRecycler, reached through initDate, hands taskRepository to the
        // adapter, and updateWidget reads settings.
        initRepositories();
        getPrevButton().setOnClickListener(this);
        getNextButton().setOnClickListener(this);
        addTaskButton().setOnClickListener(this);
        setupTouchListener();
        // Last step, because it builds the adapter and triggers the first refresh once the buttons
        // and swipe listener are ready.
        initDate();
    } // end setupViews()

    private void setupTouchListener(){
        taskList().setOnTouchListener(
                new GridTouchListener(activity, this) {
                    @Override
                    public void onSwipeLeft() {
                        showNextWeek();
                    }

                    @Override
                    public void onSwipeRight() {
                        showPreviousWeek();
                    }

                    @Override
                    public void onSwipeUp() {
                        showNextWeek();
                    }

                    @Override
                    public void onSwipeDown() {
                        showPreviousWeek();
                    }
                });
        taskList().setVerticalScrollBarEnabled(false);
    }

    private void setupRecycler(){

        // Starts empty; rows appear only when refreshAdapter hands it the loaded tasks.
        adapter = new TaskAdapter2(activity, taskRepository,
                new ArrayList(), DayOverviewFragment.class.getSimpleName(), false);
        adapter.setOnAddListener(new OnAddListener() {
            @Override
            public void onAdd() {
                showActionMenu();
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
                ((AppBaseActivity)activity).replaceContent(fragment);
            }
        });
        RecyclerView recyclerView = taskList();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter calls onStartDrag on this fragment, which forwards to itemTouchHelper, so
        // drags work only after the helper is attached below.
        adapter.setDragHelper(this);

        DragAndDropCallback callback = new DragAndDropCallback(adapter);
        callback.setOnFinishedListener(
                new OnFinishedListener2() {
                    @Override
                    public void onFinished() {
                        // After a drop the adapter is reset to the fragment's own tasks list and
                        // fully redrawn.
                        refreshAdapter();
                    }
                }
        );

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    } // end setupRecycler()

    private void refreshAdapter() {
        adapter.setTasks(tasks);
        // Redraws every row instead of tracking single changes, so it is correct for any change to
        // the list.
        adapter.notifyDataSetChanged();
    } //end refreshAdapter()

    private void clearDeadline(VTask task){
        try{
            // A null deadline removes it; failures are only logged, with no message for the user.
            task.setDeadline(null);
            taskRepository.saveTask(task);
            refresh();
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    } //end clearDeadline()

    /**
     * Displays a date picker dialog
     */
    private void showDatePicker(VTask task) {
        FragmentManager fm = getFragmentManager();
        DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        // Seeds the picker with the task's current deadline, or with now when it has none; code 10
        // routes the picked date to applyDeadlineResult.
        Date deadline = (task.getDeadline() != null) ? task.getDeadline() : new Date();
        args.putSerializable("DATE", deadline);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this,
                10);
        dialogFragment.show(fm, "datePicker");
    } //end showDatePicker()

    /**
     * Initializes the views related to the date
     */
    private void initDate() {
        Bundle args = getArguments();
        if (args != null) {
            selectedDate = (Date)args.getSerializable("DATE");
        }
        try {
            // Hook for subclasses, called before the calendar is set to the start date.
            initCalendar();
            getCalendar().setTime(
                    selectedDate == null ? new Date() : selectedDate);
            setupRecycler();
            refresh();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    } //end initDate

    private void showLoadedTasks(){
        try {
            ThreadUtils.joinAll(threads);
            // Order matters: the list is shown first, then the date header is redrawn for the
            // loaded day, and onLoadFinished closes the load begun in startLoading.
            refreshViews();
            updateWidget();
            onLoadFinished();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    } // end showLoadedTasks()

    private void initRepositories(){
        taskRepository = RepositoryProvider.getRepository();
        settings = new SettingsStore(activity);
    } // end initRepositories()

    private void showEmptyState(){
        ((TextView)rootView.findViewById(R.id.tvNoTasks)).setVisibility(View.VISIBLE);
        ((RecyclerView)rootView.findViewById(R.id.lstItems)).setVisibility(View.GONE);
    } // end showEmptyState()

    private void showAddTaskDialog() {
        Bundle args = new Bundle();
        // New tasks default to the day currently shown; code 14 makes the OK result reload through
        // onGroupSetResult.
        args.putSerializable("DATE", getCalendar().getTime());
        FragmentManager fm = getFragmentManager();
        SetTaskDialogFragment dialogFragment = new SetTaskDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this,
                14);
        dialogFragment.show(fm, "fragment_set_group_dialog");
    } // end showAddTaskDialog()

    public void initCalendar(){

    }

    @Override
    protected void updateWidget() {
        // Works on a copy, so reading the fields cannot change the shared calendar.
        Calendar weekDate = Calendar.getInstance();
        weekDate.setTime(getCalendar().getTime());

        int year = weekDate.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January gives 0 and is passed on as 1.
        int month = weekDate.get(Calendar.MONTH) + 1;
        int day = weekDate.get(Calendar.DAY_OF_MONTH);

        CalendarViews.setupDateViews(
                activity,
                year, month, day,
                calendarDateView(), weekDayView(),
                settings.getFirstDayOfWeek());
    } // end updateWidget()

    @Override
    public void onFragmentResumed() {
    }// end onFragmentResumed

    @Override
    public void loadData() {
        startLoading();
    }

    @Override
    public void onFallback() {
        // Restarts the hosting activity with the same intent that started it.
        Toast.makeText(activity, "Kul", Toast.LENGTH_SHORT).show();
        // The intent is taken before finish() and then passed on to startActivity.
        Intent intent = activity.getIntent();
        activity.finish();
        startActivity(intent);
    } // end onFallback()

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Codes 9 and 5 are not used by any dialog opened here, so they can only come from
            // dialogs opened elsewhere that target this fragment.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    setGroupTitle(data);
                }
                break;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                   refresh();
                }
                break;

            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    onMenuItemResult(data);
                }
                break;

            case 7:
                if (resultCode == Activity.RESULT_OK){
                    refresh();
                }
                break;

            case 10:
                if (resultCode == Activity.RESULT_OK){
                    applyDeadlineResult(data);
                }
                break;

            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    onGroupSetResult(data);
                }
                break;

            default:
                // Unknown codes go to the base class so its own dialogs still get their results.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    } // end onActivityResult()

    private void setGroupTitle(Intent data){
        groupNameView().setText(
                data.getStringExtra(
                        "GROUP_TITLE"));
    } //end setGroupTitle()

    private void onGroupSetResult(Intent data){
        // The returned data is ignored; the whole day is simply reloaded.
        startLoading();
    } //end onGroupSetResult()

    @Override
    public void onClick(View view) {
        // Compares view identity with fresh lookups, so only these three buttons, registered in
        // setupViews, do anything.
        if (view == rootView.findViewById(R.id.imgBtnPrevious)) {
            showPreviousDay();
        } else if (view == rootView.findViewById(R.id.imgBtnNext)) {
            showNextDay();
        } else if (view == rootView.findViewById(R.id.imgBtnAddTask)) {
            showAddTaskDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // Looks for a group list inside the clicked parent and treats its adapter item at the
        // clicked position as a task; code 7 refreshes on OK.
        ListView lstItems = parent.findViewById(R.id.lstGroups);
        showGroupDialog((VTask)lstItems.getAdapter().getItem(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_day_overview, container, false);
        // Builds the views and starts the first load before returning, so rootView must be set
        // first for every lookup in setupViews.
        setupViews();
        return rootView;
    } // end onCreateView()

    protected void showActionMenu() {
        FragmentManager fm = getFragmentManager();
        MenuDialog dialogFragment = new MenuDialog();
        dialogFragment.setTitle(
                activity.getResources()
                        .getString(R.string.choose_action));
        ArrayList menuItems = new ArrayList();
        // The ids 12 and 11 are what onMenuItemResult switches on, for setting or resetting the
        // deadline.
        menuItems.add(
                new MenuItem2(
                        12,
                        activity.getResources().getString(R.string.set_deadline)));
        menuItems.add(
                new MenuItem2(
                        11,
                        activity.getResources().getString(R.string.reset)));
        Bundle args = new Bundle();
        args.putSerializable("MENU_ITEMS", menuItems);
        dialogFragment.setArguments(args);

        // Code 13 sends the chosen item back to onMenuItemResult.
        dialogFragment.setTargetFragment(
                this,
                13);
        dialogFragment.show(fm, "fragment_event_associator_dialog");
    }

    /**
     * Creates the thread that loads the tasks of the current date and then
     * hands the result over to the main thread.
     */
    private Thread createLoadThread() {
        // Runs the repository query off the main thread. The result is handed back through a
        // main-looper Handler, so onTasksLoaded and every view update after it run on the UI
        // thread. Only the latest load hands over its tasks: a slower earlier one, for another
        // day, is dropped. A failed query hands over no tasks.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty list, so a failed query leaves the shown day empty.
                List loaded = new ArrayList();
                try {
                    loaded = taskRepository.getTasksForDate(
                            getCalendar().getTime());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                final List result = loaded;
                // Captured so the main-thread check compares this exact thread against the current
                // list.
                final Thread loader = Thread.currentThread();

                (new Handler(Looper.getMainLooper())).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // startLoading puts each new load's threads in a new list, so a
                                // thread from an earlier load is never in it and its result is
                                // dropped.
                                if (threads.contains(loader)) {
                                    tasks = result;
                                    onTasksLoaded();
                                }
                            }
                        });
            }
        });
    } // end createLoadThread()

    public void onTasksLoaded(){
        // Runs on the main thread, as required by the view updates in showLoadedTasks.
        showLoadedTasks();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter, usually from a drag handle, to start a drag without a long press.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        // Only the back key is consumed; any other key returns false so the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Used by refreshViews to choose between the list and the empty label.
     */
    private boolean hasTasks() {return tasks.size() > 0;}

    private ImageButton addTaskButton() {
        // Views are looked up on each call, not cached, so they always come from the current
        // rootView.
        return rootView.findViewById(R.id.imgBtnAddTask);
    } /// end addTaskButton()

    private RecyclerView taskList() {
        return rootView.findViewById(R.id.lstItems);
    } // end taskList()

    private TextView calendarDateView() {
        return rootView.findViewById(R.id.tvCalendarDate);
    } // end calendarDateView()

    private TextView weekDayView() {
        return rootView.findViewById(R.id.tvCalendarWeekDay);
    } // end weekDayView();

    private TextView groupNameView(){
        return rootView.findViewById(R.id.tvGroupName);
    } // end groupNameView()

} //end DayOverviewFragment

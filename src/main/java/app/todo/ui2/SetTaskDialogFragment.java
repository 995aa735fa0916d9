/*
 * Dialog for creating a new checkbox task or editing an existing one, chosen by whether the
 * arguments carry a task id. onCreateView inflates the layout and setupViews wires the listeners,
 * fetches the repository and fills the fields from the arguments. The deadline field is shared
 * state: it is seeded on load, changed by the action menu and date picker (whose answers come back
 * through onActivityResult), and written into the task on save. A successful save reports
 * RESULT_OK to this dialog's own target fragment and dismisses.
 */
package app.todo.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.todo.util.DateUtils;
import app.todo.util.TaskGroupUtils;
import menu.MenuItem2;
import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.dto.VTaskType;
import com.an.todo.dto.enums.VStatus;
import com.nerenaapps.todo.R;
import errors.ErrorLogger;
import errors.ValidationException;
import settings.CalendarClock;
import repository.RepositoryProvider;
import repository.TaskRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the save button, the checkbox and the deadline label, and as
 * the target fragment that receives menu and date-picker results.
 */
public class SetTaskDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Every view getter searches this view, so the getters only work once onCreateView has
     * assigned it.
     */
    private View rootView;

    private String groupId;
    /**
     * A non-null value switches the dialog into edit mode; see isEditing.
     */
    private String taskId;

    private TaskRepository dataManager;
    /**
     * Day passed in the arguments; it is used only to build a new task's default deadline at
     * 23:59.
     */
    private Date date;
    /**
     * Filled by findTask as a side effect and read right after it for the group name label.
     */
    private VGroup group;
    /**
     * Set only in edit mode; updateTask changes this loaded object in place and saves it.
     */
    private VTask task;
    /**
     * Null means no deadline, and that null is what gets saved.
     */
    private Date deadline;

    /**
     * Request codes 13 and 10 tell apart the two child dialogs' results in onActivityResult, so
     * they must differ from each other.
     */
    private static final int MENU_REQUEST_CODE = 13;

    private static final int DATE_PICKER_REQUEST_CODE = 10;

    /**
     * Menu item ids 12 and 11 are matched against the MENU_ITEM_ID extra returned by the menu, so
     * they must differ from each other.
     */
    private static final int SET_DEADLINE_CODE = 12;

    private static final int RESET_CODE = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_task, container);

        // Removes the dialog's title bar, so only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs after rootView is assigned, because setupViews and everything it calls look views
        // up in it.
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The checkbox also uses this listener but matches neither branch, so tapping it only
        // toggles its own state.
        if (v == rootView.findViewById(R.id.btnSave))
            onSaveClicked();
        else if (v == rootView.findViewById(R.id.tvDeadline))
            showActionMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes are ignored, leaving the deadline as it was.
        switch (requestCode) {
            case DATE_PICKER_REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK)
                    return;

                onDateSelected(data);
                break;
            case MENU_REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK)
                    return;
                onMenuItemSelected(data);
                break;
        }
    }

    private void onSaveClicked() {
        if (!isEditing())
            saveNewTask();
        else updateTask();
    }

    /**
     * Opens a two-item menu of set-deadline and reset; the choice comes back through
     * onActivityResult under MENU_REQUEST_CODE because this fragment is set as the menu's target.
     */
    protected void showActionMenu() {
        FragmentManager fm = getFragmentManager();
        MenuDialog menuFragment = new MenuDialog();

        menuFragment.setTitle(getActivity().getResources().getString(R.string.choose_action));

        List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        menuItems.add(new MenuItem2(SET_DEADLINE_CODE, getActivity().getResources().getString(R.string.set_deadline)));
        menuItems.add(new MenuItem2(RESET_CODE, getActivity().getResources().getString(R.string.reset)));

        Bundle args = new Bundle();
        // The cast works because ArrayList is Serializable.
        args.putSerializable("MENU_ITEMS", (Serializable) menuItems);
        menuFragment.setArguments(args);
        menuFragment.setTargetFragment(this, MENU_REQUEST_CODE);

        menuFragment.show(fm, "fragment_event_associator_dialog");
    }

    private void onMenuItemSelected(Intent data) {
        // A missing extra gives -1, which matches neither case, so nothing changes.
        int code = data.getIntExtra("MENU_ITEM_ID", -1);

        switch (code) {
            case SET_DEADLINE_CODE:
                showDatePicker();
                break;
            case RESET_CODE:
                clearDeadline();
                break;
        }
    }

    private void clearDeadline() {
        deadline = null;
        // Shows the empty-date text so the label matches the null deadline that will be saved.
        getDeadlineView().setText(CalendarClock.getString(R.string.empty_date));
    }

    /**
     * Creates a task and stores it by saving the whole custom group it was added to. An empty
     * description raises a ValidationException whose string resource is shown in a toast. Other
     * failures show the exception message and are logged, and in both cases the dialog stays open.
     */
    private void saveNewTask() {
        try {
            String description = getDescriptionInput().getText().toString();
            // Only the exact empty string is rejected; a description of spaces passes.
            if (description.equals(""))
                throw new ValidationException(R.string.description_must_be_set);

            VTaskType checkboxType = dataManager.getTaskType("ITEM_TYPE_CHECK_BOX");

            VTask task = new VTask();
            task.setCompleted(getCompletedCheckBox().isChecked());
            task.setDescription(description);
            task.setOrderIndex(0);
            task.setDeadline(deadline);
            task.setStatus(VStatus.NotCreated);
            task.setFk_groups("CUSTOM_TASK_GROUP_KEY");
            task.setTaskType(checkboxType);

            // All new tasks go into one group with a fixed key; it is created on first use with no
            // parent, the current date and 0 as its other value.
            VGroup taskGroup = dataManager.getGroup("CUSTOM_TASK_GROUP_KEY");
            if (taskGroup == null) {
                taskGroup = TaskGroupUtils.createGroup(CalendarClock.getString(R.string.custom_tasks),
                        new Date(), 0);
                taskGroup.setParentGroupKey(null);
                taskGroup.setPk_key("CUSTOM_TASK_GROUP_KEY");
                // The returned group replaces the local one, so the task is added to the stored
                // instance.
                taskGroup = dataManager.saveGroup(taskGroup);
            }

            //add to group
            taskGroup.addItem(task);

            //save task
            dataManager.saveGroup(taskGroup);

            Intent intent = new Intent();
            // The caller learns of the change through the target fragment's onActivityResult,
            // using the request code it set on this dialog.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            dismiss();

        } catch (ValidationException ex) {
            Toast.makeText(getActivity(), getString(ex.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(ex));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ErrorLogger.log(ex);
        }
    }

    private void showDatePicker() {
        FragmentManager fm = getFragmentManager();
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();

        Bundle bundle = new Bundle();
        // The picker opens on the current deadline, or on today when there is none.
        bundle.putSerializable("DATE", deadline != null ? deadline : new Date());

        datePickerDialog.setArguments(bundle);

        datePickerDialog.setTargetFragment(this, DATE_PICKER_REQUEST_CODE);
        datePickerDialog.show(fm, "datePicker");
    }

    private void onDateSelected(Intent data) {
        Bundle extras = data.getExtras();

        if (extras == null)
            throw new RuntimeException("Bundle is null");

        // The chosen day is stored at 23:59, so the deadline covers that whole day. The three
        // values are passed on exactly as the picker sent them.
        Date date = DateUtils.createDateTime(
                extras.getInt("YEAR"),
                extras.getInt("MONTH"),
                extras.getInt("DAY"),
                23,//hour
                59//minute
        );
        // The label is set before the field, so if formatting throws, the deadline keeps its old
        // value.
        getDeadlineView().setText(DateUtils.formatRelativeDay(date));

        deadline = date;
    }

    /**
     * Edit path: the same validation and error handling as saveNewTask, but it changes only the
     * loaded task's completed flag, description and deadline, and saves the task alone.
     */
    private void updateTask() {
        try {
            String description = getDescriptionInput().getText().toString();
            if (description.equals(""))
                throw new ValidationException(R.string.description_must_be_set);

            task.setCompleted(getCompletedCheckBox().isChecked());
            task.setDescription(description);
            task.setDeadline(deadline);

            dataManager.saveTask(task);

            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            dismiss();

        } catch (ValidationException ex) {
            Toast.makeText(getActivity(), getString(ex.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(ex));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ErrorLogger.log(ex);
        }
    }

    private void populateFields() {
        // Must run first, because isEditing depends on the taskId it reads.
        readArguments();
        if (isEditing())
            populateExistingTask();
        else populateNewTask();
    }

    private void populateNewTask() {
        try {
            // Falls back to the default group name when the custom group has not been created yet.
            VGroup taskGroup = dataManager.getGroup("CUSTOM_TASK_GROUP_KEY");
            if (taskGroup != null)
                getGroupNameView().setText(taskGroup.getName());
            else getGroupNameView().setText(CalendarClock.getString(R.string.custom_tasks));

            //set default due date
            deadline = DateUtils.withTime(date, 23, 59);
            // Uses formatDate here, while a date picked later is shown with formatRelativeDay.
            getDeadlineView().setText(DateUtils.formatDate(deadline));

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void populateExistingTask() {
        try {
            // If the group or task lookup fails, the error is only logged and the fields keep
            // their layout defaults.
            task = findTask();
            deadline = task.getDeadline();

            getGroupNameView().setText(group.getName());
            getDescriptionInput().setText(task.getDescription());
            getDeadlineView().setText(task.getDeadline() == null ? CalendarClock.getString(R.string
                            .empty_date)
                    : DateUtils.formatDate(task.getDeadline()));
            getCompletedCheckBox().setChecked(task.isCompleted());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Loads the group named by groupId into the group field, then scans its items in order. Only
     * VTask items are compared by key, and the first match is returned. If nothing matches, an
     * exception is thrown.
     */
    private VTask findTask() throws Exception {
        group = dataManager.getGroup(groupId);

        List<VItem> items = group.getItems();
        for (VItem item : items)
            if (item instanceof VTask) {
                VTask task = (VTask) item;
                if (task.getPk_key().equals(taskId)) return task;
            }
        throw new Exception("Task not found");
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Arguments are required; without them the dialog cannot tell new from edit.
            throw new RuntimeException("bundle is null");
        }
        groupId = bundle.getString("GROUP_ID");
        taskId = bundle.getString("GROUP_ITEM_ID");

        date = (Date) bundle.getSerializable("DATE");
    }

    private boolean isEditing() {
        return taskId != null;
    }

    private void setupViews() {
        getSaveButton().setOnClickListener(this);

        getDescriptionInput().requestFocus();
        getDescriptionInput().setImeOptions(EditorInfo.IME_ACTION_DONE);
        getDescriptionInput().setRawInputType(InputType.TYPE_CLASS_TEXT);

        getCompletedCheckBox().setOnClickListener(this);
        getDeadlineView().setOnClickListener(this);

        // Fetched before populateFields, which reads from the repository.
        dataManager = RepositoryProvider.getRepository();
        populateFields();
    }

    private CheckBox getCompletedCheckBox() {
        return (CheckBox) rootView.findViewById(R.id.chkIsCompleted);
    }

    private EditText getDescriptionInput() {
        return (EditText) rootView.findViewById(R.id.txtTaskDescription);
    }

    private ImageButton getSaveButton() {
        return (ImageButton) rootView.findViewById(R.id.btnSave);
    }

    private TextView getDeadlineView() {
        return (TextView) rootView.findViewById(R.id.tvDeadline);
    }

    private TextView getGroupNameView() {
        return (TextView) rootView.findViewById(R.id.tvGroupName);
    }
}

/*
 * Binds each VTask of the shared list into an item_task row and turns the row's gestures into
 * actions. The completed box saves the task through TaskRepository, and taps open GroupFragment
 * through the fragment-selected listener. A deadline tap stores selectedTask before calling onAdd,
 * the drag handle hands its holder to the DragStartListener, and a swipe deletes through the
 * repository. All four listeners are called without null checks, so they must be set before the
 * rows can be used.
 */
package app.todo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.calendar.view.GroupFragment;
import app.todo.touch.ItemTouchAdapter;
import app.todo.ui.TaskListAdapter.TaskViewHolder;
import app.todo.util.DateUtils;
import dragdrop.DragStartListener;
import errors.ErrorLogger;
import listeners.OnAddListener;
import listeners.OnCancelListener;
import listeners.OnFragmentSelectedListener;
import repository.TaskRepository;
import settings.CalendarClock;

/**
 * Adapter for tasks listed by their deadline (tasks with deadline, day overview), in the item_task
 * rows of TaskListAdapter. Ticking a task stores it; a tap on the deadline records the task and
 * asks the owner for the deadline menu (onAdd); a tap on the task opens its group, which goes back
 * to the owning screen; a swipe deletes the task and asks the owner to reload (onCancel). The list
 * is kept by reference, so a drag changes the owner's list too.
 */
public class TaskAdapter2 extends RecyclerView.Adapter<TaskViewHolder> implements ItemTouchAdapter {

    private final Activity activity;
    private final TaskRepository taskRepository;
    /**
     * A raw list whose items are cast to VTask when read; a swipe removal, like a drag, changes
     * the owner's list too.
     */
    private List tasks;
    /** Simple class name of the owning screen, handed to GroupFragment as "SOURCE_FRAGMENT". */
    private final String sourceFragment;
    /** True: deadlines read "today", "tomorrow" or the date; false: always the date. */
    private final boolean relativeDates;

    /**
     * Set by a deadline tap just before onAdd runs, so the owner's onAdd handler can read it
     * through getSelectedTask.
     */
    private VTask selectedTask;

    private OnAddListener addListener;
    private OnCancelListener cancelListener;
    private OnFragmentSelectedListener fragmentSelectedListener;
    private DragStartListener dragHelper;

    public TaskAdapter2(Activity activity, TaskRepository taskRepository, List tasks,
                        String sourceFragment, boolean relativeDates) {
        this.activity = activity;
        this.taskRepository = taskRepository;
        this.tasks = tasks;
        this.sourceFragment = sourceFragment;
        this.relativeDates = relativeDates;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, int position) {
        // Positions index the shared list directly, and an item that is not a VTask makes this
        // cast throw.
        final VTask task = (VTask) tasks.get(position);

        // The plain checkbox of the shared row layout is hidden; completedCheckBox is the one used
        // here.
        holder.checkBox.setVisibility(View.GONE);
        // Numbers are shown from 1: position 0 reads "1".
        holder.orderText.setText(Integer.toString(position + 1));
        holder.descriptionText.setText(task.getDescription());
        // The description is not edited here: a tap on it opens the task's group.
        holder.descriptionText.setFocusable(false);
        holder.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroup(task);
            }
        });
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroup(task);
            }
        });

        // The old listener is removed first, so setting a recycled row's checked state does not
        // fire it and save the task that this holder showed before.
        holder.completedCheckBox.setOnCheckedChangeListener(null);
        holder.completedCheckBox.setChecked(task.isCompleted());
        holder.completedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onTaskCompletedChanged(isChecked, task, holder);
            }
        });
        // The strike-through follows the completed state just set.
        TaskListAdapter.updateStrikeThrough(holder, task);
        bindDeadline(holder, task);

        holder.deadlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTask = task;
                addListener.onAdd();
            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts the drag, and returning true consumes every touch on the
                // handle.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragHelper.onStartDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped in the shared list only; nothing is stored, and the move is
        // always reported as made.
        Collections.swap(tasks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Deletes the swiped task; the owner then reloads its list.
     */
    @Override
    public void onItemDismiss(int position) {
        // If deleting from the store throws, the list and the row are left unchanged and the error
        // is only logged.
        try {
            VTask task = (VTask) tasks.get(position);
            taskRepository.deleteTask(task);
            // The entry is removed from the list only after the store delete has returned, so the
            // list and the store stay in step.
            tasks.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs whether or not the delete worked, so the owner reloads in both cases.
        cancelListener.onCancel();
    }

    /**
     * Opens the task's group. GroupFragment goes back to the screen named by "SOURCE_FRAGMENT",
     * the day overview on the day in "DATE".
     */
    private void openGroup(VTask task) {
        Bundle arguments = new Bundle();
        arguments.putString("GROUP_ID", task.getFk_groups());
        arguments.putString("SOURCE_FRAGMENT", sourceFragment);
        // The deadline may be null, and then "DATE" holds null.
        arguments.putSerializable("DATE", task.getDeadline());

        Fragment fragment = new GroupFragment();
        fragment.setArguments(arguments);
        fragmentSelectedListener.onFragmentSelected(fragment);
    }

    private void onTaskCompletedChanged(boolean isChecked, VTask task, TaskViewHolder holder) {
        try {
            // A save that throws is only logged, and the box keeps its new state.
            task.setCompleted(isChecked);
            taskRepository.saveTask(task);
            TaskListAdapter.updateStrikeThrough(holder, task);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Past deadlines in red, coming ones in green, none as the empty_date placeholder in black.
     */
    private void bindDeadline(TaskViewHolder holder, VTask task) {
        Date deadline = task.getDeadline();
        if (deadline != null) {
            holder.deadlineText.setText(relativeDates ? DateUtils.formatRelativeDay(deadline) : DateUtils.formatDate(deadline));
            // The check uses the current time, not the day: a deadline of today at 18:00 is green
            // at 17:00 and red at 18:01.
            if (deadline.before(new Date())) {
                holder.deadlineText.setTextColor(Color.RED);
            } else {
                // Coming deadlines use the darker_green color resource, with no theme applied.
                holder.deadlineText.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.darker_green, null));
            }
        } else {
            holder.deadlineText.setText(CalendarClock.getString(R.string.empty_date));
            holder.deadlineText.setTextColor(Color.BLACK);
        }
    }

    public void setTasks(List tasks) {
        // There is no notify call here, so the caller must refresh the view after swapping in a
        // new list.
        this.tasks = tasks;
    }

    /**
     * The task whose deadline was tapped last.
     */
    public VTask getSelectedTask() {
        return selectedTask;
    }

    public void setOnAddListener(OnAddListener addListener) {
        this.addListener = addListener;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnFragmentSelectedListener(OnFragmentSelectedListener fragmentSelectedListener) {
        this.fragmentSelectedListener = fragmentSelectedListener;
    }

    public void setDragHelper(DragStartListener dragHelper) {
        this.dragHelper = dragHelper;
    }
}

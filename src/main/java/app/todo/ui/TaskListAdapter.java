/*
 * Drives a RecyclerView of tasks and groups with two view types. It supports inline description
 * editing, completion toggles, deadlines, drag reordering, swipe removal and a multi-select mode.
 * Each bind reattaches listeners that write changes through TaskRepository and report to callbacks
 * supplied through the setters; those callbacks are called without null checks, so they must be
 * set first. A swipe reaches onItemDismiss: a task is deleted at once, after any description still
 * being edited is saved, while a group is deleted only after a confirmation dialog. Ticks are kept
 * by position in checkStates and by object in selectedItems.
 */
package app.todo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import app.todo.util.DateUtils;
import app.todo.util.TaskGroupUtils;

import errors.ErrorLogger;

import settings.AppSettings2;
import settings.CalendarClock;

import repository.TaskRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.ui.ConnectivityUtils;

import listeners.OnAddItemListener;
import listeners.OnAddListener;
import listeners.OnCancelListener;
import listeners.OnContextMenuListener;
import listeners.OnDescriptionChangeListener;
import listeners.OnListChangedListener;
import listeners.OnTaskUpdateListener;

import dragdrop.DragStartListener;
import app.todo.touch.ItemTouchAdapter;
import app.todo.touch.ItemTouchViewHolder;

public class TaskListAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * These view type ids are returned by getItemViewType and switched on in onCreateViewHolder
     * and bindItem.
     */
    private final int TYPE_TASK = 1;
    private final int TYPE_GROUP = 2;

    private final Context context;
    private AppSettings2 preferences;
    private final TaskRepository taskRepository;

    /**
     * The constructor keeps the caller's list by reference, so the swaps in onItemMove and the
     * removal in removeGroup change the caller's list as well.
     */
    private List items;
    /**
     * Maps an adapter position (Integer) to its tick (Boolean); each bind reads it to restore a
     * row's checkbox.
     */
    private HashMap checkStates;
    /**
     * The description field whose focus changed last, kept until a save clears it; onTaskDismissed
     * saves its text into lastFocusedTask.
     */
    private EditText focusedEditText = null;
    private VTask lastFocusedTask;
    /**
     * Records the group that was last clicked or long-pressed, or the task whose deadline was last
     * clicked; it is set before the callback fires, so the callback can read it through
     * getSelectedItem.
     */
    private VItem selectedItem;
    /**
     * When true, bindTask and bindGroup show the selection checkboxes.
     */
    private boolean selectionMode;
    private ArrayList selectedItems = new ArrayList();
    private HashMap pendingStates = new HashMap();

    private OnListChangedListener listChangedListener;
    private OnCancelListener cancelListener;
    private OnAddItemListener groupClickListener;
    private OnAddListener deadlineClickListener;
    private OnContextMenuListener contextMenuListener;
    private OnTaskUpdateListener taskUpdateListener;
    private OnDescriptionChangeListener descriptionListener;
    private DragStartListener dragHelper;

    public TaskListAdapter(Context context,
                           AppSettings2 preferences,
                           TaskRepository taskRepository,
                           List items) {
        this.context = context;
        this.preferences = preferences;
        this.taskRepository = taskRepository;
        this.items = items;
        checkStates = new HashMap();
        // Every position starts unticked.
        initCheckStates();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case TYPE_GROUP:
                // The row is inflated against the parent with attachToRoot false, so the parent's
                // layout params apply while the RecyclerView attaches the view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
                return new GroupViewHolder(view);
            case TYPE_TASK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
                return new TaskViewHolder(view);
            default:
                // Reached for any other type, such as the -1 that getItemViewType returns for an
                // item that is neither a task nor a group.
                throw new RuntimeException("ViewType not implemented");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind item based on its type
        bindItem((ItemViewHolder) holder, position);
    }

    public void initCheckStates() {
        // Writes false for each index from 0 up to and including items.size(), overwriting any
        // earlier ticks.
        for (int i = 0; i <= items.size(); i++) {
            checkStates.put(i, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an item that is neither a VTask nor a VGroup.
        VItem item = (VItem) items.get(position);
        if (item instanceof VTask)
            return TYPE_TASK;
        else if (item instanceof VGroup)
            return TYPE_GROUP;

        return -1;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_GROUP:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                VGroup group = (VGroup) items.get(position);
                bindGroup(groupHolder, position, group);
                bindGroup(groupHolder, position, group);
                break;
            case TYPE_TASK:
                TaskViewHolder taskHolder = (TaskViewHolder) holder;
                VTask task = (VTask) items.get(position);
                bindTask(taskHolder, position, task);
                break;
        }
    }

    public void resetSelection() {
        try {
            // Any exception while resetting is logged rather than thrown to the caller.
            selectionMode = false;
            selectedItems.clear();
            initCheckStates();
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void enterSelectionMode() {
        // Shows the selection checkboxes and starts from an empty selection.
        selectionMode = true;
        notifyDataSetChanged();
        selectedItems.clear();
        initCheckStates();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries rather than removing and reinserting one. The order numbers shown
        // come from each item's orderIndex, so moving rows here does not change them.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        VItem item = (VItem) items.get(position);

        // An item of any other type is ignored.
        if (getItemViewType(position) == TYPE_TASK) {
            onTaskDismissed(position, (VTask) item);
        } else if (getItemViewType(position) == TYPE_GROUP) {
            onGroupDismissed(position, (VGroup) item);
        }
    }

    private void onTaskDismissed(int position, VTask task) {
        try {
            // A field that still has focus has not been saved by its focus listener, so its text
            // is saved before the task is deleted.
            if (this.focusedEditText != null) {
                saveDescription(this.focusedEditText.getText().toString(), lastFocusedTask);
            }

            taskUpdateListener.onTaskUpdated(task);

            // Unlike removeGroup, this does not remove the task from items; the listener receives
            // the list as it is.
            taskRepository.deleteTask(task);
            listChangedListener.onListChanged(items);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void onGroupDismissed(int position, VGroup group) {
        // Deletion waits for the answer in the dialog.
        showRemoveGroupDialog(position, group);
    }

    private void bindTask(final TaskViewHolder holder,
                          final int position,
                          final VTask task) {
        holder.position = position;
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // This listener is attached before setChecked below, so restoring a tick that changes the
        // box's state fires it for this position and records the same value again.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onItemChecked(isChecked, position, task);
            }
        });

        // A position with no entry counts as unticked.
        holder.checkBox.setChecked(checkStates.containsKey(position) ? (Boolean) checkStates.get(position) : false);
        // Shown 1-based: an orderIndex of 0 displays "1".
        holder.orderText.setText(Integer.toString(task.getOrderIndex() + 1));
        holder.descriptionText.setText(task.getDescription());
        // Only the keyboard behaviour changes: it capitalizes the start of each sentence; display
        // is unaffected.
        holder.descriptionText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        holder.completedCheckBox.setChecked(task.isCompleted());

        // Both the strike-through and the deadline are derived from the task on every bind, so a
        // recycled row carries over no styling.
        updateStrikeThrough(holder, task);
        bindDeadline(holder, task);

        holder.deadlineText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task is recorded before the callback so the callback can fetch it through
                // getSelectedItem.
                selectedItem = task;
                deadlineClickListener.onAdd();
            }

        });

        // Gaining focus, or the view being hidden, only records the task and keeps this field in
        // focusedEditText, so a later swipe can save it; losing focus while visible saves the text.
        holder.descriptionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusedEditText = (EditText) v;

                if (!v.isShown() || hasFocus) {
                    lastFocusedTask = task;
                } else {
                    saveDescription(((EditText) v).getText().toString(), task);
                    // Saved: a later swipe must not save this field again, as a rebind may show
                    // another task in it by then.
                    focusedEditText = null;
                }
            }

        });

        holder.completedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes that happen while the row is not on screen are ignored.
                if (buttonView.isShown()) {
                    // Only a real change is saved; a check that matches the task's stored state
                    // does nothing.
                    if (task.isCompleted() != isChecked) {
                        onTaskCompletedChanged(isChecked, task, holder);
                    }
                }
            }

        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging starts as soon as the finger touches down on the handle. Returning true
                // consumes every touch on the handle.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragHelper.onStartDrag(holder);
                }

                return true;
            }
        });
    }

    private void bindGroup(final GroupViewHolder holder, final int position, final VGroup group) {
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onItemChecked(isChecked, position, group);
            }

        });

        holder.checkBox.setChecked(checkStates.containsKey(position) ? (Boolean) checkStates.get(position) : false);
        holder.orderText.setText(Integer.toString(group.getOrderIndex() + 1));

        // The time is appended only when a date is set, formatted by the 24-hour preference; a
        // group named "Work" with no date shows "Work " with a trailing space.
        String time = group.isDateSet() ? TaskGroupUtils.formatTime(group.getDateTime().getTime(), preferences.is24HourFormat()) : "";
        holder.titleText.setText(group.getName() + " " + time);

        bindGroupTasks(holder, group);

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragHelper.onStartDrag(holder);
                }

                return true;
            }

        });

        // A tap records the group and then asks the listener to add an item, which reads the group
        // through getSelectedItem.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItem = group;
                groupClickListener.onAddItem();
            }

        });

        holder.itemContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuListener.onCreateContextMenu(menu, v, menuInfo);
            }

        });

        holder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the view goes on to build
                // the context menu registered above, with selectedItem already pointing at this
                // group.
                selectedItem = group;
                return false;
            }

        });
    }

    /**
     * The summary is written only for premium users; otherwise the row keeps whatever
     * text it last had. Exceptions are logged so one group cannot stop binding.
     */
    private void bindGroupTasks(GroupViewHolder holder, VGroup group) {
        try {
            if (ConnectivityUtils.isActive(taskRepository.getPurchaseStatus())) {
                String summary = TaskGroupUtils.buildSummary(group);
                holder.taskCountText.setText(summary);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void bindDeadline(TaskViewHolder holder,
                              VTask task) {
        Date deadline = task.getDeadline();

        // A task without a deadline shows the placeholder string in black.
        if (deadline != null) {
            holder.deadlineText.setText(DateUtils.formatRelativeDay(task.getDeadline()));
            holder.deadlineText.setVisibility(View.VISIBLE);

            Date currentDate = new Date();
            // The deadline is compared with the current time, so a deadline earlier today counts
            // as passed and shows red; a later one shows dark green.
            boolean passedDeadline = task.getDeadline().before(currentDate);

            if (passedDeadline) {
                holder.deadlineText.setTextColor(Color.RED);
            } else {
                holder.deadlineText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                        R.color.darker_green, null));
            }
        } else {
            holder.deadlineText.setText(CalendarClock.getString(R.string.empty_date));
            holder.deadlineText.setTextColor(Color.BLACK);
        }
    }

    /**
     * An open task loses only the strike-through flag; the other paint flags stay.
     */
    static void updateStrikeThrough(TaskViewHolder holder, final VTask task) {
        if (task.isCompleted()) {
            // The OR sets only the strike-through bit and keeps the others.
            holder.descriptionText.setPaintFlags(holder.descriptionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.descriptionText.setPaintFlags(holder.descriptionText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private void onItemChecked(final boolean isChecked,
                               final int position,
                               final VItem item) {
        // Keyed by the position captured when the row was bound.
        checkStates.remove(position);
        checkStates.put(position, isChecked);
        if (isChecked) {
            // A rebind that restores a tick calls this again; the item is kept once.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
    }

    private void onTaskCompletedChanged(boolean isChecked,
                                        final VTask task,
                                        final TaskViewHolder holder) {
        try {
            // The task is changed in memory before saving; if the save throws, the object keeps
            // the new state and the error is only logged.
            task.setCompleted(isChecked);

            taskRepository.saveTask(task);
            // The strike-through is redrawn only after the save succeeds.
            updateStrikeThrough(holder, task);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void saveDescription(final String description, final VTask task) {
        try {
            task.setDescription(description);
            taskRepository.saveTask(task);

            // The listener hears of the change only when the save did not throw.
            descriptionListener.onDescriptionChanged(task);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public List getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    public void setItems(List items) {
        // Replaces the list without notifying the RecyclerView or rebuilding checkStates.
        this.items = items;
    }

    public View getFocusedView() {
        // Returns the description field last focused, or null after a save has cleared it.
        return focusedEditText;
    }

    public void setTaskUpdateListener(OnTaskUpdateListener taskUpdateListener) {
        this.taskUpdateListener = taskUpdateListener;
    }

    public void setListChangedListener(OnListChangedListener listChangedListener) {
        this.listChangedListener = listChangedListener;
    }

    public VItem getSelectedItem() {
        return selectedItem;
    }

    public List getSelectedItems() {
        // Returns the live selection list; enterSelectionMode and resetSelection clear it in
        // place.
        return selectedItems;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setGroupClickListener(OnAddItemListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setContextMenuListener(OnContextMenuListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }

    public void setDeadlineClickListener(OnAddListener deadlineClickListener) {
        this.deadlineClickListener = deadlineClickListener;
    }

    public void setDragHelper(DragStartListener dragHelper) {
        this.dragHelper = dragHelper;
    }

    public void setDescriptionListener(OnDescriptionChangeListener descriptionListener) {
        this.descriptionListener = descriptionListener;
    }

    private void showRemoveGroupDialog(final int position, final VGroup group) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setTitle(R.string.confirm_removal);
        dialog.setMessage(R.string.do_you_really_want_to_remove_this_group);

        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                // Yes deletes the group at the position captured when the dialog was shown.
                removeGroup(position, group);
            }

        });

        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                // No leaves the data untouched and hands control to cancelListener.
                cancelListener.onCancel();
                di.dismiss();
            }

        });

        // Only Yes or No end the dialog, so the swiped row is always removed or restored.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    private void removeGroup(int position, VGroup group) {
        try {
            // The repository delete runs first, so if it throws, items keeps the group and the
            // listener is not told.
            taskRepository.deleteGroup(group);

            // position is an int, so this is List.remove(int), which removes by index rather than
            // by object.
            items.remove(position);
            listChangedListener.onListChanged(items);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The common base lets onCreateViewHolder return either holder type and lets bindItem take
     * both.
     */
    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Holds the views of a task row. It turns light gray while onItemSelected is in effect and
     * transparent again on onItemClear.
     */
    public static class TaskViewHolder extends ItemViewHolder implements ItemTouchViewHolder {

        public final CheckBox checkBox, completedCheckBox;
        public final TextView orderText, deadlineText;
        public final EditText descriptionText;
        public final ImageView dragHandle;
        public final ViewGroup itemContainer;

        private boolean selected = false;
        /**
         * Set by bindTask to the position this holder was last bound to.
         */
        private int position;

        public TaskViewHolder(View view) {
            super(view);

            this.checkBox = (CheckBox) view.findViewById(R.id.chkCheckBox);
            this.itemContainer = (ViewGroup) view.findViewById(R.id.item);
            this.orderText = (TextView) view.findViewById(R.id.tvOrderIndex);
            this.deadlineText = (TextView) view.findViewById(R.id.tvDeadline);
            this.descriptionText = (EditText) view.findViewById(R.id.txtDescription);
            this.completedCheckBox = (CheckBox) view.findViewById(R.id.chkIsCompleted);
            this.dragHandle = (ImageView) view.findViewById(R.id.imgHandle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Holds the views of a group row, with a title and task summary instead of a description and
     * deadline, and uses the same gray highlight while selected.
     */
    public static class GroupViewHolder extends ItemViewHolder implements ItemTouchViewHolder {

        public final CheckBox checkBox;
        public final TextView orderText, titleText, taskCountText;
        public final ImageView dragHandle;
        public final ViewGroup itemContainer;

        public GroupViewHolder(View view) {
            super(view);

            this.checkBox = (CheckBox) view.findViewById(R.id.chkCheckBox);
            this.itemContainer = (ViewGroup) view.findViewById(R.id.item);
            this.orderText = (TextView) view.findViewById(R.id.tvOrderIndex);
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.dragHandle = (ImageView) view.findViewById(R.id.imgHandle);
            this.taskCountText = (TextView) view.findViewById(R.id.tvTasks);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}

/*
 * Shows task groups in a RecyclerView with drag reordering, swipe-to-delete behind a confirmation
 * dialog, and an edit mode with checkboxes for multi-selection. Positions index into groups.
 * checkedStates keeps a tick state per position, and selectedItems keeps the ticked groups. Both
 * are reset when edit mode is entered or left. Touch callbacks arrive through onItemMove and
 * onItemDismiss, and a drag starts from the handle via dragHelper. Clicks and long-presses record
 * selectedGroup before the host's listener runs, and the host reads it back with getSelectedGroup.
 * All listeners and the drag helper come from setters and must be set before the matching event.
 */
package app.todo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import repository.TaskRepository;
import listeners.OnAddItemListener;
import listeners.OnCancelListener;
import listeners.OnContextMenuListener;
import errors.ErrorLogger;
import app.ui.ConnectivityUtils;
import settings.AppSettings2;
import dragdrop.DragStartListener;
import app.todo.touch.ItemTouchAdapter;
import app.todo.touch.ItemTouchViewHolder;
import app.todo.util.TaskGroupUtils;

import androidx.core.view.MotionEventCompat;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private DragStartListener dragHelper;

    private final Context context;
    private List groups;
    private OnAddItemListener clickListener;
    private OnContextMenuListener menuListener;
    /**
     * Called after a successful delete and when the dialog is answered No.
     */
    private OnCancelListener changeListener;

    private boolean editMode;

    private TaskRepository repository;
    private AppSettings2 settings;

    /**
     * The group last clicked or long-pressed. The host reads it after its click or context-menu
     * listener fires.
     */
    private VGroup selectedGroup;
    /**
     * Holds the groups ticked in edit mode, each at most once.
     */
    private ArrayList selectedItems = new ArrayList();

    /**
     * Maps adapter position to Boolean. It is keyed by position, not by group.
     */
    private HashMap checkedStates;

    public static class GroupHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final ViewGroup container;
        public final CheckBox checkBox;
        public final TextView orderIndexView;
        public final TextView titleView;
        public final TextView tasksView;
        public final ImageView dragHandle;

        public GroupHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.chkCheckBox);
            container = (ViewGroup) view.findViewById(R.id.item);
            orderIndexView = (TextView) view.findViewById(R.id.tvOrderIndex);
            titleView = (TextView) view.findViewById(R.id.title);
            dragHandle = (ImageView) view.findViewById(R.id.imgHandle);
            tasksView = (TextView) view.findViewById(R.id.tvTasks);
        }

        @Override
        public void onItemClear()
        {
            // onItemSelected highlights the row in light gray, and this restores the transparent
            // background.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected()
        {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    public GroupAdapter(Context context, AppSettings2 settings, TaskRepository repository, List groups) {
        this.context = context;
        this.settings = settings;
        this.repository = repository;
        this.groups = groups;

        checkedStates = new HashMap();
        initCheckedStates();
    }

    private void bindGroupTasks(GroupHolder holder, VGroup group)
    {
        try
        {
            // The summary is set only for premium users; otherwise tasksView keeps its earlier text.
            // Exceptions are logged so binding still completes.
            boolean onLine = ConnectivityUtils.isActive(repository.getPurchaseStatus());
            if(onLine)
            {
                String txt = TaskGroupUtils.buildSummary(group);
                holder.tasksView.setText(txt);
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //Listener methods
    @Override
    public void onItemDismiss(int position)
    {
        // A swipe does not delete at once. It opens the confirmation dialog for that position's
        // group.
        VGroup group = (VGroup) groups.get(position);
        onGroupSwiped(position, group);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // The list is swapped before notifyItemMoved is called. Returning true reports the move as accepted.
        Collections.swap(groups, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    private void removeGroup(int position, VGroup group) {
        try
        {
            // The repository delete runs first. If it throws, the list is not changed, the
            // listener is not called, and the exception is logged.
            repository.deleteGroup(group);
            // Only the list is changed here, and no notify call is made. The change listener is
            // called afterwards.
            groups.remove(position);
            changeListener.onCancel();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    private void setItemChecked(boolean checked, int position, VItem item) {
        // Records the tick for this position and then updates the selection list to match.
        checkedStates.remove(position);
        checkedStates.put(position, checked);
        if(checked) {
            // A rebind that restores a tick calls this again; the item is kept once.
            if(!selectedItems.contains(item))
                selectedItems.add(item);
        }
        else
            selectedItems.remove(item);
    }

    private void confirmRemoval(final int position, final VGroup group)
    {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(R.string.confirm_removal);
        dlg.setMessage(R.string.do_you_really_want_to_remove_this_group);
        dlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeGroup(position, group);
            }
        });
        dlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons reach changeListener.onCancel: No calls it directly, and Yes calls
                // it through removeGroup when the delete succeeds.
                changeListener.onCancel();
                dialog.dismiss();
            }
        });

        // Only Yes or No end the dialog, so the swiped row is always removed or restored.
        dlg.setCancelable(false);
        dlg.create().show();
    }

    public void exitEditMode()
    {
        try
        {
            // Selections are cleared and every position is reset to unticked before the redraw, so
            // the checkboxes are hidden with no leftover ticks.
            editMode = false;
            selectedItems.clear();
            initCheckedStates();
            notifyDataSetChanged();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void bindGroupItem(final GroupHolder holder, int position)
    {
        final VGroup group = (VGroup) groups.get(position);
        String dateInfo;

        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is replaced before setChecked, so the restore below updates this group and
        // not the one a recycled holder showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemChecked(isChecked, position, group);
            }
        });
        // A position with no entry is shown unchecked.
        holder.checkBox.setChecked((checkedStates.containsKey(position) ? (Boolean) checkedStates.get(position) : false));
        // The order index is zero-based and is shown one-based, for example 0 is shown as "1".
        holder.orderIndexView.setText(Integer.toString(group.getOrderIndex().intValue() + 1));
        // Without a date, dateInfo is empty, and the title becomes the name followed by a single
        // space.
        dateInfo = group.isDateSet() ? TaskGroupUtils.formatTime(group.getDateTime().getTime(), settings.is24HourFormat()) : "";
        holder.titleView.setText(group.getName() + " " + dateInfo);

        bindGroupTasks(holder, group);

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                int action = MotionEventCompat.getActionMasked(event);
                // Only the first touch-down starts a drag. Returning true consumes every event on
                // the handle.
                if(action == MotionEvent.ACTION_DOWN)
                {
                    dragHelper.onStartDrag(holder);
                }
                return true;
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedGroup = group;
                clickListener.onAddItem();
            }
        });
        holder.container.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                menuListener.onCreateContextMenu(menu, view, menuInfo);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view)
            {
                selectedGroup = group;
                // Returning false leaves the long-press unconsumed, so the context menu listener
                // above still runs after selectedGroup is set.
                return false;
            }
        });

    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group, viewGroup, false);
        return new GroupHolder(view);
    }

    public void initCheckedStates()
    {
        // The loop fills keys 0 through groups.size() inclusive, so 3 groups give keys 0 to 3, all
        // false.
        for(int i = 0; i <= groups.size(); i++)
        {
            checkedStates.put(i, false);
        }
    }

    public void enterEditMode()
    {
        // This makes the checkboxes visible on the next bind. The selections are then reset to
        // nothing ticked.
        editMode = true;
        notifyDataSetChanged();
        selectedItems.clear();
        initCheckedStates();
    }

    private void onGroupSwiped(final int position, final VGroup group)
    {
        confirmRemoval(position, group);
    }

    public VGroup getSelectedGroup()
    {
        return selectedGroup;
    }

    public List getSelectedItems()
    {
        // Returns the live list, so later ticks and clears show through to the caller.
        return selectedItems;
    }

    public void setGroups(List groups)
    {
        // Does not notify the adapter or reset checkedStates. The caller must do both.
        this.groups = groups;
    }

    @Override
    public int getItemCount()
    {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindGroupItem((GroupHolder) holder, position);
    }

    public void setMenuListener(OnContextMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    public void setClickListener(OnAddItemListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setChangeListener(OnCancelListener changeListener)
    {
        this.changeListener = changeListener;
    }

    public void setDragHelper(DragStartListener dragHelper)
    {
        this.dragHelper = dragHelper;
    }
}

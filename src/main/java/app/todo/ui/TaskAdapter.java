/*
 * Lists events as rows, each showing the first task of its event. The task is struck through when
 * completed, and a link opens the task's group. getView reuses recycled rows through a TaskHolder
 * tag. The link builds a GroupFragment with the group id under "GROUP_ID", notifies the
 * SearchNavigator, then asks the hosting activity to replace its content. The context must be an
 * AppBaseActivity, and setListener must be called before a link is tapped.
 */
package app.todo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calendar.view.GroupFragment;
import base.AppBaseActivity;
import listeners.SearchNavigator;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Date;

public class TaskAdapter extends ArrayAdapter
{
    private final ArrayList events;
    private final Context context;

    private SearchNavigator listener;
    private Date date;

    public TaskAdapter(Context context, ArrayList events)
    {
        super(context, 0, events);
        this.context = context;
        this.events = events;
    }

    private static class TaskHolder {
        TextView nameView;
        TextView goToGroupView;
    }

    private void openGroup(String groupId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_ID", groupId);

        Fragment groupFragment = new GroupFragment();
        groupFragment.setArguments(bundle);

        // The navigator is told before the content is replaced.
        listener.onNavigate();

        ((AppBaseActivity) context).replaceContent(groupFragment);
    }

    /**
     * Both branches are needed because rows are recycled; otherwise a strike-through would carry
     * over to an unfinished task. The else branch clears only the strike-through bit.
     */
    private void applyCompletionStyle(TaskHolder holder, VTask task) {
        if (task.isCompleted())
            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TaskHolder holder;

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflated without a parent, so root layout params from the XML are not applied.
            row = inflater.inflate(R.layout.item_event, null);

            holder = new TaskHolder();
            holder.nameView = (TextView) row.findViewById(R.id.tvName);
            holder.goToGroupView = (TextView)row.findViewById(R.id.tvGoToGroup);

            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder = (TaskHolder)row.getTag();
        }
        VBaseEvent event = (VBaseEvent) events.get(position);

        // Each event must hold at least one task, because get(0) on an empty list throws. Any
        // later tasks are not shown.
        final VTask task = event.getTasks().get(0);
        holder.nameView.setText(task.getDescription());
        applyCompletionStyle(holder, task);

        // A new listener is set on every bind, so a recycled row's link opens the current task's
        // group.
        holder.goToGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGroup(task.getFk_groups());
            }
        });
        return row;
    }
    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setListener(SearchNavigator listener)
    {
        this.listener = listener;
    }
}

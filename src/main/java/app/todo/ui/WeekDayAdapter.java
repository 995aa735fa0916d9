/*
 * Shows a list of day-name strings, one TextView per row, reusing recycled rows through a
 * WeekDayHolder stored as the view's tag.
 */
package app.todo.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nerenaapps.todo.R;

import java.util.ArrayList;

/**
 * Adapter for week day items
 */
public class WeekDayAdapter extends ArrayAdapter {
    private final Activity activity;
    private final ArrayList days;

    private static class WeekDayHolder
    {
        TextView dayView;
    }

    public WeekDayAdapter(Activity activity, ArrayList days) {
        super(activity, 0, days);
        this.activity = activity;
        this.days = days;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        WeekDayHolder holder;

        // The inflater comes from the activity passed in, not from the parent view.
        LayoutInflater inflater = activity.getLayoutInflater();

        if(convertView == null)
        {
            row = inflater.inflate(R.layout.item_calendar_overview_weekday_item, null);

            holder = new WeekDayHolder();
            holder.dayView = (TextView)row.findViewById(R.id.tvWeekDay);

            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder = (WeekDayHolder)row.getTag();
        }

        // Every item must be a String, or this cast throws.
        String day = (String)days.get(position);
        holder.dayView.setText(day);

        return row;
    }
}

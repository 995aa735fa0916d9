/*
 * Supplies cells for a calendar grid in which each position in items holds either an Integer week
 * number or a VCalendarDay. A parallel DayCell array, indexed by the same position, provides the
 * prebuilt header and info views for day cells. getItemViewType chooses the cell type from the
 * position alone. getView inflates a new cell or reuses a recycled one through a holder tag, then
 * binds it. Day cells move their DayCell views into the cell's containers. Unused days get a gray
 * background, no info view, and are disabled through isEnabled.
 */
package app.todo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cells.DayCell;

import com.an.todo.dto.VCalendarDay;
import com.nerenaapps.todo.R;

import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public class CalendarOverviewAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;
    private final int minHeight;
    /**
     * Indexed by adapter position, so it must have an entry at every position that holds a day.
     */
    private final DayCell[] dayViews;

    private static class CalendarItemHolder
    {
        LinearLayout infoContainer;
        LinearLayout headerContainer;
        TextView weekNrView;
    }

    public CalendarOverviewAdapter(Context context, List items, DayCell[] dayViews, int minHeight) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.dayViews = dayViews;
        this.minHeight = minHeight;
    }

    private void bindDayItem(CalendarItemHolder holder, int position, View view)
    {
        Object item = items.get(position);
        if (item instanceof VCalendarDay) {
            VCalendarDay vCalendarDay = (VCalendarDay) item;

            // The containers are cleared first, so a recycled row never shows two headers or
            // another day's info view.
            holder.headerContainer.removeAllViews();
            holder.infoContainer.removeAllViews();
            // The header is attached even for unused days. Only the info view is skipped for them.
            attachHeaderView(holder, dayViews[position]);

            if (vCalendarDay.isNotUsed()) {
                markUnused(view);
            } else {
                attachContentView(holder, dayViews[position], view);
            }
        }
    }

    private void attachContentView(CalendarItemHolder holder, DayCell dayCell, View view)
    {
        // The background is reset to white because a recycled cell may have been grayed by
        // markUnused.
        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
        View viewInfo = dayCell.getInfoView();
        // A view can have only one parent, and addView throws if it still has one. The view is
        // therefore detached from whatever cell showed it before.
        if (viewInfo.getParent() != null)
            ((ViewGroup) viewInfo.getParent()).removeView(viewInfo);
        holder.infoContainer.addView(viewInfo);

    }
    private void attachHeaderView(CalendarItemHolder holder, DayCell dayCell)
    {
        View view = dayCell.getHeaderView();
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        holder.headerContainer.addView(view);
    }

    private void bindWeekNumber(CalendarItemHolder holder, int position)
    {
        Object item = items.get(position);
        if (item instanceof Integer) {
            // Positions whose item is not an Integer leave the recycled text unchanged.
            holder.weekNrView.setText(Integer.toString((Integer) item));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemHolder holder;
        View row;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The type decides both which layout is inflated and which bind method runs below.
        int viewType = getItemViewType(position);

        if (convertView == null)
        {
            holder = new CalendarItemHolder();
            switch(viewType)
            {
                case 0: //WeekNr
                    row = inflater.inflate(R.layout.item_calendar_overview_weeknr_item, null);
                    row.setMinimumHeight(minHeight);
                    holder.weekNrView = (TextView)row.findViewById(R.id.tvWeekNr);
                    break;

                case 1: //Day
                    row = inflater.inflate(R.layout.item_calendar_overview_item, null);
                    row.setMinimumHeight(minHeight);
                    holder = new CalendarItemHolder();
                    holder.headerContainer = (LinearLayout)row.findViewById(R.id.llItemHeaderContainer);
                    holder.infoContainer = (LinearLayout)row.findViewById(R.id.llCalendarInfoContainer);
                    break;

                default:
                    // getItemViewType only returns 0 or 1, so this branch is reached only if the
                    // two methods stop matching.
                    throw new RuntimeException("Is not implemented");
            }
            // The holder is stored on the view, so recycled cells skip the findViewById lookups.
            row.setTag(holder);
        }
        else
        {
            row = convertView;
            holder = (CalendarItemHolder)row.getTag();
        }

        switch(viewType)
        {
            case 0: //WeekNr
                bindWeekNumber(holder, position);
                break;

            case 1: //Day
                bindDayItem(holder, position, row);
                break;
        }
        return row;
    }

    @Override
    public boolean isEnabled(int position)
    {
        Object item = items.get(position);
        if(item instanceof VCalendarDay)
        {
            VCalendarDay vCalendarDay = (VCalendarDay)item;
            return !vCalendarDay.isNotUsed();
        }
        // Week-number cells and unused days are not clickable.
        return false;
    }


    private void markUnused(View view)
    {
        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.light_gray, null));
    }

    // Each row starts with a week number cell followed by seven day cells
    @Override
    public int getItemViewType(int position)
    {
        // With 8 cells per grid row, positions 0, 8 and 16 are week numbers. Position 9 gives 9 %
        // 8 = 1, so it is a day.
        if(position == 0 || position % (7+1) == 0)
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values from getItemViewType, so the list only passes
        // back recycled views of the matching type.
        return 2;
    }
}

/*
 * Each call to bind creates fresh views rather than reusing the cell's old ones, and stores them
 * into the DayCell through its setters, replacing whatever was there before. The constructor only
 * copies the sizes and references that bind needs. bind reads the VCalendarDay's date and events,
 * and relies on DateUtils for the day number and the today check and on CalendarViews for the info
 * layout and each task line.
 */
package cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VCalendarDay;
import com.an.todo.dto.VTask;

import java.util.List;

import app.todo.util.CalendarViews;
import app.todo.util.DateUtils;
import settings.AppSettings2;

/**
 * Builds the views of one day of the month grid into its DayCell: a header with the day number
 * (bold and blue for today) and one line per event with the description of its first task,
 * struck through when done. As many lines are shown as fit the cell, counting one line of
 * gridHeight pixels for the header.
 */
public class DayCellBinder {

    private final Context context;
    private final DayCell cell;
    private final VCalendarDay day;
    private final int cellWidth;
    private final int cellHeight;
    private final int gridHeight;

    public DayCellBinder(Context context, AppSettings2 settings, DayCell cell, int position,
                         VCalendarDay day, int cellWidth, int cellHeight, int gridHeight) {
        this.context = context;
        this.cell = cell;
        this.day = day;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.gridHeight = gridHeight;
    }

    public void bind() {
        TextView header = new TextView(context);
        header.setText(Integer.toString(DateUtils.getDayOfMonth(day.getDate())));
        if (DateUtils.isToday(day.getDate())) {
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(Color.BLUE);
        }
        cell.setHeaderView(header);

        LinearLayout info = CalendarViews.createInfoView(context);
        List<VBaseEvent> events = day.getEvents();
        // The cell height divided by one grid line, less one line for the header, and at least
        // one. For example, 300 / 50 = 6 gives 5 lines, and 40 / 50 = 0 gives -1, raised to 1. A
        // gridHeight of zero or less also gives 1, so there is no division by zero.
        int maxLines = gridHeight > 0 ? Math.max(1, cellHeight / gridHeight - 1) : 1;
        for (int i = 0; i < events.size() && i < maxLines; i++) {
            // Each event shows only the first of its tasks, so every event placed on a day must
            // hold at least one task.
            VTask task = events.get(i).getTasks().get(0);
            TextView line = CalendarViews.createTaskLine(context, task.getDescription());
            // The line is capped at the cell's width so that a long description does not widen its
            // column.
            line.setMaxWidth(cellWidth);
            if (task.isCompleted()) {
                // The OR keeps the paint flags the line already has and adds the strikethrough to
                // them.
                line.setPaintFlags(line.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            info.addView(line);
        }
        cell.setInfoView(info);
    }
}

/*
 * Builds and fills calendar views in code: the dp and px conversions use the display density, and
 * names and week numbers come from DateUtils. Month-grid cells are vertical LinearLayouts holding
 * small one-line TextViews, made by createInfoView and createTaskLine, which createDayCell
 * combines.
 */
package app.todo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.todo.dto.VCalendarDay;

import java.util.Date;

/**
 * Static helpers for the calendar screens: unit conversion, day names, the date header and the
 * views of a month-grid cell.
 */
public abstract class CalendarViews {

    /** Text size, in sp, of the task lines in a month-grid cell. */
    private static final int CELL_TEXT_SIZE = 10;

    public static int dpToPx(Context context, int dp) {
        // Multiplies dp by the density and rounds to the nearest pixel: 8 dp at density 2.75 is 22
        // px, and 5 dp at 1.5 is 7.5, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The dimension resource, given in pixels, converted back to dp.
     */
    public static float pxToDp(Context context, int dimenResId) {
        // getDimension gives pixels for the current display, so dividing by the density returns
        // dp: 48 px at density 3 is 16 dp.
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The localized name of a Calendar day of the week (Calendar.SUNDAY to Calendar.SATURDAY).
     */
    public static String getDayName(int dayOfWeek) {
        return DateUtils.getWeekdayNameByIndex(dayOfWeek);
    }

    /**
     * Fills a date header: the date ("5 March 2024") and its weekday with the week number, counted
     * with the given first day of the week. The month is 1-based.
     */
    public static void setupDateViews(Context context, int year, int month, int day,
                                      TextView dateView, TextView weekDayView, int firstDayOfWeek) {
        Date date = DateUtils.createDay(year, month, day);
        // The day has no leading zero, and the month name is looked up from the 1-based month.
        dateView.setText(day + " " + EventUtils.getLocalizedMonth(context, month) + " " + year);
        // The week number depends on firstDayOfWeek, so the same date can show a different week
        // with a Sunday start than with a Monday start.
        weekDayView.setText(DateUtils.getWeekdayName(date) + ", "
                + DateUtils.getShortWeekName(context) + " " + DateUtils.getWeekOfYear(date, firstDayOfWeek));
    }

    /**
     * A sample info view of a month-grid cell with one task line, laid out to measure the height
     * of a line.
     */
    public static ViewGroup createDayCell(Context context, VCalendarDay day) {
        LinearLayout cell = createInfoView(context);
        // The sample line shows the day's date as its text.
        cell.addView(createTaskLine(context, DateUtils.formatDate(day.getDate())));
        return cell;
    }

    /**
     * The vertical container of the task lines of a month-grid cell.
     */
    public static LinearLayout createInfoView(Context context) {
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        return info;
    }

    /**
     * One single-line, ellipsized task line of a month-grid cell.
     */
    public static TextView createTaskLine(Context context, String text) {
        TextView line = new TextView(context);
        // The size is in sp, so the lines scale with the user's font size setting.
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setText(text);
        return line;
    }
}

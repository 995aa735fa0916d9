/*
 * Pads a month's VCalendarDay list into whole weeks by adding days marked not used before and
 * after it. It also reads the week number of each seven-day row of the result.
 */
package app.todo.util;

import com.an.todo.dto.VCalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lays the days of a month out in whole weeks for the month grid.
 */
public abstract class CalendarWeeks {

    /**
     * Returns the days with unused days of the months around added before the first day and after
     * the last one, so that the list starts on firstDayOfWeek and holds whole weeks.
     */
    public static ArrayList padWeeks(ArrayList days, int firstDayOfWeek) {
        ArrayList result = new ArrayList(days);
        Calendar cal = Calendar.getInstance();
        // The first day sets the padding, so an empty list throws here.
        cal.setTime(((VCalendarDay) days.get(0)).getDate());
        // Counts the days back to the start of the week: a Wednesday (4) with Monday (2) as first
        // day gives (4 - 2 + 7) % 7 = 2, and a list that starts on the first day gives 0.
        int before = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 1; i <= before; i++) {
            result.add(0, unusedDay(DateUtils.addDays(cal.getTime(), -i)));
        }
        Date last = ((VCalendarDay) days.get(days.size() - 1)).getDate();
        // Adds days after the last one until the size is a multiple of 7: 2 + 31 = 33 days gets 2
        // more, making 35.
        for (int i = 1; result.size() % 7 != 0; i++) {
            result.add(unusedDay(DateUtils.addDays(last, i)));
        }
        return result;
    }

    /**
     * Returns the week number of each row of seven days of a list that padWeeks made.
     */
    public static ArrayList<Integer> weekNumbers(ArrayList paddedDays, int firstDayOfWeek) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < paddedDays.size(); i += 7) {
            Date date = ((VCalendarDay) paddedDays.get(i)).getDate();
            result.add(DateUtils.getWeekOfYear(date, firstDayOfWeek));
        }
        return result;
    }

    private static VCalendarDay unusedDay(Date date) {
        VCalendarDay day = new VCalendarDay();
        day.setDate(date);
        day.setNotUsed(true);
        return day;
    }
}

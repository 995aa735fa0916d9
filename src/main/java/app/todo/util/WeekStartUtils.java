/*
 * Sets a Calendar's first day of week from a SUNDAY, SATURDAY or MONDAY constant; any other value
 * leaves the calendar unchanged.
 */
package app.todo.util;

import java.util.Calendar;

/**
 * First day of week.
 */
public abstract class WeekStartUtils {

    public static void setWeekStart(Calendar cal, int firstDayOfWeek) {

        switch (firstDayOfWeek) {
            case Calendar.SUNDAY:
                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                break;
            case Calendar.SATURDAY:
                cal.setFirstDayOfWeek(Calendar.SATURDAY);
                break;
            case Calendar.MONDAY:
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                break;
        }
    }
}

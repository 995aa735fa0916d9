/*
 * Works out the sort date of calendar events and orders a list of them by that date. getEventDate
 * handles only VSingleEvent: an event starting at 00:00 is dated at the start of its start day,
 * any other keeps its calendar date with the start hour and minute, and other event types get
 * null. sortEvents builds an ordered copy by insertion, comparing these dates and breaking ties by
 * header, then writes the copy back into the caller's list.
 */
package app.todo.util;

import android.content.Context;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VSingleEvent;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Event-related helpers.
 */
public abstract class EventUtils {

    /**
     * True only for a VSingleEvent whose start time, read in the default time zone, has hour 0 and
     * minute 0; seconds are not checked.
     */
    private static boolean isMidnightEvent(VBaseEvent baseEvent, Date entryDate) {
        boolean result;

        if (baseEvent instanceof VSingleEvent) {
            VSingleEvent singleEvent = (VSingleEvent) baseEvent;

            Calendar calFrom = Calendar.getInstance();
            calFrom.setTimeInMillis(singleEvent.getStartTime());
            int fromHour = calFrom.get(Calendar.HOUR_OF_DAY);
            int fromMinute = calFrom.get(Calendar.MINUTE);

            if (fromHour == 0 && fromMinute == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * month is 1-based, so 1 reads array index 0.
     */
    public static String getLocalizedMonth(Context context, int month) {

        String[] months = context.getResources().getStringArray(R.array.months);

        return months[month - 1];
    }

    /**
     * Example: a start at 00:00 gives midnight of the start day, while a start at 14:30 gives the
     * calendar date at 14:30:00.000.
     */
    public static Date getEventDate(VBaseEvent baseEvent) {
        Date eventDate;

        if (baseEvent instanceof VSingleEvent) {
            VSingleEvent singleEvent = (VSingleEvent) baseEvent;

            Date entryDate = singleEvent.getCalendarDate();

            if (isMidnightEvent(singleEvent, entryDate)) {
                eventDate = startOfDayMillis(singleEvent.getStartTime());
            } else {
                Calendar calFrom = Calendar.getInstance();
                calFrom.setTimeInMillis(singleEvent.getStartTime());
                int fromHour = calFrom.get(Calendar.HOUR_OF_DAY);
                int fromMinute = calFrom.get(Calendar.MINUTE);
                eventDate = DateUtils.withTime(singleEvent.getCalendarDate(), fromHour, fromMinute);
            }
        } else {
            eventDate = null;
        }

        return eventDate;
    }

    /**
     * Uses the same week numbering as DateUtils.getWeekOfYear, with the week start set inline;
     * values other than SUNDAY, SATURDAY and MONDAY keep the locale default.
     */
    public static int getWeekOfYear(Date date, int firstDayOfWeek) {

        Calendar cal = Calendar.getInstance();

        cal.setMinimalDaysInFirstWeek(4);

        switch (firstDayOfWeek) {
            case Calendar.SUNDAY: cal.setFirstDayOfWeek(Calendar.SUNDAY); break;
            case Calendar.SATURDAY: cal.setFirstDayOfWeek(Calendar.SATURDAY); break;
            case Calendar.MONDAY: cal.setFirstDayOfWeek(Calendar.MONDAY); break;
        }

        cal.setTime(date);

        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    private static Date startOfDayMillis(long millis) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Each event after the first goes before the first ordered entry that has a later date, or an
     * equal date and a greater header. If no entry matches, it is appended, so events with equal
     * date and equal header keep their input order.
     */
    public static void sortEvents(List events) {
        List ordered = new ArrayList();

        // sort events by event date
        for (int i = 0; i < events.size(); i++) {
            VBaseEvent baseEvent = (VBaseEvent) events.get(i);

            Date eventDate = getEventDate(baseEvent);

            if (i == 0) {
                ordered.add(baseEvent);
            } else {
                for (int j = 0; j < ordered.size(); j++) {
                    VBaseEvent currentEvent = (VBaseEvent) ordered.get(j);

                    Date currentEventDate = getEventDate(currentEvent);

                    if (eventDate.before(currentEventDate)) {
                        ordered.add(j, baseEvent);
                        break;
                    } else if (eventDate.equals(currentEventDate)) {
                        if (baseEvent.getHeader().compareTo(currentEvent.getHeader()) < 0) {
                            ordered.add(j, baseEvent);
                            break;
                        }
                    }

                    // This check runs after the comparisons, so the event is appended only when no
                    // earlier position matched.
                    if (j == ordered.size() - 1) {
                        ordered.add(baseEvent);
                        break;
                    }
                }
            }
        }

        // Replacing the contents keeps the caller's list object, so anything holding that list
        // sees the sorted order.
        events.clear();
        events.addAll(ordered);
    }
}

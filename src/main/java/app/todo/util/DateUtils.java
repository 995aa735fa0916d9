/*
 * Static date helpers that format dates as yyyy-MM-dd strings, build and shift Date values, and
 * look up localized weekday and month names. Each method creates its own Calendar in the default
 * time zone. Day checks such as isToday, isTomorrow and isYesterday reduce both dates to
 * yyyy-MM-dd strings and compare them, with the current time taken from CalendarClock.now(). Month
 * arguments are 1-based throughout and converted to Calendar's 0-based months internally.
 */
package app.todo.util;

import android.content.Context;
import android.util.SparseArray;

import com.nerenaapps.todo.R;

import settings.CalendarClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Date utilities for working with dates and locales.
 */
public abstract class DateUtils {

    /**
     * Returns Calendar.MONDAY on every call, whatever the device locale.
     */
    public static int getFirstDayOfWeek() {
        return Calendar.MONDAY;
    }

    public static String getShortWeekName(Context context) {

        return context.getResources().getString(R.string.short_week);
    }

    public static String getShortWeekNoDot(Context context) {

        return context.getResources().getString(R.string.short_week_just_w_no_dot);
    }

    /**
     * Delegates to weekdayName, so dayOfWeek takes Calendar's constants, SUNDAY as 1 through
     * SATURDAY as 7, and any other value yields null.
     */
    public static String getWeekdayNameByIndex(int dayOfWeek) {

        return weekdayName(dayOfWeek);
    }

    /**
     * Uses the default time zone, so equal strings mean the same local day; a time at 23:59 and
     * one at 00:01 the next local day give different strings.
     */
    public static String formatDate(Date date) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(cal.getTime());
    }

    /**
     * Same as formatDate but appends _HHmmss on a 24-hour clock, giving a stamp with no colons or
     * spaces.
     */
    public static String formatDateTime(Date date) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss");

        return format.format(cal.getTime());
    }

    /**
     * Rebuilds the constant-to-name map on every call and looks dayOfWeek up; SparseArray.get
     * returns null for keys outside 1 to 7, and that null is returned as is.
     */
    private static String weekdayName(int dayOfWeek) {

        SparseArray names = new SparseArray();

        names.put(Calendar.MONDAY,  CalendarClock.getString(R.string.monday));
        names.put(Calendar.TUESDAY, CalendarClock.getString(R.string.tuesday));
        names.put(Calendar.WEDNESDAY, CalendarClock.getString(R.string.wednesday));
        names.put(Calendar.THURSDAY, CalendarClock.getString(R.string.thursday));
        names.put(Calendar.FRIDAY, CalendarClock.getString(R.string.friday));
        names.put(Calendar.SATURDAY, CalendarClock.getString(R.string.saturday));
        names.put(Calendar.SUNDAY, CalendarClock.getString(R.string.sunday));

        return (String) names.get(dayOfWeek);
    }

    /**
     * Returns seven short names starting at the given week start, for SUNDAY, MONDAY or SATURDAY
     * only; any other value matches no case and returns an empty list. Example: MONDAY gives
     * monday_short first and sunday_short last.
     */
    public static ArrayList getWeekdayShortNames(int firstDayOfWeek) {

        ArrayList result = new ArrayList();

        switch (firstDayOfWeek) {
            case Calendar.SUNDAY:

                result.add(CalendarClock.getString(R.string.sunday_short));
                result.add(CalendarClock.getString(R.string.monday_short));
                result.add(CalendarClock.getString(R.string.tuesday_short));
                result.add(CalendarClock.getString(R.string.wednesday_short));
                result.add(CalendarClock.getString(R.string.thursday_short));
                result.add(CalendarClock.getString(R.string.friday_short));
                result.add(CalendarClock.getString(R.string.saturday_short));

                break;
            case Calendar.MONDAY:

                result.add(CalendarClock.getString(R.string.monday_short));
                result.add(CalendarClock.getString(R.string.tuesday_short));
                result.add(CalendarClock.getString(R.string.wednesday_short));
                result.add(CalendarClock.getString(R.string.thursday_short));
                result.add(CalendarClock.getString(R.string.friday_short));
                result.add(CalendarClock.getString(R.string.saturday_short));
                result.add(CalendarClock.getString(R.string.sunday_short));
                break;

            case Calendar.SATURDAY:

                result.add(CalendarClock.getString(R.string.saturday_short));
                result.add(CalendarClock.getString(R.string.sunday_short));
                result.add(CalendarClock.getString(R.string.monday_short));
                result.add(CalendarClock.getString(R.string.tuesday_short));
                result.add(CalendarClock.getString(R.string.wednesday_short));
                result.add(CalendarClock.getString(R.string.thursday_short));
                result.add(CalendarClock.getString(R.string.friday_short));
                break;
        }

        return result;
    }

    public static String getWeekdayName(Date date) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        return weekdayName(cal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * month is 1-based: month 3 becomes Calendar index 2, which is March.
     */
    public static Date createDay(int year, int month, int day) {

        Calendar cal = Calendar.getInstance();

        // start of the specified day
        cal.set(year, month - 1, day, 0, 0, 0);
        // The six-argument set leaves MILLISECOND untouched, so without this the result would keep
        // the milliseconds of the moment getInstance ran, and two calls for the same day could
        // differ.
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Like createDay, with hour on a 0 to 23 clock; month is still 1-based.
     */
    public static Date createDateTime(int year, int month, int day, int hour, int minutes) {

        Calendar cal = Calendar.getInstance();

        cal.set(year, month - 1, day, hour, minutes, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Checks if the date is on the same calendar day as now.
     * @param date Date to check.
     */
    public static boolean isSameDayAsNow(Date date) {

        // The reference time comes from CalendarClock.now() rather than new Date().
        Date now = CalendarClock.now();

        String date1 = formatDate(date);
        String date2 = formatDate(now);

        return date1.equals(date2);
    }

    /**
     * Gives the same answer as isToday: compareTo returns 0 only for equal yyyy-MM-dd strings.
     */
    public static boolean isTodayDate(Date someDate) {

        Date today;

        today = CalendarClock.now();

        String someDateStr = formatDate(someDate);
        String todayStr = formatDate(today);

        if(someDateStr.compareTo(todayStr) == 0)
            return true;
        else
            return false;
    }

    /**
     * Checks if date is today.
     */
    public static boolean isToday(Date date) {

        Date today = CalendarClock.now();

        String date1 = formatDate(date);

        String date2 = formatDate(today);

        if (date1.equals(date2)) {
            return true;
        }

        return false;
    }

    /**
     * Checks if date is tomorrow.
     */
    public static boolean isTomorrow(Date date) {
        // Adds one calendar day rather than 24 hours, so tomorrow is the next local date even
        // across a daylight-saving change; the time of day of date is ignored.
        Calendar cal = Calendar.getInstance();

        Date today = CalendarClock.now();

        cal.setTime(today);

        cal.add(Calendar.DATE, 1);

        Date tomorrow = cal.getTime();

        String date1 = formatDate(date);
        String date2 = formatDate(tomorrow);

        if (date1.equals(date2)) {
            return true;
        }

        return false;
    }

    /**
     * Checks if date is yesterday.
     */
    public static boolean isYesterday(Date date) {

        // Mirrors isTomorrow, with one day subtracted.
        Calendar cal = Calendar.getInstance();

        Date today = CalendarClock.now();

        cal.setTime(today);

        cal.add(Calendar.DATE, -1);

        Date yesterday = cal.getTime();

        String date1 = formatDate(date);
        String date2 = formatDate(yesterday);

        if (date1.equals(date2)) {
            return true;
        }

        return false;
    }

    /**
     * True when date falls before 00:00 on the 1st of the current month. Example: on the 15th, any
     * time on the last day of the previous month returns true and 00:00 on the 1st returns false.
     */
    public static boolean isBeforeCurrentMonth(Date date) {

        Calendar cal = Calendar.getInstance();

        Date now = CalendarClock.now();
        cal.setTime(now);

        // The +1 turns Calendar's 0-based month into the 1-based form that createDay expects;
        // createDay subtracts it again.
        int monthOfYear = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        Date currentMonth = DateUtils.createDay(year, monthOfYear, 1);

        if (date.before(currentMonth)) {
            return true;
        }

        return false;
    }

    /**
     * Formats only the two-digit day and parses it, so "05" gives 5.
     */
    public static int getDayOfMonth(Date date) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        SimpleDateFormat format = new SimpleDateFormat("dd");

        return Integer.parseInt(format.format(cal.getTime()));
    }

    /**
     * The Date returned by now() is changed in place and returned, so only millis decides its
     * value.
     */
    public static Date dateFromMillis(long millis) {
        Date dateTime = CalendarClock.now();
        dateTime.setTime(millis);
        return  dateTime;
    }

    /**
     * monthOfYear is 1-based against a 0-based resource array: 1 reads index 0, and 0 or a value
     * past the array length throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(Context context, int monthOfYear) {

        String[] months = context.getResources().getStringArray(R.array.months);

        return months[monthOfYear - 1];
    }

    /**
     * Today is checked before tomorrow; anything else, including yesterday, falls back to
     * yyyy-MM-dd.
     */
    public static String formatRelativeDay(Date date) {

        if (isToday(date)) {
            return CalendarClock.getString(R.string.today);
        }

        if (isTomorrow(date)) {
            return CalendarClock.getString(R.string.tomorrow);
        }

        return formatDate(date);
    }

    /**
     * Starts at the 1st of the 1-based month, and getActualMaximum accounts for leap years: month
     * 2 gives 29 in a leap year and 28 otherwise.
     */
    public static int getDaysInMonth(int year, int month) {

        Calendar cal = new GregorianCalendar(year, month - 1, 1);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar arithmetic rolls over month and year ends, and a negative days value moves
     * backwards; adding 1 to a month's last day gives the 1st of the next month.
     */
    public static Date addDays(Date date, int days) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        cal.add(Calendar.DAY_OF_MONTH, days);

        return cal.getTime();
    }

    /**
     * Keeps the local day of date and replaces its time with hour:minutes:00.000.
     */
    public static Date withTime(Date date, int hour, int minutes) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * The week start is configured before setTime. Four minimal days means week 1 is the first
     * week holding at least four days of the new year; with a MONDAY start this matches the
     * ISO-8601 week rule.
     */
    public static int getWeekOfYear(Date date, int firstDayOfWeek) {

        Calendar cal = Calendar.getInstance();

        cal.setMinimalDaysInFirstWeek(4);

        // Only SUNDAY, SATURDAY and MONDAY change the week start; any other value keeps the locale
        // default.
        WeekStartUtils.setWeekStart(cal, firstDayOfWeek);

        cal.setTime(date);

        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Truncates to 00:00:00.000 of the same local day.
     */
    public static Date startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Checks only hour and minute, so 00:00:45 still counts as midnight; clearing seconds and
     * milliseconds does not change those two fields.
     */
    public static boolean isMidnight(Date date) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        if (hours == 0 && minutes == 0) {
            return true;
        }

        return false;
    }

    /**
     * Steps forward one day at a time from date1, keeping its time of day. Example: date1 at 10:00
     * on day 1 and date2 at 08:00 on day 3 give day 1, day 2 and day 3, each at 10:00. If date1 is
     * not before date2, the list holds date1 alone.
     */
    public static List getDatesBetween(Date date1, Date date2) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(date1);

        // collect each day from the first date up to the second one
        List dates = new ArrayList();

        while (cal.getTime().before(date2)) {
            dates.add(cal.getTime());
            // add 1 day to the date
            cal.add(Calendar.DATE, 1);
        }

        // The first value that is not before date2 is always added, so the list is never empty.
        dates.add(cal.getTime());

        return dates;
    }
}

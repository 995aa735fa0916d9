package service;

import app.todo.util.DateUtils;

import model.CalendarEvent;
import model.DayGroup;
import model.DayMap;

import todo.db.CalendarEventSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds one DayGroup per date in a range from CalendarEventSource entries, computing each day on
 * its own thread.
 */
public class EventCalendarBuilder implements EventSource {

    /**
     * Each thread writes only its own slot of the shared array. The writes become visible to the
     * caller once the thread is joined.
     */
    private class DayThread extends Thread {
        private final DayGroup[] days;
        private final int index;
        private final DayMap dayMap;
        private final Map dayGroups;
        private final Date date;
        private final boolean excludeToday;

        DayThread(DayGroup[] days, int index, DayMap dayMap, Map dayGroups, Date date, boolean excludeToday) {
            this.days = days;
            this.index = index;
            this.dayMap = dayMap;
            this.dayGroups = dayGroups;
            this.date = date;
            this.excludeToday = excludeToday;
        }

        @Override
        public void run() {

            try {
                days[index] = buildDay(dayMap, dayGroups, date, excludeToday);
            } catch (Exception ex) {
                // The failure ends only this thread and leaves its slot null; buildDays reports it
                // to the caller once all threads are joined.
                failure = ex;
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    private Thread[] threads;
    private volatile Exception failure;
    private CalendarEventSource source;

    public EventCalendarBuilder(CalendarEventSource source) {
        this.source = source;
    }

    private DayGroup buildDay(DayMap dayMap, Map dayGroups, Date date, boolean skipToday) throws CloneNotSupportedException {

        String key = DateUtils.formatDate(date);

        // The map passed by buildDays is empty and only read, so every day gets a fresh DayGroup.
        DayGroup day = dayGroups.containsKey(key) ? (DayGroup) dayGroups.get(key) : new DayGroup(date);

        // skip past days if necessary
        if (date.before(DateUtils.withTime(new Date(), 0, 0)) && skipToday) {
            return day;
        }

        // collect the entries stored for the day
        List dayEntries =  collectDayEntries(dayMap, key);

        // apply day date to cloned copies
        List entries = cloneItemsForDay(dayMap.getMap(), date, day, dayEntries);

        // assign results to the day
        day.setEntries(entries);

        return day;
    }

    private List buildDays(DayMap dayMap, Date minDate, Date maxDate, boolean skipToday) {

        Map dayGroups = new HashMap();
        // The range includes both ends. For example, 1st to 3rd at the same time of day gives
        // three dates and so three threads.
        List dates = DateUtils.getDatesBetween(minDate, maxDate);
        DayGroup[] days = new DayGroup[dates.size()];

        // the number of threads depends on the user time range selection
        threads = new Thread[dates.size()];
        failure = null;

        for (int i = 0; i < dates.size(); i++) {

            Date date = (Date) dates.get(i);

            Thread thread = new DayThread(days, i, dayMap, dayGroups, date, skipToday);

            // keep the thread so it can be joined
            threads[i] = thread;

            thread.start();
        }

        // All threads are joined before the array is copied, so each slot holds its result; a
        // day's failure is passed on to the caller.
        joinThreads();
        if (failure != null) {
            throw new RuntimeException(failure);
        }

        // The array is copied into an ArrayList so the result can be resized, which the
        // Arrays.asList view cannot.
        return new ArrayList<>(Arrays.asList(days));
    }

    private List collectDayEntries(DayMap dayMap, String key) {
        // the resulting collection
        List result = new ArrayList();

        // entries stored under the day key
        addFromMap(dayMap.getMap(), key, result);
        return result;
    }

    private List cloneItemsForDay(Map dayMap, Date date, DayGroup day, List items) throws CloneNotSupportedException {
        List entries = new ArrayList();

        for (int i = 0; i < items.size(); i++) {

            CalendarEvent entry = (CalendarEvent) items.get(i);

            // clone the entry
            CalendarEvent itemCopy = (CalendarEvent) entry.clone();
            itemCopy.setDate(day.getDate());
            entries.add(itemCopy);
        }

        return entries;
    }

    private DayMap buildDayMap(Date minDate, Date maxDate) throws Exception {

        Map result = groupTasksByDay(minDate, maxDate);

        DayMap dayMap = new DayMap();

        dayMap.setMap(result);

        return dayMap;
    }

    private void addFromMap(Map rawResult, String key, List entries) {

        if (!rawResult.containsKey(key)) {
            return;
        }

        entries.addAll((List) rawResult.get(key));
    }

    private void joinThreads() {

        if (threads == null) {
            return;
        }

        for (Thread thread: threads) {
            if (thread == null) {
                continue;
            }

            try {
                thread.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public List getEvents(Date minDate, Date maxDate, boolean skipToday) throws Exception {

        DayMap dayMap = buildDayMap(minDate, maxDate);

        return buildDays(dayMap, minDate, maxDate, skipToday);
    }

    /**
     * Maps "yyyy-MM-dd" keys to the events touching that day. An event covers every day from its
     * start day up to, but not including, its end day. It also covers the end day when the end
     * time is not midnight. Example: start 10th 09:00 and end date the 12th give the 10th and 11th
     * with end time 00:00, or the 10th to 12th with 08:00. A same-day event ending at midnight
     * gets no day.
     */
    public Map groupTasksByDay(Date minDate, Date maxDate) throws Exception {

        List calendarEvents = source.getCalendarEvents(minDate, maxDate);

        Map dayMap = new HashMap();

        Calendar cal = Calendar.getInstance();

        for (Iterator<?> i = calendarEvents.iterator(); i.hasNext(); ) {

            // Every element must be a CalendarEvent; anything else throws ClassCastException.
            CalendarEvent task = (CalendarEvent) i.next();

            // start at the first day of the task
            cal.setTime(DateUtils.startOfDay(task.getStartDate()));

            // collect each day between the task start and end dates
            List dates = new ArrayList();

            while (cal.getTime().before(DateUtils.startOfDay(task.getEndDate()))) {

                dates.add(cal.getTime());

                // add 1 day to the date
                cal.add(Calendar.DATE, 1);
            }

            // add the last day if not midnight
            if (DateUtils
                    .startOfDay(cal.getTime())
                    .equals(DateUtils.startOfDay(task.getEndDate()))
                    && !DateUtils.isMidnight(new Date(task.getEndTime())))
            {
                // include the last day
                dates.add(cal.getTime());

                // add 1 day to the date
                cal.add(Calendar.DATE, 1);
            }

            for (Iterator<?> j = dates.iterator(); j.hasNext(); ) {

                Date date = (Date) j.next();

                String key = DateUtils.formatDate(date);

                if (dayMap.containsKey(key)) {

                    List entriesForDay = (List) dayMap.get(key);

                    // set the target date on the task
                    task.setDate(date);

                    entriesForDay.add(task);

                    dayMap.put(key, entriesForDay);
                } else {
                    List entriesForDay = new ArrayList();
                    task.setDate(date);
                    entriesForDay.add(task);
                    dayMap.put(key, entriesForDay);
                }
            }
        }

        return dayMap;
    }
}

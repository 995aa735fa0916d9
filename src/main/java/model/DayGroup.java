/*
 * The service builds one of these for each day of a query, and TaskRepository.queryEvents turns it
 * into a VCalendarDay, casting every entry to CalendarEvent.
 */
package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One calendar day with the events placed on it.
 */
public class DayGroup {
    private final Date date;
    private List entries = new ArrayList();

    public DayGroup(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Holds CalendarEvent instances.
     */
    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }
}

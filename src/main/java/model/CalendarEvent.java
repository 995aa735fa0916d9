/*
 * A plain holder that TaskRepository.toVEvent reads, copying each field into a VSingleEvent.
 * Copies made with clone let one event appear on several days, and each copy carries its own date.
 * The start and end fields give the event's whole span and are the same on every copy.
 */
package model;

import java.util.Date;
import java.util.List;

/**
 * An event shown in the calendar, spanning startDate to endDate. date is the day a copy of the
 * event is placed on. clone is shallow: copies share the tasks list and the dates.
 */
public class CalendarEvent implements Cloneable {
    private String id;
    private String title;
    private List<Task> tasks;
    private Date startDate;
    /**
     * Times are kept as longs next to the dates and are copied unchanged into the VSingleEvent's
     * start and end times.
     */
    private long startTime;
    private Date endDate;
    private long endTime;
    /**
     * Set on each copy after cloning. Replacing it on a copy leaves the original alone, but
     * changing the shared tasks list or a shared Date object affects every copy.
     */
    private Date date;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field, references included; it works because the class
        // implements Cloneable. A subclass such as TaskCalendarEvent gets copies of its own type.
        return super.clone();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The event keeps no colour: the month grid draws every event alike. */
    public void setColor(String color) {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

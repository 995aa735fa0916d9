/*
 * Holds one calendar event's data as plain mutable state: start and end as both long times and
 * Dates, text fields, a reminder offset in minutes, a key, a template flag and a task list.
 * Subclasses reach most fields directly because they are protected, while tasks and
 * notificationIds are private and go only through accessors. Copies come from clone, which is
 * shallow.
 */
package com.an.todo.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VBaseEvent implements Serializable, Cloneable{

    protected long startTime;
    protected long toTime;
    protected Date calendarDate;
    protected String fk_recurrentEvent;
    /**
     * Private, unlike most fields, so subclasses reach it only through getTasks and setTasks; no
     * list is created here, so it stays null until set.
     */
    private List<VTask> tasks;
    protected String description;
    protected String header;
    protected String location;
    protected int reminderInMinutes;
    protected Date startDate;
    protected Date toDate;
    protected String pk_key;
    private String notificationIds;
    protected boolean isTemplate;
    protected String associator;

    /**
     * Object.clone copies each field by reference, so the copy shares the tasks list and every
     * Date with the original, and adding to one list shows in both. Implementing Cloneable is what
     * lets super.clone succeed instead of throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAssociator() {
        return associator;
    }

    public Date getCalendarDate() {
        return calendarDate;
    }

    public String getDescription() {
        return description;
    }

    public String getFk_recurrentEvent() {
        return fk_recurrentEvent;
    }

    public String getHeader() {
        return header;
    }

    public String getLocation() {
        return location;
    }

    public String getNotificationIds() {
        return notificationIds;
    }

    public String getPk_key() {
        return pk_key;
    }

    public int getReminderInMinutes() {
        return reminderInMinutes;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<VTask> getTasks() {
        return tasks;
    }

    public Date getToDate() {
        return toDate;
    }

    public long getToTime() {
        return toTime;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setAssociator(String associator) {
        this.associator = associator;
    }

    public void setCalendarDate(Date calendarDate) {
        this.calendarDate = calendarDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFk_recurrentEvent(String fk_recurrentEvent) {
        this.fk_recurrentEvent = fk_recurrentEvent;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotificationIds(String notificationIds) {
        this.notificationIds = notificationIds;
    }

    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    public void setReminderInMinutes(int reminderInMinutes) {
        this.reminderInMinutes = reminderInMinutes;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTasks(List<VTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * The getter is isTemplate and this setter is setTemplate; both act on the isTemplate field.
     */
    public void setTemplate(boolean template) {
        isTemplate = template;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }
}

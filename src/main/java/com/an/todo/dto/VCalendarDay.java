/*
 * Groups the events of one calendar date with a key, a map of day-level string values and a flag,
 * as serializable state.
 */
package com.an.todo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VCalendarDay implements Serializable {
    private Date date;
    /**
     * Starts as an empty list so getEvents on a fresh day returns a usable list; only
     * setEvents(null) makes it null.
     */
    private List<VBaseEvent> events = new ArrayList<>();
    private Map<String, String> specialCalendarDay;
    private boolean isNotUsed;
    private String pk_key;

    public Date getDate() {
        return date;
    }

    public List<VBaseEvent> getEvents() {
        return events;
    }

    /**
     * Reads pk_key, whose setter is named setPk_key.
     */
    public String getPkKey(){
        return pk_key;
    }

    public Map<String, String> getSpecialCalendarDay() {
        return specialCalendarDay;
    }

    public boolean isNotUsed() {
        return isNotUsed;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEvents(List<VBaseEvent> events) {
        this.events = events;
    }

    public void setNotUsed(boolean notUsed) {
        isNotUsed = notUsed;
    }

    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    public void setSpecialCalendarDay(Map<String, String> specialCalendarDay) {
        this.specialCalendarDay = specialCalendarDay;
    }
}

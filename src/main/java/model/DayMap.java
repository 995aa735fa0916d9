/*
 * The map stays null until set, and its raw type leaves the key and value types unchecked.
 */
package model;

import java.util.Map;

/**
 * Events by day key "yyyy-MM-dd"; each value is a List of CalendarEvent.
 */
public class DayMap {
    private Map map;

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}

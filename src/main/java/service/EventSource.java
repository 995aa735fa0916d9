/*
 * Declares one lookup of calendar events between two dates.
 */
package service;

import java.util.Date;
import java.util.List;

public interface EventSource {

    List getEvents(Date minDate, Date maxDate, boolean excludeToday) throws Exception;
}

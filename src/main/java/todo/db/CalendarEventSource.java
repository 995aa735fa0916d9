/*
 * Contract for supplying calendar events that fall between two dates.
 */
package todo.db;

import java.util.Date;
import java.util.List;

public interface CalendarEventSource {
    List getCalendarEvents(Date startDate, Date endDate) throws Exception;
}

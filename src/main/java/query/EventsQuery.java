package query;

import java.util.Date;

/**
 * The date range of a calendar query, both ends included. With filter set, days before today come
 * back without events.
 */
public class EventsQuery {
    private final Date start;
    private final Date end;
    private final boolean filter;

    public EventsQuery(Date start, Date end, boolean filter) {
        this.start = start;
        this.end = end;
        this.filter = filter;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isFilter() {
        return filter;
    }
}

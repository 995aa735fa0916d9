/*
 * Carries one Date, set at construction and stored as given, with no copy and no null check.
 */
package app.events;

import java.util.Date;

/**
 * Carries the date the purchase was last verified.
 */
public class PurchaseDateEvent {
    private final Date date;

    public PurchaseDateEvent(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}

/*
 * Static helpers for the current time and for resource strings, usable where no Context is at
 * hand. today() zeroes every field below the day, so two calls on the same day give equal Dates.
 */
package settings;

import com.an.todo.app.App;

import java.util.Calendar;
import java.util.Date;

/**
 * The app's clock and its string lookup without a Context: both read the application context.
 */
public abstract class CalendarClock {

    public static String getString(int resId) {
        return App.getAppContext().getString(resId);
    }

    /** A new Date each call, so callers may change it. */
    public static Date now() {
        return new Date();
    }

    /** Today at midnight. */
    public static Date today() {
        // Calendar.getInstance uses the default time zone and locale, so midnight is local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}

/*
 * Static fields that the screens read and write to hand state to one another; they live only as
 * long as the process does, and today is computed once, when the class first loads.
 */
package settings;

import java.util.Date;

import app.ui.PermissionUtils;

/**
 * State shared by the screens while the app runs; nothing here is stored.
 */
public abstract class AppSettings {

    /** The backup job waiting for the storage permission. */
    public static PermissionUtils.BackupAction pendingAction;

    /** The day the month screen opens on. */
    public static Date today = CalendarClock.today();

    public static boolean isGroupOpen;

    public static boolean settingsChanged;

    public static Date selectedDate;
}

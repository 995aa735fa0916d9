package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * AppSettings2 over the app's SharedPreferences; every value is written at once.
 */
public class SettingsStore implements AppSettings2 {
    private static final String PREFS_NAME = "todo_settings";

    private final Context context;
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        // Keeps the application context rather than the one passed in, so a dialog or activity
        // that creates this store is not held here after it ends.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background; a
        // failed disk write is not reported to the caller.
        prefs.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getAdContainerHeight() {
        return prefs.getInt("adContainerHeight", -1);
    }

    @Override
    public void setAdContainerHeight(int height) {
        putInt("adContainerHeight", height);
    }

    @Override
    public int getLaunchCount() {
        return prefs.getInt("launchCount", 0);
    }

    @Override
    public void setLaunchCount(int count) {
        putInt("launchCount", count);
    }

    @Override
    public int getLastScreenId() {
        return prefs.getInt("lastScreenId", 101);
    }

    @Override
    public void setLastScreenId(int screenId) {
        putInt("lastScreenId", screenId);
    }

    @Override
    public boolean shouldShowStartDialog() {
        return prefs.getBoolean("showStartDialog", true);
    }

    @Override
    public void setShowStartDialog(boolean show) {
        putBoolean("showStartDialog", show);
    }

    @Override
    public boolean isHelpDialogDue() {
        return prefs.getBoolean("helpDialogDue", true);
    }

    @Override
    public void setHelpDialogDue(boolean due) {
        putBoolean("helpDialogDue", due);
    }

    @Override
    public boolean isFeedbackDialogDue() {
        // 0 means no date: a stored time an hour in the past is due, a stored time tomorrow is not
        // due yet, and 0 is never due.
        long date = prefs.getLong("feedbackDialogDate", 0);
        return date != 0 && date <= CalendarClock.now().getTime();
    }

    @Override
    public void setFeedbackDialogDate(Date date) {
        // Null is stored as 0, the same value isFeedbackDialogDue treats as not due.
        prefs.edit().putLong("feedbackDialogDate", date == null ? 0 : date.getTime()).apply();
    }

    @Override
    public boolean isUpgradeDialogDue() {
        return prefs.getBoolean("upgradeDialogDue", true);
    }

    @Override
    public void setUpgradeDialogDue(boolean due) {
        putBoolean("upgradeDialogDue", due);
    }

    @Override
    public boolean isOfferHandled() {
        return prefs.getBoolean("offerHandled", false);
    }

    @Override
    public void setOfferHandled(boolean handled) {
        putBoolean("offerHandled", handled);
    }

    @Override
    public boolean isPersonalizedAllowed() {
        return prefs.getBoolean("personalizedAllowed", true);
    }

    @Override
    public void setPersonalizedAllowed(boolean allowed) {
        putBoolean("personalizedAllowed", allowed);
    }

    @Override
    public void setPremium(boolean premium) {
        putBoolean("premium", premium);
    }

    @Override
    public void setLicenseStatus(int status) {
        putInt("licenseStatus", status);
    }

    @Override
    public boolean isDebugMode() {
        return prefs.getBoolean("debugMode", false);
    }

    @Override
    public int getFirstDayOfWeek() {
        // Until a day is chosen the default comes from the locale's Calendar, for example SUNDAY
        // in a US locale and MONDAY in much of Europe, so it can change with the device locale.
        return prefs.getInt("firstDayOfWeek", Calendar.getInstance().getFirstDayOfWeek());
    }

    @Override
    public void setFirstDayOfWeek(int day) {
        putInt("firstDayOfWeek", day);
    }

    @Override
    public boolean is24HourFormat() {
        // Read from the system setting on every call and never stored, which is why the interface
        // has no setter for it.
        return DateFormat.is24HourFormat(context);
    }

    @Override
    public int getGridHeight() {
        return prefs.getInt("gridHeight", -1);
    }

    @Override
    public void setGridHeight(int height) {
        putInt("gridHeight", height);
    }

    @Override
    public boolean getEventFilter() {
        return prefs.getBoolean("eventFilter", false);
    }
}

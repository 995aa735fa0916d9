/*
 * Declares the app's stored preferences as getter and setter pairs, which SettingsStore implements
 * over SharedPreferences. A value passed to a setter is what the matching getter returns
 * afterwards. Premium and license status have only setters here. Debug mode, the 24-hour format
 * and the event filter have only getters.
 */
package settings;

import java.util.Date;

/**
 * The stored preferences of the app: screen choices, prompts that are due, consent answers and
 * cached layout sizes.
 */
public interface AppSettings2 {

    /** Height of the banner container in pixels, -1 until measured. */
    int getAdContainerHeight();

    void setAdContainerHeight(int height);

    /** How often the main screen was resumed. */
    int getLaunchCount();

    /**
     * Stores the count as given; the caller reads it, adds one and writes it back.
     */
    void setLaunchCount(int count);

    /** Menu id (101, 102, 106, 107) of the screen last chosen; 101, the group list, until one is chosen. */
    int getLastScreenId();

    void setLastScreenId(int screenId);

    /** True until the start dialog was confirmed. */
    boolean shouldShowStartDialog();

    void setShowStartDialog(boolean show);

    /** True until the help dialog was answered. */
    boolean isHelpDialogDue();

    void setHelpDialogDue(boolean due);

    /** True once the stored feedback date has come. */
    boolean isFeedbackDialogDue();

    /** The day from which the feedback prompt is due; null when it is not due. */
    void setFeedbackDialogDate(Date date);

    /** True until the upgrade prompt was answered. */
    boolean isUpgradeDialogDue();

    void setUpgradeDialogDue(boolean due);

    /** True once the consent and purchase offer was answered. */
    boolean isOfferHandled();

    void setOfferHandled(boolean handled);

    /** False when the user chose non-personalized ads. */
    boolean isPersonalizedAllowed();

    void setPersonalizedAllowed(boolean allowed);

    void setPremium(boolean premium);

    /**
     * Stored as given; nothing in this interface reads it back.
     */
    void setLicenseStatus(int status);

    /** True when the test ad units are to be used. */
    boolean isDebugMode();

    /** A Calendar day constant (SUNDAY, MONDAY or SATURDAY). */
    int getFirstDayOfWeek();

    /**
     * Expects one of the Calendar day constants named above; the value is not checked here.
     */
    void setFirstDayOfWeek(int day);

    /**
     * SettingsStore answers this from the device's time format setting each time, not from a
     * stored value.
     */
    boolean is24HourFormat();

    /** Height of the month grid cells in pixels, -1 until measured. */
    int getGridHeight();

    void setGridHeight(int height);

    /** Whether the month view leaves out the days before today. */
    boolean getEventFilter();
}

/*
 * Carries only a resource id and no exception message; a screen turns the id into text, and
 * getDetail resolves it through CalendarClock.
 */
package errors;

import settings.CalendarClock;

/**
 * Thrown when input breaks a rule of the app; it carries the string resource that tells the user.
 */
public class ValidationException extends Exception {
    private final int messageResId;

    public ValidationException(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    /** The text of the message, for reports. */
    public String getDetail() {
        return CalendarClock.getString(messageResId);
    }
}

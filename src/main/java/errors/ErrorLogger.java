/*
 * Logs under one fixed tag; an error with no message is written with the text "null" instead of
 * failing.
 */
package errors;

import android.util.Log;

/**
 * Writes a caught error to the log, so a failure that the user only sees as a toast can be traced.
 */
public abstract class ErrorLogger {
    private static final String TAG = "Todo";

    public static void log(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}

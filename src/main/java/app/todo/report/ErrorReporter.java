package app.todo.report;

import android.util.Log;

import errors.ErrorLogger;
import errors.ValidationException;

/**
 * Records errors of background jobs, which have no screen to tell the user on.
 */
public abstract class ErrorReporter {
    private static final String TAG = "Todo";

    public static void report(Exception error) {
        ErrorLogger.log(error);
    }

    /** A broken rule, with the text that tells it. */
    public static void reportValidation(String detail, ValidationException error) {
        Log.w(TAG, detail, error);
    }
}

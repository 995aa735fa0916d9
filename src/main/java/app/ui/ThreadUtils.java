/*
 * Works on raw lists whose entries must be Thread objects, or the cast throws.
 */
package app.ui;

import java.util.List;

/**
 * Helpers for the lists of load threads the screens keep.
 */
public abstract class ThreadUtils {

    /** Waits until every thread of the list has ended. */
    public static void joinAll(List threads) throws InterruptedException {
        // Joins in list order and blocks the caller until all have ended; an interrupt ends the
        // wait with InterruptedException, and the later threads are not joined.
        for (Object thread : threads) {
            ((Thread) thread).join();
        }
    }

    /** Interrupts every thread of the list. */
    public static void stopAll(List threads) {
        for (Object thread : threads) {
            ((Thread) thread).interrupt();
        }
    }
}

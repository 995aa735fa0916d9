/*
 * Counts users of one SQLiteDatabase. The first openDatabase opens it through the helper, and
 * later calls return the same object. The closeDatabase that brings the count back to 0 closes it.
 * All instance methods are synchronized, so counting, opening and closing never interleave.
 * initializeInstance must run before getInstance, which returns null until then.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one database connection between all callers. Every openDatabase is paired with a
 * closeDatabase; the connection is closed when the last user lets go. Calls may nest and come
 * from any thread.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCounter;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Only the first call takes effect; later calls keep the existing instance.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter == 0) {
            // Also runs after a full close, when the count is back at 0, so the connection is
            // reopened on demand.
            database = helper.getWritableDatabase();
        }
        openCounter++;
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}

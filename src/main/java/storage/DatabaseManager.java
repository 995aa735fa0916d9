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
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter == 0) {
            database = helper.getWritableDatabase();
        }
        openCounter++;
        return database;
    }

    /**
     * A close without a successful open (openDatabase threw) is ignored.
     */
    public synchronized void closeDatabase() {
        if (openCounter == 0) {
            return;
        }
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}

/*
 * Defines the schema of the app's SQLite file. SQLiteOpenHelper calls onCreate only once, on the
 * first open of a database that does not exist yet, and creates all three tables with text primary
 * keys.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the groups, tasks and parameters tables that SqliteTodoRepository reads and writes.
 * Values are bound as text; order_index and deadline are INTEGER so that they sort and compare as
 * numbers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "todo.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate, so an existing file keeps its tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE groups (pk_pkey TEXT PRIMARY KEY, name TEXT, datetime TEXT, is_model TEXT,"
                + " is_date_set TEXT, order_index INTEGER, date TEXT, fk_groups TEXT)");
        db.execSQL("CREATE TABLE tasks (pk_pkey TEXT PRIMARY KEY, fk_groups TEXT, fk_types TEXT, order_index INTEGER,"
                + " name TEXT, isCompleted TEXT, deadline INTEGER)");
        db.execSQL("CREATE TABLE parameters (id TEXT PRIMARY KEY, notificationId TEXT, hasSubscription TEXT,"
                + " subscriptionVerificationDate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

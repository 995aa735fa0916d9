package todo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.nerenaapps.todo.R;

import model.CalendarEvent;
import model.ItemComparator;
import model.Parameters;
import model.Task;
import model.TaskCalendarEvent;
import model.TaskGroup;
import model.TaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import settings.CalendarClock;
import enums.TaskStatus;
import storage.DatabaseHelper;
import storage.DatabaseManager;
import app.todo.util.DateUtils;
import app.todo.util.StatusMapper;

public class SqliteTodoRepository implements TodoRepository {

    /**
     * Used as the log tag only by the parameters methods; the group and task methods log under
     * "DATABASE_ERROR".
     */
    private static final String TAG = "i1.a";

    /**
     * Each construction hands DatabaseManager a new DatabaseHelper for this context; every method
     * afterwards reaches the database only through DatabaseManager.getInstance().
     */
    public SqliteTodoRepository(Context context) {
        DatabaseManager.initializeInstance(new DatabaseHelper(context));
    }


    /**
     * Selects groups that are not models and have an empty fk_groups, ordered by order_index. Each
     * row goes through readGroup, so its subtree is loaded too. With no rows the result is an
     * empty list, never null.
     */
    @Override
    public List getRootGroups() throws Exception {
        Cursor cursor = null;
        List<TaskGroup> groups;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups"
                            + " WHERE is_model != 'true' and (fk_groups = null or fk_groups = '') order by order_index asc",
                    null);
            if (cursor.getCount() == 0) {
                groups = new ArrayList<>();
            } else {
                groups = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    TaskGroup entity = readGroup(cursor);

                    groups.add(entity);
                }
            }
        } catch (Exception e) {
            // Every catch in this class logs the full stack trace and then rethrows a plain
            // Exception carrying only the message, so callers lose the original exception type and
            // cause.
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            // The cursor is closed before closeDatabase, so the closeDatabase call pairs with the
            // openDatabase call made in the try.
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return groups;
    }

    /**
     * Column positions follow the select list shared by every groups query: 0 pk_pkey, 1 name, 2
     * datetime, 3 is_model, 4 is_date_set, 5 order_index, 6 date, 7 fk_groups. Column 6 is not
     * read.
     */
    private TaskGroup readGroup(Cursor cursor) throws Exception {
        TaskGroup entity = new TaskGroup();
        entity.setKey(cursor.getString(0));
        entity.setName(cursor.getString(1));
        // The model flag is read before the time because model groups store "" in datetime, and
        // Long.parseLong("") would throw.
        entity.setModel(Boolean.valueOf(cursor.getString(3)));
        // the date time column holds seconds
        entity.setDateTime(entity.isModel() ? null : new Date(Long.parseLong(cursor.getString(2)) * 1000));
        entity.setDateSet(Boolean.valueOf(cursor.getString(4)));
        // A non-numeric order_index throws NumberFormatException, which reaches the caller through
        // its catch.
        entity.setOrderIndex(Integer.parseInt(cursor.getString(5)));
        // Both null and "" map to a null parent, mirroring insertGroup, which writes "" for a null
        // parent.
        entity.setParentId((cursor.getString(7) == null || cursor.getString(7).equals("")) ? null : cursor.getString(7));

        // Children are loaded straight away, so reading one group runs at least two more queries
        // per level of nesting.
        attachChildGroupsAndTasks(entity);
        return entity;

    }

    /**
     * Tasks and subgroups go into one mixed list, then ItemComparator orders them. This sort gives
     * the order seen by callers, whatever order each query returned.
     */
    private void attachChildGroupsAndTasks(TaskGroup entity) throws Exception {
        List items = new ArrayList<>();
        items.addAll(findTasksByGroup(entity.getKey()));

        items.addAll(findGroupsByParent(entity.getKey()));

        Collections.sort(items, new ItemComparator());
        entity.setItems(items);

    }


    /**
     * Column positions: 0 id, 1 notificationId, 2 hasSubscription, 3 subscriptionVerificationDate.
     * Only "1" counts as subscribed. A null or empty date yields null. Otherwise the text holds
     * the millisecond value that insertParameters and updateParameters write from getTime().
     */
    private Parameters readParameters(Cursor cursor) {
        Parameters entity = new Parameters();
        entity.setId(cursor.getString(0));
        entity.setNotificationId(Integer.parseInt(cursor.getString(1)));
        entity.setHasSubscription(cursor.getString(2).equals("1"));
        Date date = null;
        if (cursor.getString(3) != null && !cursor.getString(3).equals("")) {
            date = DateUtils.dateFromMillis(Long.parseLong(cursor.getString(3)));
        }
        entity.setSubscriptionVerificationDate(date);
        return entity;
    }


    /**
     * Columns: 0 pk_pkey, 1 isCompleted, 2 fk_groups, 3 fk_types, 4 order_index, 5 name, 6
     * deadline. Every task read back gets TaskStatus.Created, whatever was stored.
     */
    private Task readTask(Cursor cursor) throws Exception {
        Task entity = new Task();
        entity.setKey(cursor.getString(0));
        // Boolean.valueOf is true only for "true" in any case, matching what Boolean.toString
        // wrote in insertTask.
        entity.setCompleted(Boolean.valueOf(cursor.getString(1)));
        entity.setGroupId(cursor.getString(2));
        // The type is rebuilt from its key on every read, so a row whose fk_types is anything but
        // the one recognised key makes the whole read throw.
        entity.setItemType(createItemForKey(cursor.getString(3)));
        entity.setOrderIndex(Integer.parseInt(cursor.getString(4)));
        entity.setName(cursor.getString(5));
        // a deadline of "0" means no deadline, otherwise it holds seconds
        entity.setDeadline(cursor.getString(6).equals("0") ? null : new Date(Long.parseLong(cursor.getString(6)) * 1000));
        entity.setStatus(TaskStatus.Created);
        return entity;
    }

    /**
     * Only "ITEM_TYPE_CHECK_BOX" is recognised and any other key throws. A null key throws
     * NullPointerException from the String switch. Each call builds a fresh TaskType.
     */
    @Override
    public TaskType createItemForKey(String key) throws Exception {
        TaskType type = null;
        switch (key) {
            case "ITEM_TYPE_CHECK_BOX": {
                type = new TaskType();
                type.setKey("ITEM_TYPE_CHECK_BOX");
                type.setName(CalendarClock.getString(R.string.task));
                type.setType(StatusMapper.toType(1));
                break;
            }
            default:
                throw new Exception("Key for key type was not found");
        }
        return type;
    }

    /**
     * A non-model group must have a dateTime, or getTime() throws and surfaces as an Exception.
     * The key and name must be non-null, because bindString rejects null.
     */
    @Override
    public TaskGroup insertGroup(TaskGroup group) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("INSERT INTO groups (pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups) VALUES " +
                            "(?,?,?,?,?,?,?,?)");
            statement.bindString(1, group.getKey());
            statement.bindString(2, group.getName());
            // Model groups store "" here. Other groups store whole seconds, so 1,700,000,000,999
            // ms is written as "1700000000" and the milliseconds are lost on the way back.
            statement.bindString(3, group.isModel() ? "" : Long.toString(group.getDateTime().getTime() / 1000));
            statement.bindString(4, String.valueOf(group.isModel()));
            statement.bindString(5, String.valueOf(group.isDateSet()));
            statement.bindString(6, Integer.toString(group.getOrderIndex()));
            // The date column is always written as "0"; readGroup never reads it.
            statement.bindString(7, "0");
            // A null parent is stored as "", the value findSortedGroupsByParent(null) and
            // readGroup treat as "no parent".
            statement.bindString(8, group.getParentId() != null ? group.getParentId() : "");
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return group;
    }

    /**
     * Rewrites every column of the row whose pk_pkey equals the group key, using the same encoding
     * as insertGroup. A key with no matching row changes nothing.
     */
    @Override
    public TaskGroup updateGroup(TaskGroup group) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("UPDATE groups SET name=?, datetime=?, is_model=?, is_date_set=?, order_index=?, date=?, fk_groups=?" +
                            " WHERE pk_pkey = ?");
            statement.bindString(1, group.getName());
            statement.bindString(2, group.isModel() ? "" : Long.toString(group.getDateTime().getTime() / 1000));
            statement.bindString(3, String.valueOf(group.isModel()));
            statement.bindString(4, String.valueOf(group.isDateSet()));
            statement.bindString(5, Integer.toString(group.getOrderIndex()));
            statement.bindString(6, "0");
            statement.bindString(7, group.getParentId() != null ? group.getParentId() : "");
            statement.bindString(8, group.getKey());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return group;
    }


    /**
     * Stores the task under its own key. The group id and the type key must be non-null for
     * bindString. A null name is stored as "", and a null deadline as "0".
     */
    @Override
    public Task insertTask(Task task) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("INSERT INTO tasks (pk_pkey, fk_groups, fk_types, order_index, name, isCompleted, deadline) VALUES " +
                            "(?,?,?,?,?,?,?)");

            statement.bindString(1, task.getKey());
            statement.bindString(2, task.getGroupId());
            statement.bindString(3, task.getItemType().getKey());
            statement.bindString(4, String.valueOf(task.getOrderIndex()));
            statement.bindString(5, task.getName() != null ? task.getName() : "");
            statement.bindString(6, Boolean.toString(task.isCompleted()));
            // Deadlines are truncated to seconds; for example 1,700,000,000,500 ms becomes
            // "1700000000". "0" is kept to mean no deadline, which readTask and
            // getTasksWithDeadline rely on.
            statement.bindString(7, task.getDeadline() == null ? "0" : Long.toString(task.getDeadline().getTime() / 1000));

            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return task;
    }

    /**
     * Overwrites every stored field of the row whose pk_pkey equals the task key, with the same
     * encoding as insertTask. A task moves to another group by changing its group id here.
     */
    @Override
    public Task updateTask(Task task) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("UPDATE tasks SET fk_groups = ?, fk_types = ?, order_index = ?, name = ?, isCompleted = ?, deadline = ?" +
                            " WHERE pk_pkey = ?");

            statement.bindString(1, task.getGroupId());
            statement.bindString(2, task.getItemType().getKey());
            statement.bindString(3, String.valueOf(task.getOrderIndex()));
            statement.bindString(4, task.getName() != null ? task.getName() : "");
            statement.bindString(5, Boolean.toString(task.isCompleted()));
            statement.bindString(6, task.getDeadline() == null ? "0" : Long.toString(task.getDeadline().getTime() / 1000));
            statement.bindString(7, task.getKey());

            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return task;
    }

    /**
     * Unlike group and task times, the verification date is stored in full milliseconds, and a
     * null date is stored as "". The subscription flag becomes "1" or "0", which is what
     * readParameters expects.
     */
    @Override
    public Parameters insertParameters(Parameters parameters) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("INSERT INTO parameters (id, notificationId, hasSubscription, subscriptionVerificationDate) VALUES " +
                            "(?,?,?,?)");
            statement.bindString(1, parameters.getId());
            statement.bindString(2, Integer.toString(parameters.getNotificationId()));
            statement.bindString(3, parameters.hasSubscription() ? "1" : "0");
            statement.bindString(4, parameters.getSubscriptionVerificationDate() != null ? Long.toString(parameters.getSubscriptionVerificationDate().getTime()) : "");
            statement.executeInsert();
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return parameters;
    }

    /**
     * Updates the record matched by id with the same encodings as insertParameters. A missing
     * record is not created.
     */
    @Override
    public Parameters updateParameters(Parameters parameters) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("UPDATE parameters SET notificationId=?," +
                            " hasSubscription=?," +
                            " subscriptionVerificationDate=? WHERE ID = ?");
            statement.bindString(1, Integer.toString(parameters.getNotificationId()));
            statement.bindString(2, parameters.hasSubscription() ? "1" : "0");
            statement.bindString(3, parameters.getSubscriptionVerificationDate() != null ? Long.toString(parameters.getSubscriptionVerificationDate().getTime()) : "");
            statement.bindString(4, parameters.getId());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return parameters;
    }

    /**
     * Only the task key is used; no other field of the task matters for the delete.
     */
    @Override
    public void deleteTask(Task task) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("DELETE FROM tasks WHERE pk_pkey = ?");
            statement.bindString(1, task.getKey());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Issues one delete, for the groups row whose pk_pkey equals id.
     */
    @Override
    public void deleteGroup(String id) throws Exception {
        try {
            SQLiteStatement statement = DatabaseManager.getInstance().openDatabase()
                    .compileStatement("DELETE FROM groups WHERE pk_pkey = ?");
            statement.bindString(1, id);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Case follows SQLite LIKE rules. The text is wrapped in % for a substring match, so any % or
     * _ inside it acts as a wildcard, and a null text becomes the literal "%null%". Results are
     * ordered by name and include tasks from every group.
     */
    @Override
    public List searchTasksByName(String text) throws Exception {
        Cursor cursor = null;
        List<Task> tasks;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, isCompleted, fk_groups, fk_types, order_index, name, deadline  FROM tasks"
                            + " WHERE name like ? ORDER BY name ASC", new String[]{"%" + text + "%"});
            if (cursor.getCount() == 0) {
                tasks = new ArrayList<>();
            } else {
                tasks = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())

                    tasks.add(readTask(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return tasks;
    }


    /**
     * Returns open tasks that have a deadline, earliest first. The 'false' literal matches the
     * Boolean.toString value written for isCompleted.
     */
    @Override
    public List getTasksWithDeadline() throws Exception {
        Cursor cursor = null;
        List<Task> tasks;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, isCompleted, fk_groups, fk_types, order_index, name, deadline  FROM tasks"
                            + " WHERE deadline != 0 and isCompleted = 'false' ORDER BY deadline ASC", new String[]{});
            if (cursor.getCount() == 0) {
                tasks = new ArrayList<>();
            } else {
                tasks = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())

                    tasks.add(readTask(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return tasks;
    }


    /**
     * A null id becomes "", so a null id returns the groups stored with no parent. Results are
     * ordered by order_index, each with its subtree. Unlike getRootGroups, model groups are not
     * filtered out.
     */
    @Override
    public List findSortedGroupsByParent(String groupId) throws Exception {
        Cursor cursor = null;
        List<TaskGroup> groups;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups"
                            + " WHERE fk_groups = ? order by order_index asc", new String[]{groupId == null ? "" : groupId});
            if (cursor.getCount() == 0) {
                groups = new ArrayList<>();
            } else {
                groups = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                    groups.add(readGroup(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return groups;
    }

    /**
     * Substring match on the name, using the same wildcard rules as searchTasksByName. It matches
     * groups at any depth, model groups included, each loaded with its subtree.
     */
    @Override
    public List searchGroupsByName(String text) throws Exception {
        Cursor cursor = null;
        List<TaskGroup> groups;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups"
                            + " where name like ? ORDER BY name ASC", new String[]{"%" + text + "%"});

            if (cursor.getCount() == 0) {
                groups = new ArrayList<>();
            } else {
                groups = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                    groups.add(readGroup(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return groups;
    }


    /**
     * Returns null when no row matches. If several rows match, only the first is read.
     */
    @Override
    public Task getTaskById(String id) throws Exception {
        Cursor cursor = null;
        Task entity = null;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, isCompleted, fk_groups, fk_types, order_Index, name, deadline FROM tasks"
                            + " WHERE pk_pkey = ?",
                    new String[]{id});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                entity = readTask(cursor);
            }

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entity;
    }

    /**
     * Returns null when no row matches. More than one match throws, and the catch below rewraps
     * that exception like any other.
     */
    @Override
    public TaskGroup getGroupById(String id) throws Exception {
        Cursor cursor = null;
        TaskGroup entity = null;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups"
                            + " WHERE pk_pkey = ?", new String[]{id});

            if (cursor.getCount() != 0) {
                if (cursor.getCount() > 1)
                    throw new Exception("More than one workout was found");
                cursor.moveToFirst();
                entity = readGroup(cursor);
            }

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entity;
    }

    /**
     * Counts every group row, including model and nested groups, by taking the cursor size of a
     * full select.
     */
    @Override
    public int countGroups() throws Exception {
        Cursor cursor = null;
        int count;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups",
                    null);
            count = cursor.getCount();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return count;
    }

    /**
     * Builds one TaskCalendarEvent per task from getTasksWithDeadline, so only open tasks with a
     * deadline appear. Each event starts at the deadline passed through DateUtils.withTime(..., 0,
     * 0), ends at the deadline itself, and carries the task's key and name.
     */
    @Override
    public List getCalendarEvents(Date startDate, Date endDate) throws Exception {
        List<Task> tasks = getTasksWithDeadline();

        List<CalendarEvent> events = new ArrayList<>();

        for (Task task : tasks) {
            CalendarEvent event = new TaskCalendarEvent();
            event.setId(task.getKey());
            event.setTitle(task.getName());
            // The list is copied into an ArrayList because Arrays.asList is fixed-size, so the
            // event's task list can be changed later.
            event.setTasks(new ArrayList<Task>(Arrays.asList(task)));
            event.setStartDate(DateUtils.withTime(task.getDeadline(), 0, 0));
            event.setStartTime(DateUtils.withTime(task.getDeadline(), 0, 0).getTime());
            event.setEndDate(task.getDeadline());
            event.setEndTime(task.getDeadline().getTime());
            event.setColor("/empty");
            events.add(event);
        }
        return events;
    }


    /**
     * Keeps the tasks from getTasksWithDeadline whose deadline falls on the given date. Completed
     * tasks and tasks without a deadline are never returned.
     */
    @Override
    public List<Task> getTasksOnDate(Date date) throws Exception {
        List<Task> tasks = getTasksWithDeadline();
        List<Task> newTasks = new ArrayList<>();
        for (Task task : tasks) {
            if (isTaskOnDate(date, task)) {
                newTasks.add(task);
            }
        }
        return newTasks;
    }

    /**
     * Both dates are normalised with withTime(..., 0, 0) and compared with Date.equals, so they
     * match only when the normalised millisecond values are equal.
     */
    private boolean isTaskOnDate(Date date, Task task) {
        return DateUtils.withTime(task.getDeadline(), 0, 0).equals(DateUtils.withTime(date, 0, 0));
    }

    /**
     * Returns the direct child groups with no ORDER BY; attachChildGroupsAndTasks sorts the merged
     * list afterwards. The id must be non-null to be bound. Each child is read through readGroup,
     * which continues the recursion.
     */
    public List findGroupsByParent(String groupId) throws Exception {
        Cursor cursor = null;
        List<TaskGroup> groups;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date, fk_groups FROM groups"
                            + " WHERE fk_groups = ?", new String[]{groupId});
            if (cursor.getCount() == 0) {
                groups = new ArrayList<>();
            } else {
                groups = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                    groups.add(readGroup(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return groups;
    }

    /**
     * Returns the tasks of one group in order_index order. When called from
     * attachChildGroupsAndTasks, that order is replaced by the ItemComparator sort.
     */
    public List findTasksByGroup(String groupId) throws Exception {
        Cursor cursor = null;
        List<Task> tasks;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT pk_pkey, isCompleted, fk_groups, fk_types, order_index, name, deadline  FROM tasks"
                            + " WHERE fk_groups = ? ORDER BY order_index ASC", new String[]{groupId});
            if (cursor.getCount() == 0) {
                tasks = new ArrayList<>();
            } else {
                tasks = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())

                    tasks.add(readTask(cursor));
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return tasks;
    }

    /**
     * Returns null when no parameters record has this id.
     */
    @Override
    public Parameters getParametersById(String id) throws Exception {
        Cursor cursor = null;
        Parameters entity = null;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT id, notificationId, hasSubscription, subscriptionVerificationDate"
                            + " FROM parameters WHERE id=?", new String[]{id});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                entity = readParameters(cursor);
            }

        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entity;
    }


}

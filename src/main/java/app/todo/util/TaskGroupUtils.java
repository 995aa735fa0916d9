/*
 * New tasks take their order index from the group's item count and the status NotCreated.
 * updateOrder moves only Created tasks to Updated, so renumbering never turns a new task into an
 * update. copyGroup recurses through nested groups and clones each item into a fresh list.
 */
package app.todo.util;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.dto.VTaskType;
import com.an.todo.dto.enums.VStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for groups and their items in memory: new groups and tasks, numbering by list
 * position, the undo copy, and the texts shown on group rows. Nothing here touches the database.
 */
public abstract class TaskGroupUtils {

    /**
     * A new, unsaved group. The date is kept but not marked as set; the key stays null, so saving
     * inserts the group under a new key.
     */
    public static VGroup createGroup(String name, Date date, int orderIndex) {
        VGroup group = new VGroup();
        group.setName(name);
        group.setDateTime(date);
        group.setDateSet(false);
        group.setOrderIndex(orderIndex);
        return group;
    }

    /**
     * Appends a new empty task of the given type to the group, numbered after the last item. It is
     * stored with the group's next save.
     */
    public static VTask createTask(VGroup group, VTaskType taskType) {
        VTask task = new VTask();
        task.setDescription("");
        task.setCompleted(false);
        // The new task's number is the item count before it is added: with 3 items it gets 3, one
        // past the last index.
        task.setOrderIndex(group.getItems().size());
        task.setStatus(VStatus.NotCreated);
        // Takes the group's key as it is, which stays null for a group from createGroup that has
        // not been saved.
        task.setFk_groups(group.getPk_key());
        task.setTaskType(taskType);
        group.addItem(task);
        return task;
    }

    /**
     * Numbers the items by their list position, starting at 0. Stored tasks are marked updated, so
     * the group's next save stores their new numbers too.
     */
    public static void updateOrder(List<? extends VItem> items) {
        for (int i = 0; i < items.size(); i++) {
            VItem item = items.get(i);
            item.setOrderIndex(i);
            // Only tasks with status Created become Updated; NotCreated and Updated tasks keep
            // their status, and groups get only the new number.
            if (item instanceof VTask && ((VTask) item).getStatus() == VStatus.Created) {
                ((VTask) item).setStatus(VStatus.Updated);
            }
        }
    }

    /**
     * Numbers the groups by their list position, starting at 0.
     */
    public static void reindexGroups(List<VGroup> groups) {
        updateOrder(groups);
    }

    /**
     * A copy of the group with its own item list and copies of its items, nested groups included,
     * so later changes to the group leave the copy as it was.
     */
    public static VGroup copyGroup(VGroup group) throws CloneNotSupportedException {
        // The copy then gets a new list, so adding or removing items on either group leaves the
        // other group's list alone.
        VGroup copy = (VGroup) group.clone();
        List<VItem> items = new ArrayList<>();
        for (VItem item : group.getItems()) {
            // Nested groups are copied through this method again, so their item lists are new as
            // well; other items are cloned one by one.
            items.add(item instanceof VGroup ? copyGroup((VGroup) item) : (VItem) item.clone());
        }
        copy.setItems(items);
        return copy;
    }

    /**
     * Removes the task with this key from the group's items and returns the group.
     */
    public static VGroup removeTask(VGroup group, String taskKey) {
        // The iterator's remove lets items be dropped during the walk; every task with this key is
        // removed, and a null key throws once a task is reached.
        Iterator<VItem> iterator = group.getItems().iterator();
        while (iterator.hasNext()) {
            VItem item = iterator.next();
            if (item instanceof VTask && taskKey.equals(((VTask) item).getPk_key())) {
                iterator.remove();
            }
        }
        return group;
    }

    /**
     * The time of day, as "14:30" or as "2:30 PM".
     */
    public static String formatTime(long millis, boolean is24h) {
        // Makes a new formatter on each call, in the default locale and time zone: 14:30 reads
        // "14:30", or "2:30 PM" in English.
        SimpleDateFormat format = new SimpleDateFormat(is24h ? "HH:mm" : "h:mm a");
        return format.format(new Date(millis));
    }

    /**
     * The descriptions of the group's tasks, in order, separated by commas.
     */
    public static String buildSummary(VGroup group) {
        StringBuilder summary = new StringBuilder();
        for (VItem item : group.getItems()) {
            if (item instanceof VTask) {
                // Commas go only between entries and groups are skipped; an empty description
                // still adds its separator, so "a", "", "b" gives "a, , b".
                if (summary.length() > 0) {
                    summary.append(", ");
                }
                summary.append(((VTask) item).getDescription());
            }
        }
        return summary.toString();
    }
}

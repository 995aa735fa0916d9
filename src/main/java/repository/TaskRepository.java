package repository;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VCalendarDay;
import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VSingleEvent;
import com.an.todo.dto.VTask;
import com.an.todo.dto.VTaskType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.events.PurchaseDateEvent;
import app.events.PurchaseStateEvent;
import app.todo.util.StatusMapper;
import model.CalendarEvent;
import model.DayGroup;
import model.Parameters;
import model.Task;
import model.TaskGroup;
import model.TaskType;
import query.EventsQuery;
import service.TodoApi;

/**
 * What the screens call to read and store groups and tasks. Converts the screens' VGroup/VTask to
 * the service's TaskGroup/Task and back; the purchase state lives in the parameters row.
 */
public class TaskRepository {

    /**
     * The only state the class holds; everything else is built anew on each call.
     */
    private final TodoApi api;

    public TaskRepository(TodoApi api) {
        this.api = api;
    }

    /**
     * Inserts the task, or updates it when its key is stored; a new key is written back to it.
     */
    public void saveTask(VTask vTask) throws Exception {
        Task task = api.saveTask(toTask(vTask));
        // Writing the key back lets a second save of the same VTask update the stored task instead
        // of inserting it again.
        vTask.setPk_key(task.getKey());
    }

    /**
     * Saves the group and applies its items' statuses; returns the group as saved. A new key is
     * written back to the given group.
     */
    public VGroup saveGroup(VGroup vGroup) throws Exception {
        TaskGroup group = api.saveGroup(toGroup(vGroup));
        // The caller's object receives only the key. The returned VGroup is a new object built
        // from the saved group, so the caller's child items are left as they were.
        vGroup.setPk_key(group.getKey());
        return toVGroup(group);
    }

    /**
     * Saves the group, then reads it back as stored.
     */
    public VGroup refreshGroup(VGroup vGroup) throws Exception {
        TaskGroup group = api.saveGroup(toGroup(vGroup));
        // Unlike saveGroup, the result comes from a fresh read by key, so it reflects storage
        // rather than the object that was just saved.
        return getGroup(group.getKey());
    }

    /**
     * Null when no group has this key.
     */
    public VGroup getGroup(String key) throws Exception {
        TaskGroup group = api.getGroup(key);
        return group == null ? null : toVGroup(group);
    }

    public VTaskType getTaskType(String key) throws Exception {
        return toVTaskType(api.getTaskType(key));
    }

    /**
     * Deletes the group with its tasks and child groups.
     */
    public void deleteGroup(VGroup vGroup) throws Exception {
        // The group is converted first, so the service receives its items as well.
        api.deleteGroup(toGroup(vGroup));
    }

    public void deleteTask(VTask vTask) throws Exception {
        api.deleteTask(toTask(vTask));
    }

    /**
     * The top-level groups, each with its whole subtree.
     */
    public List<VGroup> getAllGroups() throws Exception {
        return toVGroups(api.getRootGroups());
    }

    /**
     * The groups directly under the given group, or the top-level ones for null.
     */
    public List<VGroup> getChildGroups(String parentKey) throws Exception {
        return toVGroups(api.getGroupsByParent(parentKey));
    }

    /**
     * Open tasks with a deadline, earliest first.
     */
    public List<VTask> getTasks() throws Exception {
        return toVTasks(api.getTasksWithDeadline());
    }

    /**
     * Open tasks whose deadline falls on the given day.
     */
    public List<VTask> getTasksForDate(Date date) throws Exception {
        return toVTasks(api.getTasksByDate(date));
    }

    /**
     * Groups and tasks whose name contains the text: an ArrayList of VGroup, then VTask.
     */
    public List search(String text) throws Exception {
        List result = new ArrayList();
        for (Object item : api.searchItemsByName(text)) {
            // The api's mixed list is split by runtime type: a Task becomes a VTask, and anything
            // else is cast to TaskGroup.
            result.add(item instanceof Task ? toVTask((Task) item) : toVGroup((TaskGroup) item));
        }
        return result;
    }

    /**
     * One day per date of the query's range, each with its events.
     */
    public List<VCalendarDay> queryEvents(EventsQuery query) throws Exception {
        List<VCalendarDay> days = new ArrayList<>();
        // Each DayGroup becomes one VCalendarDay, in the order the api returns them. Events are
        // added to the day's own list, so VCalendarDay must provide a non-null list.
        for (Object item : api.getEvents(query.getStart(), query.getEnd(), query.isFilter())) {
            DayGroup dayGroup = (DayGroup) item;
            VCalendarDay day = new VCalendarDay();
            day.setDate(dayGroup.getDate());
            for (Object entry : dayGroup.getEntries()) {
                day.getEvents().add(toVEvent((CalendarEvent) entry));
            }
            days.add(day);
        }
        return days;
    }

    /**
     * Every stored group, nested ones included.
     */
    public int getGroupCount() throws Exception {
        return api.countGroups();
    }

    /**
     * The stored premium flag.
     */
    public boolean getPurchaseStatus() throws Exception {
        // The whole parameters row is read on every call; no value is cached here.
        return api.loadParameters().hasSubscription();
    }

    public Date getPurchaseDate() throws Exception {
        return api.loadParameters().getSubscriptionVerificationDate();
    }

    public void savePurchaseDate(PurchaseDateEvent event) throws Exception {
        // Loading before saving keeps the subscription flag and the other stored fields unchanged.
        Parameters parameters = api.loadParameters();
        parameters.setSubscriptionVerificationDate(event.getDate());
        api.saveParameters(parameters);
    }

    public void savePurchaseState(PurchaseStateEvent event) throws Exception {
        Parameters parameters = api.loadParameters();
        // Same pattern as savePurchaseDate, changing only the flag.
        parameters.setHasSubscription(event.isPurchased());
        api.saveParameters(parameters);
    }

    /**
     * Each element of the raw api list must be a TaskGroup, or the cast fails.
     */
    private List<VGroup> toVGroups(List groups) {
        List<VGroup> result = new ArrayList<>();
        for (Object group : groups) {
            result.add(toVGroup((TaskGroup) group));
        }
        return result;
    }

    private List<VTask> toVTasks(List tasks) {
        List<VTask> result = new ArrayList<>();
        for (Object task : tasks) {
            result.add(toVTask((Task) task));
        }
        return result;
    }

    private static TaskGroup toGroup(VGroup vGroup) {
        TaskGroup group = new TaskGroup();
        group.setKey(vGroup.getPk_key());
        group.setName(vGroup.getName());
        group.setModel(vGroup.isModel());
        group.setDateTime(vGroup.getDateTime());
        group.setDateSet(vGroup.isDateSet());
        group.setOrderIndex(vGroup.getOrderIndex());
        // parentGroupKey becomes parentId, and null keeps the group at top level.
        group.setParentId(vGroup.getParentGroupKey());
        // Items that are neither task nor group (as Gson reads them back from an export) are
        // skipped.
        for (VItem item : vGroup.getItems()) {
            if (item instanceof VTask) {
                group.getItems().add(toTask((VTask) item));
            } else if (item instanceof VGroup) {
                group.getItems().add(toGroup((VGroup) item));
            }
        }
        return group;
    }

    private static VGroup toVGroup(TaskGroup group) {
        VGroup vGroup = new VGroup();
        vGroup.setPk_key(group.getKey());
        vGroup.setName(group.getName());
        vGroup.setModel(group.isModel());
        vGroup.setDateTime(group.getDateTime());
        vGroup.setDateSet(group.isDateSet());
        vGroup.setOrderIndex(group.getOrderIndex());
        vGroup.setParentGroupKey(group.getParentId());
        // Items are added in list order, and anything that is not a Task is cast to TaskGroup.
        for (Object item : group.getItems()) {
            if (item instanceof Task) {
                vGroup.addItem(toVTask((Task) item));
            } else {
                vGroup.addItem(toVGroup((TaskGroup) item));
            }
        }
        return vGroup;
    }

    private static Task toTask(VTask vTask) {
        Task task = new Task();
        task.setKey(vTask.getPk_key());
        task.setGroupId(vTask.getFk_groups());
        // The VTask's description is stored as the task's name, and toVTask maps it back.
        task.setName(vTask.getDescription());
        task.setCompleted(vTask.isCompleted());
        task.setDeadline(vTask.getDeadline());
        task.setOrderIndex(vTask.getOrderIndex());
        // The VTask must carry a task type, because toTaskType reads from it directly.
        task.setItemType(toTaskType(vTask.getTaskType()));
        // StatusMapper translates VStatus to TaskStatus, two enums with the same constants.
        task.setStatus(StatusMapper.toStatus(vTask.getStatus()));
        return task;
    }

    private static VTask toVTask(Task task) {
        VTask vTask = new VTask();
        vTask.setPk_key(task.getKey());
        vTask.setFk_groups(task.getGroupId());
        vTask.setDescription(task.getName());
        vTask.setCompleted(task.isCompleted());
        vTask.setDeadline(task.getDeadline());
        vTask.setOrderIndex(task.getOrderIndex());
        // Likewise, the Task must carry an item type for toVTaskType to read.
        vTask.setTaskType(toVTaskType(task.getItemType()));
        vTask.setStatus(StatusMapper.toVStatus(task.getStatus()));
        return vTask;
    }

    /**
     * VType spells the check box CHECk_BOX, FieldType CHECK_BOX, so the constants are mapped by
     * hand, not by name.
     */
    private static TaskType toTaskType(VTaskType vType) {
        TaskType type = new TaskType();
        type.setKey(vType.getPk_key());
        type.setName(vType.getName());
        // Only the check box has a counterpart; any other VType, or null, maps to null.
        type.setType(vType.getType() == VTaskType.VType.CHECk_BOX ? TaskType.FieldType.CHECK_BOX : null);
        return type;
    }

    private static VTaskType toVTaskType(TaskType type) {
        VTaskType vType = new VTaskType(type.getName(),
                type.getType() == TaskType.FieldType.CHECK_BOX ? VTaskType.VType.CHECk_BOX : null);
        // The key is set after construction, because the constructor takes only a name and a type.
        vType.setPk_key(type.getKey());
        return vType;
    }

    /**
     * A calendar event becomes a single event placed on its day, holding its tasks.
     */
    private static VBaseEvent toVEvent(CalendarEvent event) {
        // Every calendar event becomes a VSingleEvent, whatever its subclass, such as
        // TaskCalendarEvent.
        VSingleEvent vEvent = new VSingleEvent();
        vEvent.setPk_key(event.getId());
        vEvent.setHeader(event.getTitle());
        vEvent.setStartDate(event.getStartDate());
        vEvent.setStartTime(event.getStartTime());
        vEvent.setToDate(event.getEndDate());
        vEvent.setToTime(event.getEndTime());
        // calendarDate is the day this copy sits on, while the start and to dates give the event's
        // whole span.
        vEvent.setCalendarDate(event.getDate());
        List<VTask> tasks = new ArrayList<>();
        // The tasks are converted into a new list, so the VSingleEvent does not share the
        // CalendarEvent's list; the event's tasks list must not be null.
        for (Task task : event.getTasks()) {
            tasks.add(toVTask(task));
        }
        vEvent.setTasks(tasks);
        return vEvent;
    }
}

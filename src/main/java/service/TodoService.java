package service;

import com.nerenaapps.todo.R;

import model.Parameters;
import model.Task;
import model.TaskGroup;
import model.TaskType;
import model.TodoItem;

import enums.TaskStatus;

import errors.ValidationException;

import todo.db.TodoRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class TodoService implements TodoApi {

    private TodoRepository repository;

    public TodoService(TodoRepository repository) {
        this.repository = repository;
    }

    /**
     * Stores the task under a newly generated key.
     * @param task A task which is marked using {@link TaskStatus#Recreate} or {@link TaskStatus#NotCreated}.
     */
    private void recreateTask(Task task) throws Exception {
        // A random UUID replaces any key the task held, and the caller sees the new key on the
        // same Task object.
        task.setKey(UUID.randomUUID().toString());
        repository.insertTask(task);
    }

    @Override
    public Parameters loadParameters() throws Exception {

        Parameters settings = repository.getParametersById("PARAMETERS_ID");

        // A missing row yields a default instance that is not stored; nothing is written here.
        if (settings == null) {
            return new Parameters();
        }

        return settings;
    }

    /**
     * Tasks with status Created, or with any status not listed, are left untouched. TaskGroup
     * items go through saveGroup, which recurses into their own items. An exception stops the walk
     * and leaves earlier items already written.
     */
    private void processItems(List items, TaskGroup group) throws Exception {

        for (Iterator<?> i = items.iterator(); i.hasNext(); ) {

            TodoItem item =  (TodoItem) i.next();

            if (item instanceof Task) {

                Task task = (Task) item;

                // Recreate turns into an update when a row with the key already exists; otherwise
                // the task is inserted under a fresh key, not its old one.
                if (task.getStatus() == TaskStatus.Recreate) {

                    Task existingTask = getTaskByKey(task.getKey());

                    if (existingTask == null) {
                        recreateTask(task);
                    } else {
                        updateTask(task);
                    }

                } else if (task.getStatus() == TaskStatus.RecreateWithSamePrimaryKey) {
                    recreateWithSameKey(task);
                } else if (task.getStatus() == TaskStatus.NotCreated) {
                    // create a new task
                    task.setGroupId(group.getKey());
                    recreateTask(task);
                } else if (task.getStatus() == TaskStatus.Updated) {
                    // updateTask throws when no row has this key.
                    updateTask(task);
                } else if (task.getStatus() == TaskStatus.Deleted) {
                    deleteTask(task);
                    // Removing through the iterator drops the deleted task from the list passed in
                    // without a ConcurrentModificationException.
                    i.remove();
                }

            } else if (item instanceof TaskGroup) {

                saveGroup((TaskGroup) item);
            }
        }
    }

    /**
     * Unlike recreateTask, keeps the task's current key for the insert.
     */
    private void recreateWithSameKey(Task task) throws Exception {
        task.setKey(task.getKey());
        // add a new task

        repository.insertTask(task);
    }

    @Override
    public Parameters saveParameters(Parameters parameters) throws Exception {

        // A null id marks parameters that are not stored yet: they get the fixed id and are
        // inserted. Any other id, whatever its value, goes to an update.
        if (parameters.getId() == null) {

            parameters.setId("PARAMETERS_ID");
            return repository.insertParameters(parameters);

        } else {
            return repository.updateParameters(parameters);
        }
    }

    private void updateTask(Task task) throws Exception {

        // Checks the key first, so updating an unknown task ends in an exception instead of a
        // repository update.
        Task existingTask = repository.getTaskById(task.getKey());

        if (existingTask == null) {
            throw new Exception("Task key is not found");
        }

        repository.updateTask(task);
    }

    @Override
    public TaskType getTaskType(String taskTypeKey) throws Exception {

        // A null from the repository becomes an exception, so a normal return always carries a
        // TaskType.
        TaskType taskType = repository.createItemForKey(taskTypeKey);

        if (taskType == null) {
            throw new Exception("Task type was not found");
        }

        return taskType;
    }

    @Override
    public TaskGroup getGroup(String groupKey) throws Exception {
        // A null key throws, while an unknown key returns null; saveGroup uses that null to choose
        // an insert.
        if (groupKey == null) {
            throw new Exception("Group key is not set");
        }

        TaskGroup group = repository.getGroupById(groupKey);

        if (group == null) {
            return null;
        }

        return group;
    }

    @Override
    public boolean isShowCompleted() throws Exception {

        // Each call reads the parameters row again; nothing is cached.
        return loadParameters().isShowCompleted();
    }

    @Override
    public Date getStartDate() throws Exception {
        return loadParameters().getStartDate();
    }

    @Override
    public List searchItemsByName(String text) throws Exception {
        // Groups come before tasks in the result, and each part keeps the repository's order.
        List groups = repository.searchGroupsByName(text);
        List tasks =  repository.searchTasksByName(text);
        List list = new ArrayList();
        list.addAll(groups);
        list.addAll(tasks);
        return list;
    }

    @Override
    public List getEvents(Date minDate, Date maxDate, boolean excludeToday) throws Exception {
        // The repository serves as the builder's CalendarEventSource, and excludeToday becomes the
        // builder's skipToday flag.
        return new EventCalendarBuilder(repository).getEvents(minDate, maxDate, excludeToday);
    }

    @Override
    public void setShowCompleted(boolean showCompleted) throws Exception {

        // Read-modify-write keeps the other stored settings; the defaults from loadParameters
        // reach saveParameters' insert branch whenever their id is null.
        Parameters parameters = loadParameters();

        parameters.setShowCompleted(showCompleted);

        saveParameters(parameters);
    }

    @Override
    public void deleteGroup(TaskGroup group) throws Exception {
        // The group row goes first. Then every Task child is marked Deleted, and processItems
        // deletes it and drops it from the item list. TaskGroup children are deleted the same way
        // and dropped, so no orphan rows stay behind.
        repository.deleteGroup(group.getKey());

        for (Iterator<TodoItem> i = ((List<TodoItem>) group.getItems()).iterator(); i.hasNext(); ) {
            TodoItem todoItem = i.next();
            if (todoItem instanceof Task) {
                Task task = (Task) todoItem;
                // Marking the task Deleted sends it to the delete branch of processItems below.
                task.setStatus(TaskStatus.Deleted);
            } else if (todoItem instanceof TaskGroup) {
                deleteGroup((TaskGroup) todoItem);
                // The subgroup is already deleted. Removing it keeps processItems from passing it
                // to saveGroup, which would find no row and insert it again.
                i.remove();
            }
        }

        processItems(group.getItems(), group);
    }

    @Override
    public void setStartDate(Date startDate) throws Exception {
        Parameters parameters = loadParameters();

        parameters.setStartDate(startDate);

        saveParameters(parameters);
    }

    @Override
    public TaskGroup saveGroup(TaskGroup group) throws Exception {

        // Checked before any write, so a group without a name stores nothing.
        if (group.getName().isEmpty()) {
            throw new ValidationException(R.string.group_title_is_not_set);
        }

        // No key means a new group under a fresh UUID; a key with no stored row is inserted under
        // that key; otherwise the row is updated.
        if (group.getKey() == null) {
            group.setKey(UUID.randomUUID().toString());
            repository.insertGroup(group);
        } else {
            TaskGroup existingGroup = getGroup(group.getKey());
            if (existingGroup == null) {
                repository.insertGroup(group);
            } else {
                repository.updateGroup(group);
            }
        }

        // Items are processed only after the key is settled, because NotCreated tasks copy
        // group.getKey() as their group id.
        processItems(group.getItems(), group);

        return group;
    }

    @Override
    public Task saveTask(Task task) throws Exception {

        // Uses the same insert-or-update rule as saveGroup, but touches no child items and
        // validates no fields.
        if (task.getKey() == null) {
            task.setKey(UUID.randomUUID().toString());
            repository.insertTask(task);
        } else {

            Task existingTask = getTaskByKey(task.getKey());

            if (existingTask == null) {
                repository.insertTask(task);
            } else {
                repository.updateTask(task);
            }
        }

        return task;
    }

    public Task getTaskByKey(String taskKey) throws Exception {

        // A null key throws; an unknown key returns null instead of throwing.
        if (taskKey == null) {
            throw new Exception("Task key is not set");
        }

        Task task = repository.getTaskById(taskKey);

        if (task == null) {
            return null;
        }

        return task;
    }

    @Override
    public List getGroupsByParent(String id) throws Exception {
        return repository.findSortedGroupsByParent(id);
    }

    @Override
    public List getTasksByDate(Date date) throws Exception {
        return repository.getTasksOnDate(date);
    }

    @Override
    public int countGroups() throws Exception {

        return repository.countGroups();
    }

    @Override
    public List getTasksWithDeadline() throws Exception {
        return repository.getTasksWithDeadline();
    }

    @Override
    public List getRootGroups() throws Exception {
        return repository.getRootGroups();
    }

    @Override
    public void deleteTask(Task task) throws Exception {
        // Deletes only the stored row; any list holding the task keeps it unless the caller
        // removes it, as processItems does.
        repository.deleteTask(task);
    }
}

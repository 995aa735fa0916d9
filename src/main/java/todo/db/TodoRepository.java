/*
 * Persistence contract for task groups, tasks, the parameters record and task types, plus the
 * calendar events inherited from CalendarEventSource. The List results are raw; the SQLite
 * implementation fills them with TaskGroup or Task objects. Every method declares Exception, so
 * callers must handle storage failures on each call. createItemForKey maps a stored type key back
 * to a TaskType.
 */
package todo.db;

import model.Parameters;
import model.Task;
import model.TaskGroup;
import model.TaskType;

import java.util.Date;
import java.util.List;

public interface TodoRepository extends CalendarEventSource {
    List getRootGroups() throws Exception;

    List findSortedGroupsByParent(String id) throws Exception;

    List searchGroupsByName(String query) throws Exception;

    TaskGroup updateGroup(TaskGroup group) throws Exception;

    TaskGroup insertGroup(TaskGroup group) throws Exception;

    void deleteGroup(String id) throws Exception;

    TaskGroup getGroupById(String id) throws Exception;

    Task insertTask(Task task) throws Exception;

    Task updateTask(Task task) throws Exception;

    Task getTaskById(String id) throws Exception;

    void deleteTask(Task task) throws Exception;

    List searchTasksByName(String query) throws Exception;

    List getTasksWithDeadline() throws Exception;

    List getTasksOnDate(Date date) throws Exception;

    int countGroups() throws Exception;

    TaskType createItemForKey(String key) throws Exception;

    Parameters getParametersById(String id) throws Exception;

    Parameters insertParameters(Parameters parameters) throws Exception;

    Parameters updateParameters(Parameters parameters) throws Exception;

}

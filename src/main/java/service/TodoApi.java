/*
 * Declares the to-do backend: group and task storage and deletion, name search, queries by date,
 * deadline and parent, and calendar events. It also holds the stored settings for the start date
 * and for showing completed items. Every method may throw a checked Exception.
 */
package service;

import model.Parameters;
import model.Task;
import model.TaskGroup;
import model.TaskType;

import java.util.Date;
import java.util.List;

public interface TodoApi {

    int countGroups() throws Exception;

    void deleteGroup(TaskGroup taskGroup) throws Exception;

    void deleteTask(Task task) throws Exception;

    List getTasksWithDeadline() throws Exception;

    List searchItemsByName(String text) throws Exception;

    List getRootGroups() throws Exception;

    /**
     * skipToday plays the role that EventSource names excludeToday.
     */
    List getEvents(Date start, Date end, boolean skipToday) throws Exception;

    TaskGroup getGroup(String groupKey) throws Exception;

    List getTasksByDate(Date date) throws Exception;

    List getGroupsByParent(String id) throws Exception;

    Date getStartDate() throws Exception;

    TaskType getTaskType(String taskTypeKey) throws Exception;

    boolean isShowCompleted() throws Exception;

    TaskGroup saveGroup(TaskGroup taskGroup)  throws Exception;

    Task saveTask(Task task)  throws Exception;

    void setStartDate(Date startDate)  throws Exception;

    void setShowCompleted(boolean showCompleted) throws Exception;

    /**
     * The parameters row, or defaults (null id) when none is stored yet.
     */
    Parameters loadParameters() throws Exception;

    /**
     * Inserts the row under "PARAMETERS_ID" when its id is null, else updates it.
     */
    Parameters saveParameters(Parameters parameters) throws Exception;
}

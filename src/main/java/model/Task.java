/*
 * TaskRepository.toTask builds it from a VTask and toVTask turns it back; name carries the VTask's
 * description. groupId links the task to the group that holds it. orderIndex places it among its
 * siblings, tasks and child groups alike, through ItemComparator.
 */
package model;

import java.util.Date;

import enums.TaskStatus;

/**
 * A task as the service and storage layers see it. The status tells TodoService what to do with
 * the task when its group is saved.
 */
public class Task implements TodoItem {
    /**
     * Null for a task that is not stored yet; TaskRepository writes the new key back to the VTask
     * after saving.
     */
    private String key;
    private String groupId;
    private boolean completed;
    private TaskType itemType;
    private int orderIndex;
    private String name;
    /**
     * Optional; only tasks that have one are returned by getTasks and getTasksForDate.
     */
    private Date deadline;
    /**
     * Mapped from and to the VTask's VStatus by StatusMapper.
     */
    private TaskStatus status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public TaskType getItemType() {
        return itemType;
    }

    public void setItemType(TaskType itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }
}

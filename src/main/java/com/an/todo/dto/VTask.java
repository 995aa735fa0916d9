/*
 * A VItem for one task, tagged TASK by its initializer, with a deadline, a status, a completed
 * flag, keys and a VTaskType. Several accessors have names that differ from their fields, so go by
 * the field each one touches.
 */
package com.an.todo.dto;

import com.an.todo.dto.enums.VStatus;

import java.util.Date;

public class VTask extends VItem {
    private Date deadline;
    private String name;
    private String pk_pkey;
    private String fk_workouts;
    private VTaskType exercise;
    private VStatus status;
    /**
     * Kept apart from status; nothing here keeps the two in step.
     */
    private boolean isCompleted;

    {
        itemType = "TASK";
    }

    public Date getDeadline() {
        return deadline;
    }

    /**
     * Returns the name field, which setDescription writes.
     */
    public String getDescription() {
        return name;
    }

    /**
     * Reads fk_workouts, the same field setFk_groups writes.
     */
    public String getFk_groups() {
        return fk_workouts;
    }

    public String getPk_key() {
        return pk_pkey;
    }

    public VStatus getStatus() {
        return status;
    }

    public VTaskType getTaskType() {
        return exercise;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setDescription(String description) {
        name = description;
    }

    public void setFk_groups(String fk_workouts) {
        this.fk_workouts = fk_workouts;
    }

    public void setPk_key(String pk_key) {
        this.pk_pkey = pk_key;
    }

    public void setStatus(VStatus status) {
        this.status = status;
    }

    public void setTaskType(VTaskType exercise) {
        this.exercise = exercise;
    }
    /**
     * Shallow: the copy shares the deadline Date, the status and the task type object with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

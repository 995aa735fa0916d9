/*
 * Names a kind of task and the VType input it uses, with a key that is set apart from the
 * constructors.
 */
package com.an.todo.dto;

import java.io.Serializable;

public class VTaskType implements Serializable {
    private String pk_key;
    private String name;
    private VType type;

    /**
     * Leaves every field null.
     */
    public VTaskType() {

    }

    public enum VType {
        CHECk_BOX,
        DoExerciseAndTimeIt,
        DoRepsUntilTimePeriodEnds
    }

    /**
     * Leaves pk_key null until setPk_key is called.
     */
    public VTaskType(String name, VType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPk_key() {
        return pk_key;
    }

    public VType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    public void setType(VType type) {
        this.type = type;
    }
}

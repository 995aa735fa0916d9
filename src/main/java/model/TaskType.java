/*
 * TaskRepository converts this to and from VTaskType: key and name are copied unchanged, and any
 * field type other than CHECK_BOX becomes null.
 */
package model;

/**
 * The kind of a task, stored by key (only "ITEM_TYPE_CHECK_BOX" is known to the database).
 */
public class TaskType {

    public enum FieldType {
        CHECK_BOX
    }

    private String key;
    private String name;
    private FieldType type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }
}

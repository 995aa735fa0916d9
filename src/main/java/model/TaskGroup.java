/*
 * Forms a tree: child groups sit in items and point back to their parent through parentId.
 * TaskRepository converts a VGroup into this form recursively and back again, keeping items in
 * list order. The service returns the saved group with its key set, and that key is copied back to
 * the VGroup.
 */
package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A group of tasks and child groups. The items list starts empty and mutable, because
 * TodoService removes deleted tasks through its iterator.
 */
public class TaskGroup implements TodoItem {
    private String key;
    private String name;
    private boolean model;
    private Date dateTime;
    /**
     * Tells whether dateTime holds a chosen date; the two values travel together through every
     * conversion.
     */
    private boolean dateSet;
    private int orderIndex;
    private String parentId;
    /**
     * A raw list that mixes Task and TaskGroup; anything else would fail the cast in
     * TaskRepository.toVGroup.
     */
    private List items = new ArrayList();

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

    public boolean isModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isDateSet() {
        return dateSet;
    }

    public void setDateSet(boolean dateSet) {
        this.dateSet = dateSet;
    }

    @Override
    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Null for a top-level group.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Holds Task and TaskGroup instances.
     */
    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        // A replacement list must support Iterator.remove, as the ArrayList it starts with does.
        this.items = items;
    }
}

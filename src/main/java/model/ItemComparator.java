/*
 * Compares by orderIndex alone, so items with equal indexes keep their relative order under a
 * stable sort.
 */
package model;

import java.util.Comparator;

/**
 * Orders tasks and child groups together by their order index.
 */
public class ItemComparator implements Comparator<TodoItem> {
    @Override
    public int compare(TodoItem lhs, TodoItem rhs) {
        return Integer.compare(lhs.getOrderIndex(), rhs.getOrderIndex());
    }
}

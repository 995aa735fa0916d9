/*
 * ItemComparator sorts through getOrderIndex, the only member that tasks and groups share here.
 */
package model;

/**
 * Common base of the items a TaskGroup holds: tasks and child groups.
 */
public interface TodoItem {
    int getOrderIndex();
}

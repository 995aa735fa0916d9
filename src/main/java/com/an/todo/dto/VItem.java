/*
 * Base for list entries: a type tag that subclasses set, a nullable order index and a comparator
 * that sorts by that index.
 */
package com.an.todo.dto;

import java.io.Serializable;
import java.util.Comparator;

public class VItem implements Serializable, Cloneable, Comparator<VItem>{

    protected String itemType;

    /**
     * Sorts ascending by orderIndex; for example 3 against 5 gives -2, so lhs comes first. A null
     * index throws NullPointerException on unboxing.
     */
    @Override
    public int compare(VItem lhs, VItem rhs) {
        return lhs.getOrderIndex() - rhs.getOrderIndex();
    }

    private Integer orderIndex;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getItemType() {
        return itemType;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}

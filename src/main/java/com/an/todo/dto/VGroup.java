/*
 * A VItem holding an ordered list of child VItems, which may be tasks or further groups, plus a
 * name, a date with a date-set flag, a model flag and a parent group key for nesting. Every
 * instance, subclasses included, gets itemType GROUP from its initializer.
 */
package com.an.todo.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VGroup extends VItem {
    private List<VItem> items = new ArrayList<>();
    private Date dateTime;
    private String name;
    private String pk_key;
    private boolean isModel;
    private String parentGroupKey;
    private boolean isDateSet;

    {
        // Runs before any constructor body, so the tag is set however the group is built.
        itemType = "GROUP";
    }

    public void addItem(VItem item) {
        items.add(item);
    }

    public Date getDateTime() {
        return dateTime;
    }

    public List<VItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getParentGroupKey() {
        return parentGroupKey;
    }

    public String getPk_key() {
        return pk_key;
    }

    public boolean isDateSet() {
        return isDateSet;
    }

    public boolean isModel() {
        return isModel;
    }

    public void setDateSet(boolean dateSet) {
        isDateSet = dateSet;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Writes the same isModel field as setModel; either may be used.
     */
    public void setIsModel(boolean isModel) {
        this.isModel = isModel;
    }

    public void setItems(List<VItem> items) {
        this.items = items;
    }

    public void setModel(boolean model) {
        isModel = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentGroupKey(String parentGroupKey) {
        this.parentGroupKey = parentGroupKey;
    }

    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    @Override
    public String toString() {
        // Null parts print as the text null, so a group with neither date nor name gives "null
        // null".
        return dateTime + " " + name;
    }
}

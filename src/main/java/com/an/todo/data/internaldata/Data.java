/*
 * Holds the flat lists of groups and tasks that the export task fills and Gson turns into the JSON
 * file; the import task reads them back in the same shape.
 */
package com.an.todo.data.internaldata;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VTask;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private List<VGroup> vGroupList;
    private List<VTask> vTaskList;

    public List<VGroup> getGroups() {
        return vGroupList;
    }

    public List<VTask> getTasks() {
        return vTaskList;
    }

    public void setGroups(List<VGroup> vGroupList) {
        this.vGroupList = vGroupList;
    }

    public void setTaskList(List<VTask> vTaskList) {
        this.vTaskList = vTaskList;
    }
}

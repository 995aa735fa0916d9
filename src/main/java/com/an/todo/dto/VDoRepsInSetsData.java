/*
 * Holds a sets-and-reps exercise entry: a comment, a type key, its own key and an ordered list of
 * per-set VDoRepsInSetsSubData.
 */
package com.an.todo.dto;

import java.util.ArrayList;
import java.util.List;

public class VDoRepsInSetsData implements IVWorkoutExerciseData{

    private String pk_pkey;
    private String comment;
    private String fk_reps_in_sets_type_data;
    /**
     * Starts empty so addSetData works at once; the list keeps insertion order and accepts
     * duplicates.
     */
    private List<VDoRepsInSetsSubData> setDataList = new ArrayList<>();

    public void addSetData(VDoRepsInSetsSubData subData){
        setDataList.add(subData);
    }

    public String getComment() {
        return comment;
    }

    public String getFk_reps_in_sets_type_data() {
        return fk_reps_in_sets_type_data;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public List<VDoRepsInSetsSubData> getSubDataList() {
        return setDataList;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFk_reps_in_sets_type_data(String fk_reps_in_sets_type_data) {
        this.fk_reps_in_sets_type_data = fk_reps_in_sets_type_data;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }

    /**
     * Replaces the list by reference, so later addSetData calls append to the caller's list;
     * passing null makes addSetData throw NullPointerException.
     */
    public void setSubDataList(List<VDoRepsInSetsSubData> setDataList) {
        this.setDataList = setDataList;
    }
}

/*
 * Holds one timed exercise entry: a comment, a type key, its own key and a single
 * VDoExerciseAndTimeItSubData with the measured values.
 */
package com.an.todo.dto;

import f1.h_2;

import java.util.List;

public class VDoExerciseAndTimeItData implements IVWorkoutExerciseData {

    private String comment;
    private String fk_do_exercise_and_time_it_type_data;
    private String pk_pkey;
    private List<h_2> tasks;
    /**
     * One sub-data object per entry, unlike VDoRepsInSetsData, which keeps a list of per-set
     * entries.
     */
    private VDoExerciseAndTimeItSubData subData;

    public String getComment() {
        return comment;
    }

    public String getFk_do_exercise_and_time_it_type_data() {
        return fk_do_exercise_and_time_it_type_data;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public VDoExerciseAndTimeItSubData getSubData() {
        return subData;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFk_do_exercise_and_time_it_type_data(String fk_do_exercise_and_time_it_type_data) {
        this.fk_do_exercise_and_time_it_type_data = fk_do_exercise_and_time_it_type_data;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }

    /**
     * Stores the reference given, so later changes to that object show through getSubData.
     */
    public void setSubData(VDoExerciseAndTimeItSubData subData) {
        this.subData = subData;
    }
}

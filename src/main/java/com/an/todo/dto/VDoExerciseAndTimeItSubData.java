/*
 * Holds the measured values of one timed exercise: a float distance, a long duration, notes and
 * keys, with plain get and set access and no checks.
 */
package com.an.todo.dto;

public class VDoExerciseAndTimeItSubData implements IVWorkoutExerciseData {

    private String fk_workout_exercise_subdata;
    /**
     * Float, so fractional distances fit; no unit or range is enforced, and negative values are
     * stored as given.
     */
    private float distance;
    /**
     * Long with no unit fixed here; it defaults to 0 until set.
     */
    private long duration;
    private String notes;
    private String pk_pkey;

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public String getFk_workout_exercise_subdata() {
        return fk_workout_exercise_subdata;
    }

    public String getNotes() {
        return notes;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFk_workout_exercise_subdata(String fk_workout_exercise_subdata) {
        this.fk_workout_exercise_subdata = fk_workout_exercise_subdata;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }
}

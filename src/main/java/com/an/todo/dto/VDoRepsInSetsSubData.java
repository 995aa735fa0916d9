/*
 * Holds one set of a sets-and-reps entry: its set number, weight, repetition count, notes and key.
 */
package com.an.todo.dto;

public class VDoRepsInSetsSubData implements IVWorkoutExerciseData{

    private String pk_pkey;
    /**
     * Stored as given; nothing here keeps it unique or matched to the set's position in the parent
     * list.
     */
    private int setNr;
    private float weight;
    private int nrOfReps;
    private String notes;

    public String getNotes() {
        return notes;
    }

    public int getNrOfReps() {
        return nrOfReps;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public int getSetNr() {
        return setNr;
    }

    public float getWeight() {
        return weight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNrOfReps(int nrOfReps) {
        this.nrOfReps = nrOfReps;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }

    public void setSetNr(int setNr) {
        this.setNr = setNr;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}

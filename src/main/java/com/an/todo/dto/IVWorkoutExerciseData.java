/*
 * Marker type shared by the workout exercise data classes; it adds only Serializable to them.
 */
package com.an.todo.dto;

import java.io.Serializable;

public interface IVWorkoutExerciseData extends Serializable {

}

package f1;

/** Stand-in for the shrunk type f1.h_2 that VDoExerciseAndTimeItData lists; no job uses it. */
public class h_2 {
}

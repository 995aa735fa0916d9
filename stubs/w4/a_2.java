package w4;

/** Stand-in for the shrunk worker type w4.a_2 that app.work's factories return; no job uses it. */
public class a_2 {
}

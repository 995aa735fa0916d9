package app.work;

/** Stand-in for the shrunk worker parameters type app.work.e_2; no job uses it. */
public class e_2 {
}

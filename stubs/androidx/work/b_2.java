package androidx.work;

/** Stand-in for the shrunk WorkManager worker parameters type androidx.work.b_2; no job uses it. */
public class b_2 {
}

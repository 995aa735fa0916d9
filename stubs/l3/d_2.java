package l3;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (shrunk name l3.d_2): b = loaded,
 * a = failed (from u2.d_2).
 */
public abstract class d_2 extends u2.d_2<c_2> {
}

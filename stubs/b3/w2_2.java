package b3;

/**
 * Stand-in for Google Mobile Ads' internal AdError parcel (shrunk name b3.w2_2) that u2.a_2.d()
 * builds: code, message, domain, cause.
 */
public class w2_2 {
    public final int a;
    public final String b;
    public final String c;
    public final w2_2 d;

    /**
     * Unlike the real parcel, binder is dropped.
     */
    public w2_2(int code, String message, String domain, w2_2 cause, Object binder) {
        this.a = code;
        this.b = message;
        this.c = domain;
        this.d = cause;
    }
}

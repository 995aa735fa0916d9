package r3;

/** Stand-in for a Google Mobile Ads internal named long value (shrunk name r3.d_2) that u2.d0_2 holds. */
public class d_2 {
    public final String a;
    public final long b;

    public d_2(String name, long value) {
        this.a = name;
        this.b = value;
    }
}

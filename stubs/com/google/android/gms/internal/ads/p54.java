package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name p54): b = check not null. */
public class p54 {
    public static Object b(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

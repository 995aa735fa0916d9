package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name i91) that ll1 builds; no member is used. */
public class i91 {
    public i91(am1 a, xb3 b) {
    }
}

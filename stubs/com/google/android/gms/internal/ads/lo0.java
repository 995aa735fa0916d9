package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name lo0) that oo0 builds; no member is used. */
public class lo0 {
    lo0(Object a, Object b) {
    }
}

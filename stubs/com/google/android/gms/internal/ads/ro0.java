package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name ro0): E(owner) gives the value oo0 builds an lo0 from. */
public class ro0 {
    static Object E(ro0 owner) {
        return owner;
    }
}

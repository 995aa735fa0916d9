package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name am1); no member is used. */
public class am1 {
}

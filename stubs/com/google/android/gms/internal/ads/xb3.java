package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name xb3); no member is used. */
public interface xb3 {
}

package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name tf0): holds the xb3 instance a. */
public class tf0 {
    public static final xb3 a = new xb3() {
    };
}

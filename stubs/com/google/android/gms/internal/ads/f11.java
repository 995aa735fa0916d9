package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name f11); f() gives the mo2 that l11 provides. */
public class f11 {
    public mo2 f() {
        return null;
    }
}

package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name nl): the app open ad load callback interface that ll implements. */
public interface nl {
    void J(int value);

    void z3(kl value);

    void i5(b3.w2_2 value);
}

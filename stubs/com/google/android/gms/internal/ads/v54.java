package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name v54): a provider, b() = get. */
public interface v54 {
    Object b();
}

package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal class (shrunk name h54): a provider, b() = get. */
public interface h54 {
    Object b();
}

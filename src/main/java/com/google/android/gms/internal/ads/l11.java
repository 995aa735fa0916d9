/*
 * Holds one f11 and returns the result of its f() from both a() and b(), b() typed as Object.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements h54 {
    private final f11 a;

    public l11(f11 a) {
        this.a = a;
    }

    public final mo2 a() {
        return this.a.f();
    }

    @Override
    public final Object b() {
        return this.a.f();
    }
}

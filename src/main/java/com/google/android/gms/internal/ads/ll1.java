/*
 * Each b() call builds a new i91 from a.b() cast to am1 and the static tf0.a, which is first
 * passed to p54.b.
 */
package com.google.android.gms.internal.ads;

public final class ll1 implements h54 {
    private final v54 a;
    private final v54 b;

    public ll1(v54 a, v54 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Object b() {
        am1 instance = (am1) this.a.b();
        xb3 dependency = tf0.a;
        p54.b(dependency);
        return new i91(instance, dependency);
    }
}

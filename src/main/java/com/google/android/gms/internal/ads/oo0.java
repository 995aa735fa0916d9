/*
 * Keeps one ro0 and on each b() call returns a new lo0 built from ro0.E(owner) and null.
 */
package com.google.android.gms.internal.ads;

final class oo0 implements v54 {
    final ro0 a;

    oo0(ro0 owner) {
        this.a = owner;
    }

    @Override
    public final Object b() {
        ro0 owner = this.a;
        return new lo0(ro0.E(owner), null);
    }
}

/*
 * Sends calls through the given IBinder under a fixed interface descriptor: each method obtains a
 * Parcel from a(), writes its one argument into it, and passes it to J0 with a code, 1 for z3, 2
 * for J and 3 for i5.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

public final class ll extends gj implements nl {
    ll(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }

    @Override
    public final void J(int value) {
        Parcel parcel = a();
        parcel.writeInt(value);
        J0(2, parcel);
    }

    @Override
    public final void z3(kl value) {
        Parcel parcel = a();
        ij.f(parcel, value);
        J0(1, parcel);
    }

    @Override
    public final void i5(b3.w2_2 value) {
        Parcel parcel = a();
        ij.d(parcel, value);
        J0(3, parcel);
    }
}

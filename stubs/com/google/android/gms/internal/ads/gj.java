package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Stand-in for a Google Mobile Ads internal class (shrunk name gj): the base of a remote interface proxy; a() = a new parcel for a call, J0(code, parcel) =
 * make the call (here the parcel is only recycled).
 */
public class gj {
    protected gj(IBinder remote, String descriptor) {
    }

    protected final Parcel a() {
        return Parcel.obtain();
    }

    protected final void J0(int code, Parcel parcel) {
        parcel.recycle();
    }
}

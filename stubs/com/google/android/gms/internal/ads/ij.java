package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.Parcel;

/** Stand-in for a Google Mobile Ads internal class (shrunk name ij): parcel helpers; f = write a remote object, d = write a value (dropped here). */
public class ij {
    public static void f(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void d(Parcel parcel, Object value) {
    }
}

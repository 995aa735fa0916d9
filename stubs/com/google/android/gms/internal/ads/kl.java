package com.google.android.gms.internal.ads;

import android.os.IInterface;

/** Stand-in for a Google Mobile Ads internal class (shrunk name kl): a remote object that ll writes into a parcel. */
public interface kl extends IInterface {
}

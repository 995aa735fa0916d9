package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.appopen.AppOpenAds;
import b3.t2_2;

/** Stand-in for a Google Mobile Ads internal class (shrunk name sl): the app open ad load that AppOpenAdLoader runs; a() loads no ad. */
public class sl {
    public sl(Context context, String adUnitId, t2_2 request, int orientation, AppOpenAds.LoadCallback callback) {
    }

    /**
     * The callback is never called here.
     */
    public void a() {
    }
}

package l3;

import android.app.Activity;
import android.content.Context;

import u2.f_2;
import u2.l_2;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (shrunk name l3.c_2): b(..) = load, which loads
 * no ad and tells the callback at once that none was found; show(activity).
 */
public abstract class c_2 {
    public static void b(Context context, String adUnitId, f_2 request, d_2 callback) {
        callback.a(new l_2(3, "No ad: the ads stand-in loads none", "com.google.android.gms.ads"));
    }

    public abstract void show(Activity activity);
}

package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for a Google Mobile Ads internal class (shrunk name f80): c(context) = the crash reporter, a(error, tag) = report; here it logs. */
public class f80 {
    public static f80 c(Context context) {
        return new f80();
    }

    public void a(Throwable error, String tag) {
        Log.w(tag, error);
    }
}

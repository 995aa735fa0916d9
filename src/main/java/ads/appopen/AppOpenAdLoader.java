/*
 * Runnable that holds a context, ad unit id, request provider, orientation and load callback, and
 * when run passes them, with the result of requestProvider.a(), to a new sl and calls its a().
 */
package ads.appopen;

import android.content.Context;

import com.google.android.gms.internal.ads.f80;
import com.google.android.gms.internal.ads.sl;

import u2.f_2;

public final class AppOpenAdLoader implements Runnable {
  public final Context context;
  public final String adUnitId;
  public final f_2 requestProvider;
  public final int orientation;
  public final AppOpenAds.LoadCallback callback;

  public AppOpenAdLoader(Context context, String adUnitId, f_2 requestProvider, int orientation, AppOpenAds.LoadCallback callback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.requestProvider = requestProvider;
    this.orientation = orientation;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Only IllegalStateException is caught and handed to f80 under the "AppOpenAd.load" label; any
    // other exception leaves run().
    try {
      new sl(context, adUnitId, requestProvider.a(), orientation, callback).a();
    } catch (IllegalStateException e) {
      f80.c(context).a(e, "AppOpenAd.load");
    }
  }
}

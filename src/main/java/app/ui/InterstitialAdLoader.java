/*
 * Keeps at most one interstitial in interstitialAd. loadInterstitial requests one only while none
 * is held, the two callbacks store or clear it and reset loading, and showAd consumes it. isLoaded
 * lets callers check before showing.
 */
package app.ui;

import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import base.AppBaseActivity;
import settings.AppSettings2;

public class InterstitialAdLoader {
    private  int loadAttempts = 0;
    private final AppBaseActivity activity;
    private l3.c_2 interstitialAd;
    private final AppSettings2 adPrefs;
    boolean loading;

    public InterstitialAdLoader(AppBaseActivity activity, AppSettings2 adPrefs) {
        this.activity = activity;
        this.adPrefs = adPrefs;
    }


    public void loadInterstitial() {
        // Only request an ad while none is held.
        if (interstitialAd == null) {
            // loading stays true until either callback below runs.
            loading = true;
            u2.f_2 adRequest = new u2.f_2.a_2()
                    .b(AdMobAdapter.class, AdRequestBundles.buildAdRequestExtras(activity))
                    .c();
            // Debug mode swaps in a fixed unit id instead of AdUnitIds.getInterstitialAdUnitId();
            // the request carries the AdRequestBundles extras for AdMobAdapter.
            l3.c_2.b(activity, adPrefs.isDebugMode() ? "ca-app-pub-3940256099942544/1033173712" : AdUnitIds.getInterstitialAdUnitId(),
                            adRequest,
                            new l3.d_2() {
                                @Override
                                public void a(u2.l_2 adError) {
                                    Log.d(TAG, adError.c());
                                    interstitialAd = null;
                                    loading = false;
                                }

                                @Override
                                public void b(l3.c_2 ad) {
                                    interstitialAd = ad;
                                    Log.d(TAG, "onAdLoaded");
                                    loading = false;
                                }
                            });
        }
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    /**
     * Shows the held interstitial once; the next loadInterstitial call requests a new one.
     */
    public void showAd() {
        // Call only after isLoaded() returns true; with nothing held, this line throws
        // NullPointerException.
        interstitialAd.show(activity);
        interstitialAd = null;
    }



    private static final String TAG = "x1.r";
}

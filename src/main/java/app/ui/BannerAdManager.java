/*
 * Sizes, configures and loads a banner ad view into a layout container. loadBanner takes the size
 * from getAdSize and the unit id from debug mode or AdUnitIds. It then builds a request carrying
 * the AdRequestBundles extras for AdMobAdapter, puts the view in the container and passes the
 * request to bannerAd.b. getBannerHeight is a separate lookup by screen height.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

import base.AppBaseActivity;
import settings.AppSettings2;
import app.todo.util.CalendarViews;

public class BannerAdManager {
    private AppBaseActivity activity;
    private AppSettings2 adPrefs;

    public BannerAdManager(AppBaseActivity activity, AppSettings2 adPrefs) {
        this.activity = activity;
        this.adPrefs = adPrefs;
    }

    public void clearBanner(LinearLayout adContainer) {

        adContainer.removeAllViews();
    }


    public void loadBanner(u2.h_2 bannerAd, LinearLayout adContainer) {

        bannerAd.setAdSize(getAdSize(activity));
        // Debug mode swaps in a fixed id instead of AdUnitIds.getBannerAdUnitId().
        bannerAd.setAdUnitId(adPrefs.isDebugMode() ? "ca-app-pub-3940256099942544/6300978111" : AdUnitIds.getBannerAdUnitId());

        // Create an ad request.
        u2.f_2 adRequest = new u2.f_2.a_2()
                .b(AdMobAdapter.class, AdRequestBundles.buildAdRequestExtras(activity))
                .c();


        // Clearing first leaves the banner as the container's only child and detaches it if it was
        // already there, so addView does not fail on a view that already has a parent.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        bannerAd.b(adRequest);
    }

    public static u2.g_2 getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Width in dp: 1080 px at density 2.625 gives 411.43, which the int cast below truncates
        // to 411 before it goes to u2.g_2.a.
        float adWidth = adWidthPixels / density;

        return u2.g_2.a(activity, (int) adWidth);
    }

    public static int getBannerHeight(Activity activity) {
        int bannerHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int height = outSize.y;
        // Three bands by screen height in px, compared against dpToPx(400) and dpToPx(720). Up to
        // the first gives dpToPx(32), up to the second gives dpToPx(50), and anything above gives
        // dpToPx(90).
        if (height <= CalendarViews.dpToPx(activity, 400)) {
            bannerHeight = CalendarViews.dpToPx(activity, 32);
        } else if (height > CalendarViews.dpToPx(activity, 400)
                && height <= CalendarViews.dpToPx(activity, 720)) {
            bannerHeight = CalendarViews.dpToPx(activity, 50);
        } else if (height > CalendarViews.dpToPx(activity, 720)) {
            bannerHeight = CalendarViews.dpToPx(activity, 90);
        }
        return bannerHeight;
    }
}

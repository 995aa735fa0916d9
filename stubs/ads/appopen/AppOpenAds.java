package ads.appopen;

/**
 * Stand-in for Google Mobile Ads' AppOpenAd, which AppOpenAdLoader names; LoadCallback = its
 * load callback (b = loaded, a = failed).
 */
public abstract class AppOpenAds {
    public abstract static class LoadCallback extends u2.d_2<AppOpenAds> {
    }
}

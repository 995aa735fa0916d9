/*
 * Supplies the fixed ad unit ids that banner and interstitial loading use outside debug mode.
 */
package app.ui;

public abstract class AdUnitIds {
    public static String getInterstitialAdUnitId() {
        return "ca-app-pub-0000000000000000/2222222222";
    }

    public static String getBannerAdUnitId() {
        return "ca-app-pub-0000000000000000/1111111111";
    }
}

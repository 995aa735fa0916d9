package app.billing;

import android.app.Activity;

import listeners.ConsentListener;
import listeners.PriceCallback;

/* Purchase service:
 *   - check service connection
 *   - make price call
 *   - make purchase call
 *
 * Purchase status is saved to storage.
 * This service can read from it and determine if ads should be shown, it also makes the purchase price call
 *
 */
public interface PurchaseManager {
    /**
     * Invoked by the implementation once a purchase has been stored as unlocked.
     */
    interface UnlockCallback {
        public void onUnlocked();
    }
    public void setUnlockCallback(UnlockCallback unlockCallback);
    public void restorePurchases();
    public void setStatusListener(ConsentListener statusListener);
    public boolean shouldShowAds();
    // call this method #initialize() first
    public void startPurchase();
    public void loadPrice(PriceCallback priceCallback);
    /**
     * Must run before any other call that talks to the billing client.
     */
    public void initialize();
    public boolean isPurchased();
    /**
     * True while the billing client is connected.
     */
    public boolean isReady();
    /**
     * The activity that toasts and billing flows attach to.
     */
    public void setActivity(Activity activity);
}

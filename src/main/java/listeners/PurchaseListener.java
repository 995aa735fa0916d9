/*
 * A no-argument signal; the receiver starts the purchase flow itself.
 */
package listeners;

/** Told when the user asked to buy the premium version. */
public interface PurchaseListener {
    void onPurchaseClicked();
}

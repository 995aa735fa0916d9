/*
 * Carries one purchase flag, set at construction and read back through isPurchased.
 */
package app.events;

/**
 * Carries the purchase state to store.
 */
public class PurchaseStateEvent {
    private final boolean purchased;

    public PurchaseStateEvent(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isPurchased() {
        return purchased;
    }
}

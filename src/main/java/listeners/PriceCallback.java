/*
 * The price arrives already formatted for display, so it can be shown as it is.
 */
package listeners;

/** Receives the formatted price of the subscription. */
public interface PriceCallback {
    void onPriceLoaded(String price);
}

package f2;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener (shrunk name f2.d_2): a() = setup
 * finished, b() = service disconnected.
 */
public interface d_2 {
    void a(com.android.billingclient.api.d_2 billingResult);

    void b();
}

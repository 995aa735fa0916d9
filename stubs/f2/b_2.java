package f2;

import com.android.billingclient.api.d_2;

/** Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (shrunk name f2.b_2). */
public interface b_2 {
    void a(d_2 billingResult);
}

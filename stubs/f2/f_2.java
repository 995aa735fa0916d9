package f2;

import java.util.List;

import com.android.billingclient.api.d_2;

/** Stand-in for Google Play Billing's PurchasesResponseListener (shrunk name f2.f_2). */
public interface f_2 {
    void a(d_2 billingResult, List purchases);
}

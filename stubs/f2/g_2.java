package f2;

import java.util.List;

import com.android.billingclient.api.d_2;

/** Stand-in for Google Play Billing's PurchasesUpdatedListener (shrunk name f2.g_2). */
public interface g_2 {
    void a(d_2 billingResult, List purchases);
}

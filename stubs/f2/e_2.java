package f2;

import java.util.List;

import com.android.billingclient.api.d_2;

/** Stand-in for Google Play Billing's ProductDetailsResponseListener (shrunk name f2.e_2). */
public interface e_2 {
    void a(d_2 billingResult, List productDetailsList);
}

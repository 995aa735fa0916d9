package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.events.PurchaseStateEvent;
import repository.RepositoryProvider;
import settings.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The premium purchase through PurchaseManagerImpl, the billing stand-in and the stored state. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    private PurchaseManager manager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager manager = new PurchaseManagerImpl(activity, RepositoryProvider.getRepository(), new SettingsStore(activity));
        manager.initialize();
        return manager;
    }

    @After
    public void resetBilling() {
        a_2.reset();
    }

    @Test
    public void premiumComesFromTheStoredStateAndRestoreClearsItWhenBillingHoldsNone() throws Exception {
        PurchaseManager manager = manager();
        assertFalse(manager.isPurchased());

        RepositoryProvider.getRepository().savePurchaseState(new PurchaseStateEvent(true));
        assertTrue(manager.isPurchased());

        boolean[] told = {false};
        manager.setStatusListener(() -> told[0] = true);
        manager.restorePurchases();
        assertFalse(manager.isPurchased());
        assertTrue(told[0]);
    }

    @Test
    public void purchaseFromTheBillingFlowFailsTheSignatureCheckAndUnlocksNothing() {
        a_2.purchases.add(new Purchase("{\"productId\":\"monthly_subscription\"}", "c2lnbmF0dXJl",
                Collections.singletonList("monthly_subscription"), 1, "token", false));
        PurchaseManager manager = manager();
        manager.setUnlockCallback(() -> fail("unlocked"));

        manager.startPurchase();

        assertEquals("monthly_subscription",
                a_2.launchedFlows.get(0).productDetailsParams.get(0).productDetails.b());
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isPurchased());
    }

    @Test
    public void subscriptionPriceReachesTheCallback() {
        String[] price = new String[1];
        manager().loadPrice(loaded -> price[0] = loaded);
        assertEquals(a_2.DEFAULT_PRICE, price[0]);
    }
}

/*
 * Robolectric tests that build a PurchaseManagerImpl over a live activity, the shared repository
 * and a SettingsStore, then drive it only through the PurchaseManager interface. Each test runs
 * after Shell.freshData and builds its own manager. One test reads premium from the stored state
 * and clears it by restoring; the other starts a purchase whose signature does not verify.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.an.todo.ui.activities.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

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
        // setup() drives the activity through create, start and resume, so the manager is handed a
        // running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager manager = new PurchaseManagerImpl(activity, RepositoryProvider.getRepository(), new SettingsStore(activity));
        manager.initialize();
        return manager;
    }

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
    }

    @Test
    public void premiumComesFromTheStoredStateAndRestoreClearsItWhenBillingHoldsNone() throws Exception {
        PurchaseManager manager = manager();
        assertFalse(manager.isPurchased());

        Shell.premium();
        assertTrue(manager.isPurchased());

        boolean[] told = {false};
        // The flag lives in an array because a lambda cannot assign a local variable, only change
        // what that variable refers to.
        manager.setStatusListener(() -> told[0] = true);
        // Billing holds no purchase, so the restore drops the premium that Shell.premium stored
        // and calls the status listener.
        manager.restorePurchases();
        assertFalse(manager.isPurchased());
        assertTrue(told[0]);
    }

    @Test
    public void purchaseFromTheBillingFlowFailsTheSignatureCheckAndUnlocksNothing() {
        // Queued in a_2.purchases before the manager is built, so it is already there when
        // startPurchase runs.
        a_2.purchases.add(new Purchase("{\"productId\":\"monthly_subscription\"}", "c2lnbmF0dXJl",
                Collections.singletonList("monthly_subscription"), 1, "token", false));
        PurchaseManager manager = manager();
        // Any unlock fails the test at once, so reaching the asserts below also proves that
        // nothing was unlocked.
        manager.setUnlockCallback(() -> fail("unlocked"));

        manager.startPurchase();

        // The first flow launched must ask for the monthly_subscription product.
        assertEquals("monthly_subscription",
                a_2.launchedFlows.get(0).productDetailsParams.get(0).productDetails.b());
        // The rejected purchase shows only as this toast, and isPurchased stays false.
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isPurchased());
    }
}

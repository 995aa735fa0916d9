package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (shrunk name api.a_2), with the members
 * app.billing.PurchaseManagerImpl calls. It talks to no store: it connects at once, and every
 * listener is answered synchronously, before the call returns. Product queries are answered from
 * {@link #products}, purchase queries and launched flows from {@link #purchases}; tests fill these
 * lists through their own calls and call {@link #reset()} afterwards. By default the store sells
 * one product, "monthly_subscription" ("subs") at {@link #DEFAULT_PRICE}, and holds no purchase,
 * so every user is unpaid.
 */
public class a_2 {
    /** The formatted price of the default "monthly_subscription" product. */
    public static final String DEFAULT_PRICE = "€1.99";

    /** Test hook: the products the store sells. */
    public static final List<e_2> products = new ArrayList<>();
    /** Test hook: the purchases the store holds; empty unless a test adds one. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** Test hook: the parameters of every billing flow launched, oldest first. */
    public static final List<c_2> launchedFlows = new ArrayList<>();

    static {
        reset();
    }

    /** Test hook: back to the default store (one product, no purchase, no flow launched). */
    public static void reset() {
        products.clear();
        purchases.clear();
        launchedFlows.clear();
        products.add(new e_2("monthly_subscription", "subs",
                Collections.singletonList(new e_2.d_2("offer-token",
                        new e_2.c_2(Collections.singletonList(
                                new e_2.b_2(DEFAULT_PRICE)))))));
    }

    /** Stands in for BillingClient.Builder: b() = enablePendingPurchases, c() = setListener, a() = build. */
    public static class Builder {
        private f2.g_2 listener;

        public Builder b() {
            return this;
        }

        public Builder c(f2.g_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a() {
            // Unlike the real build, which throws without a purchases listener, a null listener is
            // allowed here.
            return new a_2(listener);
        }
    }

    /** newBuilder(context). */
    public static Builder d(Context context) {
        return new Builder();
    }

    private final f2.g_2 listener;
    private boolean connected;

    private a_2(f2.g_2 listener) {
        this.listener = listener;
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    /** isReady: true once startConnection has run. */
    public boolean b() {
        return connected;
    }

    /** startConnection: connects at once and tells the listener. */
    public void g(f2.d_2 stateListener) {
        connected = true;
        // The real client reports setup later and off this call; here the listener runs before g
        // returns and never fails or disconnects.
        stateListener.a(ok());
    }

    /**
     * launchBillingFlow: records the flow, then hands the purchases the store holds to the
     * purchases listener, as a completed flow would; with none held nothing comes back.
     */
    public d_2 c(Activity activity, c_2 params) {
        launchedFlows.add(params);
        // The real client shows a purchase screen and reports every outcome, cancellation
        // included, to the purchases listener; here nothing is shown, and with no purchases the
        // listener is never called.
        if (!purchases.isEmpty() && listener != null) {
            listener.a(ok(), new ArrayList<>(purchases));
        }
        return ok();
    }

    /** queryProductDetailsAsync: the products matching the requested ids and types. */
    public void e(f_2 params, f2.e_2 detailsListener) {
        List<e_2> found = new ArrayList<>();
        for (f_2.b_2 wanted : params.products) {
            for (e_2 product : products) {
                if (product.b().equals(wanted.productId) && product.type.equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        detailsListener.a(ok(), found);
    }

    /** queryPurchasesAsync: the held purchases whose first product is sold with the given type. */
    public void f(f2.h_2 params, f2.f_2 purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (e_2 product : products) {
                if (product.b().equals(purchase.b().get(0)) && product.type.equals(params.productType)) {
                    found.add(purchase);
                }
            }
        }
        purchasesListener.a(ok(), found);
    }

    /** acknowledgePurchase: always succeeds. */
    public void a(f2.a_2 params, f2.b_2 acknowledgeListener) {
        acknowledgeListener.a(ok());
    }
}

package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's ProductDetails (shrunk name api.e_2): b() = product id,
 * d() = subscription offers (d_2: a() = offer token, b() = pricing phases); c_2 = the pricing
 * phases (a() = their list); b_2 = one pricing phase (a() = formatted price).
 */
public class e_2 {
    private final String productId;
    final String type;
    private final List<d_2> offers;

    public e_2(String productId, String type, List<d_2> offers) {
        this.productId = productId;
        this.type = type;
        this.offers = offers;
    }

    public String b() {
        return productId;
    }

    /**
     * The real class gives null here for in-app products; this stub returns the list it was built
     * with.
     */
    public List<d_2> d() {
        return offers;
    }

    public static class d_2 {
        private final String offerToken;
        private final c_2 pricingPhases;

        public d_2(String offerToken, c_2 pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return offerToken;
        }

        public c_2 b() {
            return pricingPhases;
        }
    }

    public static class c_2 {
        private final List<b_2> phases;

        public c_2(List<b_2> phases) {
            this.phases = phases;
        }

        public List<b_2> a() {
            return phases;
        }
    }

    public static class b_2 {
        private final String formattedPrice;

        public b_2(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}

package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingFlowParams (shrunk name api.c_2): a() = newBuilder,
 * builder b(list) = setProductDetailsParamsList, a() = build; nested b_2 = ProductDetailsParams,
 * built with c(details) = setProductDetails, b(token) = setOfferToken, a() = build.
 */
public class c_2 {
    /** The products of the flow. */
    public final List<b_2> productDetailsParams;

    private c_2(List<b_2> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> productDetailsParams;

        public Builder b(List<b_2> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        /**
         * Unlike the real build, a missing or empty product list is accepted here.
         */
        public c_2 a() {
            return new c_2(productDetailsParams);
        }
    }

    public static class b_2 {
        /** The product bought and the offer chosen (null for an in-app product). */
        public final e_2 productDetails;
        public final String offerToken;

        private b_2(e_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private e_2 productDetails;
            private String offerToken;

            public Builder c(e_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * The real build requires product details, and an offer token for subscriptions; none
             * is checked here.
             */
            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}

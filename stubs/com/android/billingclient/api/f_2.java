package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's QueryProductDetailsParams (shrunk name api.f_2): a() =
 * newBuilder, builder b(list) = setProductList, a() = build; nested b_2 = Product, built with
 * b(id) = setProductId, c(type) = setProductType, a() = build.
 */
public class f_2 {
    final List<b_2> products;

    private f_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        /**
         * Unlike the real build, empty, null or mixed-type lists are accepted.
         */
        public f_2 a() {
            return new f_2(products);
        }
    }

    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * Unset id or type is accepted here, unlike the real build.
             */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}

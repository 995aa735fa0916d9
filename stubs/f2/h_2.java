package f2;

/**
 * Stand-in for Google Play Billing's QueryPurchasesParams (shrunk name f2.h_2): a() =
 * newBuilder, builder b(type) = setProductType, a() = build.
 */
public class h_2 {
    public final String productType;

    private h_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public h_2 a() {
            // Unlike the real build, an unset type is accepted here.
            return new h_2(productType);
        }
    }
}

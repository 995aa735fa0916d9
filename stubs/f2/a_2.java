package f2;

/**
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams (shrunk name f2.a_2): b() =
 * newBuilder, builder b(token) = setPurchaseToken, a() = build.
 */
public class a_2 {
    public final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            // Unlike the real build, a missing token is accepted here.
            return new a_2(purchaseToken);
        }
    }
}

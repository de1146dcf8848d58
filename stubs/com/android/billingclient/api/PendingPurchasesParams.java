/* Stand-in for the Google Play Billing Library (not served by any registry): it answers unpaid; no purchase is owned and a purchase flow ends cancelled unless a test's own call recorded a purchase. */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}

/* Stand-in for the Google Play Billing Library (not served by any registry): it answers unpaid; no purchase is owned and a purchase flow ends cancelled unless a test's own call recorded a purchase. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    public Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Real purchases never change. Here, acknowledging flips this flag in place.
     */
    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}

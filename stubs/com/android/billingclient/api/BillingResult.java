/* Stand-in for the Google Play Billing Library (not served by any registry): it answers unpaid; no purchase is owned and a purchase flow ends cancelled unless a test's own call recorded a purchase. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

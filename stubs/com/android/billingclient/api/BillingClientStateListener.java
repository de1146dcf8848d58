/* Stand-in for the Google Play Billing Library (not served by any registry): it answers unpaid; no purchase is owned and a purchase flow ends cancelled unless a test's own call recorded a purchase. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}

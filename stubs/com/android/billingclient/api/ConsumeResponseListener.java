/*
 * Stand-in for Play Billing's ConsumeResponseListener: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

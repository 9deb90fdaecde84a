/*
 * Stand-in for Play Billing's BillingClientStateListener: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

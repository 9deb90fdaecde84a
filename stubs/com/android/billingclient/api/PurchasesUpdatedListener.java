/*
 * Stand-in for Play Billing's PurchasesUpdatedListener: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

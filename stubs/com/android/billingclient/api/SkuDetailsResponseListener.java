/*
 * Stand-in for Play Billing's SkuDetailsResponseListener: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

/*
 * Stand-in for Play Billing's Purchase: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

/**
 * Nothing here makes one: the stand-in reports no purchase.
 */
public class Purchase {
    private final int purchaseState;
    private final String purchaseToken;

    Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}

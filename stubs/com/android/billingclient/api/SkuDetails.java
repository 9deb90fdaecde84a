/*
 * Stand-in for Play Billing's SkuDetails: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

/**
 * Nothing here makes one: the stand-in lists no product.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}

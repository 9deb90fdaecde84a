/*
 * Stand-in for Play Billing's SkuDetailsParams: there is no store here, so billing always answers unpaid.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setType(String type) {
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder: a plain request that
 * carries nothing, for the AdView stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves: just the members the app
 * calls. It has no ad network behind it, so every load ends in onAdFailedToLoad (no fill) on the main thread.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

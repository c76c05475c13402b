/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves: just the members the app
 * calls. It has no ad network behind it, so every load ends in onAdFailedToLoad (no fill) on the main thread.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

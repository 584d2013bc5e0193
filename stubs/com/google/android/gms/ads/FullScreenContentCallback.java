/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): told when a
 * full-screen ad shows, fails to show or is dismissed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' full-screen ad callback: the ad service is not rebuilt here. */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialization listener: the ad service is not rebuilt here. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

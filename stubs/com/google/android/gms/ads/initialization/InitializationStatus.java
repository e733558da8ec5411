package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialization status: the ad service is not rebuilt here. */
public interface InitializationStatus {
}

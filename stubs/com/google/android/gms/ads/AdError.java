package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad error: the ad service is not rebuilt here. */
public class AdError {
}

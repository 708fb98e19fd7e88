package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad event listener (Google Mobile Ads), not the real SDK.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

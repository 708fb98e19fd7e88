package com.brimera.sdk.fb;

/**
 * Stand-in for the Facebook Audience Network ad listener, not the real SDK.
 */
public interface FacebookAdListener {
    void onAdLoaded(FacebookAdItem ad);

    void onAdClicked(FacebookAdItem ad);

    void onError(FacebookAdItem ad, FacebookAdError adError);
}

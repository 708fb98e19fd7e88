package com.brimera.sdk;

/**
 * Events of a mediated ad (ABBannerAd and the network wrappers).
 */
public interface SplashAdListener {
    public void onShow();

    public void onClose();

    public void onFail();

    public void onClick();
}

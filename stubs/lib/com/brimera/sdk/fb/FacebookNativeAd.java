package com.brimera.sdk.fb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Audience Network native ad, not the real SDK: it reaches nothing
 * outside. loadAd takes the ad that the mediation reply carries for it under content.fbAd
 * (title, body, callToAction, imageUrl) and reports an error when the reply carries none.
 * Callbacks come on the main thread, as the network's do.
 */
public class FacebookNativeAd implements FacebookAdItem {
    private final String placementId;
    private FacebookAdListener listener;
    private JSONObject ad;

    public FacebookNativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(FacebookAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject content = response == null ? null : response.optJSONObject("content");
                ad = content == null ? null : content.optJSONObject("fbAd");
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError(FacebookNativeAd.this, new FacebookAdError("No fill for " + placementId));
                } else {
                    listener.onAdLoaded(FacebookNativeAd.this);
                }
            }
        });
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getBody() {
        return ad.optString("body");
    }

    public String getCallToAction() {
        return ad.optString("callToAction");
    }

    public String getImageUrl() {
        return ad.optString("imageUrl");
    }

    /**
     * A click on the view is reported to the listener.
     */
    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(FacebookNativeAd.this);
                }
            }
        });
    }
}

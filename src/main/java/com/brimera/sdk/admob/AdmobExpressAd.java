/*
 * Adapts an AdMob AdView to the AdNetwork calls. init builds the view and sets its ad unit from
 * the server reply, setSize and load then act on that view, and load forwards the AdMob callbacks
 * to the SplashAdListener. init must run first, since adView is null until then.
 */
package com.brimera.sdk.admob;

import android.content.Context;
import android.view.View;

import com.brimera.sdk.SplashAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

/**
 * AdMob's ad view as an AdNetwork. The ad unit comes from the reply's content.admobExpressId.
 */
public class AdmobExpressAd implements AdNetwork {
    private AdView adView;
    private SplashAdListener listener;

    @Override
    public void init(Context context, JSONObject response) {
        adView = new AdView(context);
        JSONObject content = response.optJSONObject("content");
        // Without a content object the ad unit id is left unset.
        if (content != null) {
            adView.setAdUnitId(content.optString("admobExpressId"));
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void setSize(int width, int height) {
        adView.setAdSize(new AdSize(width, height));
    }

    @Override
    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        // The listener field is read each time a callback fires, so a listener set after load
        // still gets later events, and a null listener drops them. Opening the ad is reported as a
        // click.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onShow();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onFail();
            }

            @Override
            public void onAdOpened() {
                if (listener != null) listener.onClick();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onClose();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}

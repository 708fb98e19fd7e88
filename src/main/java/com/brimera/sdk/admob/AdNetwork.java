package com.brimera.sdk.admob;

import android.content.Context;
import android.view.View;

import com.brimera.sdk.SplashAdListener;

import org.json.JSONObject;

/**
 * An ad network that ABBannerAd loads into its container.
 */
public interface AdNetwork {
    public void init(Context context, JSONObject response);

    public View getView();

    public void setSize(int width, int height);

    public void setListener(SplashAdListener listener);

    public void load();
}

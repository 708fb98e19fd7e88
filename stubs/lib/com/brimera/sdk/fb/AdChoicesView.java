package com.brimera.sdk.fb;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network AdChoices icon, not the real SDK: an empty view.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, FacebookNativeAd nativeAd) {
        super(context);
    }
}

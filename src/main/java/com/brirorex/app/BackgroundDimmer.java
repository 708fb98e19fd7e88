/*
 * Dims the whole activity window by setting the window's alpha attribute to half or full opacity.
 */
package com.brirorex.app;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dims the activity window behind a popup, and restores it.
 */
public class BackgroundDimmer {
    /**
     * A Context that is not an Activity, such as the Application, is ignored without any error.
     */
    public static void setDimmed(Context context, boolean dimmed) {
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = dimmed ? 0.5f : 1f;
        ((Activity) context).getWindow().setAttributes(params);
    }
}

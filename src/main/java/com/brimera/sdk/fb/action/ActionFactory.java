package com.brimera.sdk.fb.action;

import android.content.Context;
import android.net.Uri;

/**
 * Creates an action that will result in a click being performed per a URI
 */
public class ActionFactory {

    /**
     * The URI authority picks the action: "store" with a video_url gives a video store action, and
     * an unknown authority gives null.
     */
    public static ClickAction create(final Context context, final Uri uri) {
        String type = uri.getAuthority();
        String videoUrl = uri.getQueryParameter("video_url");
        if ("store".equals(type)) {
            if (videoUrl != null) {
                return new VideoStoreAction(context, uri);
            }
            return new StoreAction(context, uri);
        } else if ("open_link".equals(type)) {
            return new OpenLinkAction(context, uri);
        } 
        return null;
    }
}

package com.brimera.sdk.fb.action;

import android.content.Context;
import android.net.Uri;

public class VideoStoreAction extends StoreAction {
    private static final String TAG = VideoStoreAction.class.getSimpleName();

    private final Uri uri;
    private final Context context;

    public VideoStoreAction(Context context, Uri uri) {
        super(context, uri);
        this.context = context;
        this.uri = uri;
    }

    /**
     * Replaces the inherited store behaviour with nothing, so no click report is sent either.
     */
    @Override
    public void perform() {
        // No action is performed for store links that carry a video url.
    }
}

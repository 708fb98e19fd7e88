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

    @Override
    public void perform() {
        super.perform();
    }
}

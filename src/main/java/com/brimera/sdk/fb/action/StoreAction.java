/*
 * Click action that reports the click and then opens the store page for the uri's store_id
 * parameter, logging instead of throwing when no activity can handle the link.
 */
package com.brimera.sdk.fb.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens the app store page of the app named by the store_id query parameter.
 */
public class StoreAction extends ClickAction {
    private static final String TAG = StoreAction.class.getSimpleName();

    private final Uri uri;
    private final Context context;

    public StoreAction(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void perform() {
        // Reported before the launch, so the click is sent even if the store page can't be opened.
        reportClick(context, uri);

        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + uri.getQueryParameter("store_id")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final Exception e) {
            Log.d(TAG, "Failed to open market url: " + uri.toString(), e);
        }
    }
}

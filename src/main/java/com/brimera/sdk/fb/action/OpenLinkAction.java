package com.brimera.sdk.fb.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a URL in the system's native browser or application.
 */
public class OpenLinkAction extends ClickAction {
    private static final String TAG = OpenLinkAction.class.getSimpleName();

    private final Uri uri;
    private final Context context;

    public OpenLinkAction(final Context context, final Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void perform() {
        // Reported first, so the click counts even when no activity can open the link.
        reportClick(context, uri);

        try {
            final Uri browserUri = Uri.parse(uri.getQueryParameter("link"));
            final Intent intent = new Intent(Intent.ACTION_VIEW, browserUri);
            // Required when context is not an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception e) {
            Log.d(TAG, "Failed to open market url: " + uri.toString(), e);
        }
    }
}

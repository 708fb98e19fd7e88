// A plain stand-in for the Getui push SDK's PushManager, with only the members the app calls:
// initialize registers with no push server, so no push message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // Nothing to start: the app's PushReceiver only reacts to broadcasts the push service sends.
    }
}

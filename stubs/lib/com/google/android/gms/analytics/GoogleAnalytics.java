// A plain stand-in for Google Analytics' GoogleAnalytics, with only the members the app calls.
// Its trackers keep what they are given and send nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker's settings resource is not read: nothing is sent, so none is needed. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

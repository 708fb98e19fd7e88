// A plain stand-in for Google Analytics' Tracker, with only the members the app calls plus
// readers: it keeps the fields it is set and the hits it is sent, and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String SCREEN_NAME = "&cd";

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private boolean exceptionReporting;
    private boolean autoActivityTracking;

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        set(SCREEN_NAME, screenName);
    }

    public String getScreenName() {
        return get(SCREEN_NAME);
    }

    /** Keeps the hit, together with the fields set so far (such as the screen name and "&uid"). */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(fields);
        kept.putAll(hit);
        sentHits.add(kept);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public boolean isExceptionReportingEnabled() {
        return exceptionReporting;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public boolean isAutoActivityTrackingEnabled() {
        return autoActivityTracking;
    }
}

// A plain stand-in for Google Analytics' HitBuilders, with only the builder the app calls:
// it makes the field map of a screen-view hit for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}

package com.brimera.sdk.fb.config;

import com.brimera.sdk.fb.adapter.AdapterId;

/**
 * On/off switches of the ad networks by name ("EXPRESS" for AdMob Express) or adapter id.
 * Nothing in this build turns one off, so every network is on.
 */
public class AdSwitch {

    public static boolean isEnabled(String network) {
        return true;
    }

    public static boolean isEnabled(AdapterId adapterId) {
        return isEnabled(adapterId.name());
    }
}

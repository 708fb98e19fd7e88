package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (Google Mobile Ads), not the real SDK; it carries nothing.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

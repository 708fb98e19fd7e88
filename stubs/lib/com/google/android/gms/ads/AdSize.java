package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad size (Google Mobile Ads), not the real SDK: width and height in dp,
 * -1 for full width.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

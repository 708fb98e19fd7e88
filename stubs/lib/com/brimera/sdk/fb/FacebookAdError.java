package com.brimera.sdk.fb;

/**
 * Stand-in for the Facebook Audience Network load error, not the real SDK.
 */
public class FacebookAdError {
    private final String message;

    public FacebookAdError(String message) {
        this.message = message;
    }
}

package com.brimera.sdk.fb;

/**
 * Stand-in for the Facebook Audience Network ad type, not the real SDK: the ad an event is about.
 */
public interface FacebookAdItem {
}

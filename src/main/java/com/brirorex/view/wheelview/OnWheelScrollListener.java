package com.brirorex.view.wheelview;

/**
 * Told when a wheel starts moving and when it has come to rest.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

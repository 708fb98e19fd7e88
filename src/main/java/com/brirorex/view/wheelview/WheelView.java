package com.brirorex.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.brirorex.view.wheelview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel over the platform NumberPicker. Items are indexed from 0 in adapter order.
 * Scroll listeners hear of drags and flings, and a tap that steps the wheel counts as a scroll
 * that has finished.
 */
public class WheelView extends NumberPicker {
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
    private boolean scrolling = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is picked, not typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrolling) {
                        scrolling = false;
                        notifyScrolling(false);
                    }
                } else if (!scrolling) {
                    scrolling = true;
                    notifyScrolling(true);
                }
            }
        });
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!scrolling) {
                    notifyScrolling(false);
                }
            }
        });
    }

    private void notifyScrolling(boolean started) {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
            if (started) {
                listener.onScrollingStarted(this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Shows the adapter's items; the current item is kept, or moved to the last item if the new
     * adapter is shorter.
     */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItemText(i);
        }
        // The old labels go first, so that a shorter range never indexes past them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    /**
     * The platform picker always shows three rows, so the count is not used.
     */
    public void setVisibleItems(int count) {
    }
}

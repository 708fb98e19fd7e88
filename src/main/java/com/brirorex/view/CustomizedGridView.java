/*
 * A GridView measured tall enough to show every row, which consumes move events so its own content
 * never scrolls.
 */
package com.brirorex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomizedGridView extends GridView {

    public CustomizedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedGridView(Context context) {
        super(context);
    }

    public CustomizedGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    // measure with an unbounded height so every row is shown
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Move events are consumed here and never reach the grid; every other action is handled
    	// normally.
    	return ev.getAction() == MotionEvent.ACTION_MOVE ? true : super.dispatchTouchEvent(ev);
    }
}

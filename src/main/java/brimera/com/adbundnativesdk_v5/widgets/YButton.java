/*
 * Gives a Button a pressed and an unpressed background built from its fields. Each setter stores
 * its value and calls applyBackground, so setters can run in any order and the latest call
 * reflects all of them.
 */
package brimera.com.adbundnativesdk_v5.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * A Button whose background is drawn from two colours, one for the normal state and one while
 * pressed. shape is a GradientDrawable shape; with fillet on, corners are rounded by radius.
 */
public class YButton extends Button {
    private boolean fillet;
    private int shape = GradientDrawable.RECTANGLE;
    private float radius;
    private int backColor;
    private int backColorSelected;
    private boolean selectedColorSet;

    /**
     * No applyBackground runs here, so the Button keeps its stock background until the first
     * setter is called.
     */
    public YButton(Context context) {
        super(context);
    }

    public void setFillet(boolean fillet) {
        this.fillet = fillet;
        applyBackground();
    }

    public void setShape(int shape) {
        this.shape = shape;
        applyBackground();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        applyBackground();
    }

    public void setBackColor(int color) {
        backColor = color;
        // Until setBackColorSelected has run, the pressed colour follows the normal one, so
        // setBackColor(RED) alone gives no visible press.
        if (!selectedColorSet) {
            backColorSelected = color;
        }
        applyBackground();
    }

    public void setBackColorSelected(int color) {
        backColorSelected = color;
        selectedColorSet = true;
        applyBackground();
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must be added first: StateListDrawable uses the first matching state,
        // and the empty set added next matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shapeOf(backColorSelected));
        states.addState(new int[]{}, shapeOf(backColor));
        setBackgroundDrawable(states);
    }

    private GradientDrawable shapeOf(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (fillet) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
}

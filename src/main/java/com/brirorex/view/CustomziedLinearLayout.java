/*
 * A LinearLayout whose width is always the display width minus twice the sign_in_popup_margin
 * dimension, whatever width its parent offers; the height follows the parent's spec. The display
 * width is read once, at construction.
 */
package com.brirorex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;

public class CustomziedLinearLayout extends LinearLayout {

    private int screenWidth = 0;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomziedLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    public CustomziedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth(context);
    }

    public CustomziedLinearLayout(Context context) {
        super(context);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        // The width is in px and is stored once, so later display changes don't update it.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width is the screen width minus the popup margin on both sides
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));  
        // A 1080 px display with a 24 px margin gives 1080 − 48 = 1032 px.
        float realWidth = screenWidth - 2*BrirorexApplication.getInstance().getResources().getDimension(R.dimen.sign_in_popup_margin);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)realWidth,MeasureSpec.EXACTLY);  
        // Only the width spec is replaced; the height spec passes through unchanged.
        super.onMeasure(childWidthMeasureSpec, heightMeasureSpec);  

    }    
}

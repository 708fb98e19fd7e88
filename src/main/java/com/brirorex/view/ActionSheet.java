/*
 * Builds a bottom-aligned dialog with a tinted overlay behind a vertical column of item buttons
 * and a closing cancel button, styled from the theme's ActionSheet attributes. The constructor
 * calls prepare, which hides the soft keyboard, loads an ActionSheetStyle, creates the overlay and
 * button container, and starts the fade-in and slide-up animations. setItems then fills the
 * container, so it has to be called after construction. Each button's id is decoded in onClick: 10
 * is the overlay, 100 is cancel, and 101 upward are items. showSheet and dismissSheet share the
 * dismissed flag, so repeated calls in the same state do nothing.
 */
package com.brirorex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirorex.R;

import java.util.Arrays;
import java.util.List;

public class ActionSheet extends Dialog implements View.OnClickListener {
  /**
   * Receives the zero-based position of the tapped item; cancel and overlay taps never reach it.
   */
  public interface ActionSheetListener {
    public void onItemClick(int position);
  }

  /**
   * Holds the drawables, colors and pixel sizes used when buttons are built; the constructor sets
   * fallbacks, and loadStyle overwrites each one for which the theme supplies a value.
   */
  private class ActionSheetStyle {
    private Context context;
    
    // drawables
    private Drawable background;
    private Drawable cancelButtonBackground;
    private Drawable topBackground;
    private Drawable middleBackground;
    private Drawable bottomBackground;
    private Drawable singleBackground;
    
    // colors
    private int cancelTextColor;
    private int textColor;
    
    // dimens
    private int containerPadding;
    private int itemMargin;
    private int cancelMargin;
    private float textSize;

    public ActionSheetStyle(Context context) {
      this.context = context;
      
      background = new ColorDrawable(Color.TRANSPARENT);
      cancelButtonBackground = new ColorDrawable(Color.BLACK);
      // All four item backgrounds share one gray ColorDrawable instance until the theme replaces
      // them individually.
      topBackground = bottomBackground = singleBackground = middleBackground = new ColorDrawable(Color.GRAY);
      
      cancelTextColor = Color.WHITE;
      textColor = Color.BLACK;
      
      // Sizes are converted from dp once, at construction; for example, 20 dp at density 2.0 gives
      // 40 px. textSize is also kept in px and is later applied with COMPLEX_UNIT_PX.
      containerPadding = dpToPx(20);
      itemMargin = dpToPx(2);
      cancelMargin = dpToPx(10);
      textSize = dpToPx(16);

    }
    
    /**
     * Converting density independent px units to px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        // The cast truncates, so 2 dp at density 1.33 gives 2.66 and becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    /**
     * If the middleBackground is still a selector, refreshes it, otherwise returns the drawable.
     */
    public Drawable refreshMiddleBackground() {
      // Re-reads the theme's value on every call while the field holds a StateListDrawable. The new
      // drawable both replaces the field and is returned.
      if (middleBackground instanceof StateListDrawable) {
        TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
        middleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
        a.recycle();
      }
      return middleBackground;
    }
  }

  private View contentView;
  private LinearLayout buttonContainer;
  private View overlayView;

  private List<String> items;
  
  private boolean cancelable;
  
  private String cancelText = "";
  
  /**
   * Starts true because nothing is shown yet, which lets the first showSheet call through.
   */
  private boolean dismissed = true;

  private ActionSheetListener listener;
  private Context context;
  private ActionSheetStyle style;

  private boolean notCancelled = true;

  public ActionSheet(Context context) {
    super(context, android.R.style.Theme_Light_NoTitleBar);
    this.context = context;
    // prepare reads the context field, so the field must be assigned before this call.
    prepare(); 
  	getWindow().setGravity(Gravity.BOTTOM);
    // A ColorDrawable with alpha 0 makes the window background invisible, so the overlay's own
    // tint is the only dimming.
    Drawable d = new ColorDrawable();
    d.setAlpha(0);
    getWindow().setBackgroundDrawable(d);
  }

  public void prepare() {
    // get input manager (hide the softkeyboard while the actionsheet is displayed)
    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The cast to Activity requires the context to be an Activity whenever the input method is
    // active; any other context throws ClassCastException here.
    if (manager.isActive()) {
      Activity a = (Activity) context;
      View view = a.getCurrentFocus();
      if (view != null) {
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
    style = loadStyle();
    
    contentView = createContentView();
    
    // These views are not attached yet, so the animations begin when the views are first drawn
    // after showSheet sets the content view.
    overlayView.startAnimation(createFadeInAnimation());
    buttonContainer.startAnimation(createSlideUpAnimation());
  }

  private Animation createSlideUpAnimation() {
    // Y moves from 1.0 of the container's own height to 0, so the container rises from one full
    // height below its resting place.
    TranslateAnimation slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
    slideUpAnimation.setDuration(300);
    return slideUpAnimation;
  }

  private Animation createFadeInAnimation() {
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
    fadeInAnimation.setDuration(300);
    return fadeInAnimation;
  }

  private Animation createSlideDownAnimation() {
    // This is the reverse of the slide-up, from 0 to 1.0 of the container's own height. fillAfter
    // keeps the container below its resting place at the end instead of snapping back.
    TranslateAnimation slideDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
    slideDownAnimation.setDuration(300);
    slideDownAnimation.setFillAfter(true);
    return slideDownAnimation;
  }

  private Animation createFadeOutAnimation() {
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
    fadeOutAnimation.setDuration(300);
    fadeOutAnimation.setFillAfter(true);
    return fadeOutAnimation;
  }

  private View createContentView() {
    FrameLayout layout = new FrameLayout(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.BOTTOM;
    layout.setLayoutParams(params);
    
    // an overlay that responds to click events
    overlayView = new View(context);
    overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // An alpha of 0x88 is 136 of 255, about 53% black.
    overlayView.setBackgroundColor(0x88000000);
    // onClick compares against id 10 to tell overlay taps from button taps.
    overlayView.setId(10);
    overlayView.setOnClickListener(this);
    
    // a container for buttons
    buttonContainer = new LinearLayout(context);
    FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    innerParams.gravity = Gravity.BOTTOM;
    buttonContainer.setLayoutParams(innerParams);
    
    buttonContainer.setOrientation(LinearLayout.VERTICAL);
    
    // The overlay is added first, so the button container draws above it and receives touches
    // inside its own bounds.
    layout.addView(overlayView);
    layout.addView(buttonContainer);    

    return layout;
  }

  private void buildButtons() {
    // Item buttons and the cancel button share this vertical padding, read from a dimension
    // resource.
    int paddingTopBottom = (int)context.getResources().getDimension(R.dimen.list_cell_top_bottom_margin);
    if(items != null && items.size() > 0){
      for (int index = 0; index < items.size(); index++) {
        Button button = new Button(context);
        button.setAllCaps(false);
        // Ids count up from 101, and onClick subtracts 101 from them; for example, the button at
        // index 2 gets id 103 and reports position 2.
        button.setId(100 + 1 + index);
        button.setOnClickListener(this);
        
        // set background
        String[] items = this.items.toArray(new String[this.items.size()]);
        Drawable background = getButtonBackground(items, index);
        button.setBackgroundDrawable(background);
        
        // set the title
        button.setText(this.items.get(index));
        button.setTextColor(style.textColor);
        
        button.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

        // The first item uses the container's default params with no top margin, and every later
        // item gets itemMargin above it. Three items therefore have two gaps.
        if (index > 0) {
          LinearLayout.LayoutParams params = createButtonParams();
          params.topMargin = style.itemMargin;
          buttonContainer.addView(button, params);
        } else {
          buttonContainer.addView(button);
        }
      }
    }
    // add cancel button
    Button button = new Button(context);
    button.setAllCaps(false);
    button.getPaint().setFakeBoldText(true);
    button.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
    button.setId(100);
    button.setBackgroundDrawable(style.cancelButtonBackground);
    button.setText(cancelText);
    button.setTextColor(style.cancelTextColor);
    button.setOnClickListener(this);

    LinearLayout.LayoutParams params = createButtonParams();
    params.topMargin = style.cancelMargin;
    buttonContainer.addView(button, params);

    buttonContainer.setBackgroundDrawable(style.background);
    // The same padding is applied to all four sides.
    buttonContainer.setPadding(style.containerPadding, style.containerPadding, style.containerPadding, style.containerPadding);
  }

  
  /**
   * Generates layout params for buttons.
   */
  public LinearLayout.LayoutParams createButtonParams() {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Gets the background for a button.
   */
  private Drawable getButtonBackground(String[] items, int index) {
    // Worked through the branches: 1 item gets single; 2 items get top, then bottom; 4 items get
    // top, middle, middle, bottom. The null at the end is reached only for an empty array.
    if (items.length == 1) {
      // only one button
      return style.singleBackground;
    }
    if (items.length == 2) {
      // two buttons
      switch (index) {
        case 0: return style.topBackground;

        case 1: return style.bottomBackground;
      }
    } else if (items.length > 2) {
      // more than 2 buttons
      if (index == 0) {
        // top
        return style.topBackground;
      } else if (index == items.length -1) {
        // bottom
        return style.bottomBackground;
      } else 
    	  return style.refreshMiddleBackground();
    }
    return null;
  }

  public void showSheet() {
    // Shows the dialog, then installs the prepared content view.
    if (dismissed) {
      show();
      getWindow().setContentView(contentView);
      dismissed = false;
    }
  }

  public void dismissSheet() {
    if (dismissed == false) {
      // The dialog is dismissed first and the slide-down and fade-out start after it; the flag
      // resets, so a later showSheet shows the same views again.
      dismiss();
      animateOut();
      dismissed = true;
    }
  }

  private void animateOut() {
    buttonContainer.startAnimation(createSlideDownAnimation());
    overlayView.startAnimation(createFadeOutAnimation());
  }

  public ActionSheet setCancelText(String cancelText){
	  this.cancelText = cancelText;
	  return this;
  }

  // whether a click on the overlay dismisses the sheet
  public ActionSheet setOverlayCancelable(boolean cancelable) {
    // Defaults to false, so overlay taps are ignored until this is enabled.
    this.cancelable = cancelable;
    return this;
  }
  
  
  /**
   * Null or empty input returns before buildButtons, so the sheet then has no buttons at all, not
   * even cancel. Each successful call adds buttons to the existing container.
   */
  public ActionSheet setItems(String... items) {
    if (items == null || items.length == 0) {
      return this;
    }
    // Arrays.asList wraps the passed array rather than copying it.
    this.items = Arrays.asList(items);
    buildButtons();
    return this;
  }

  public ActionSheet setOnItemClickListener(ActionSheetListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Loads the style from the theme.
   */
  private ActionSheetStyle loadStyle() {
    ActionSheetStyle sheetStyle = new ActionSheetStyle(context);
    // A missing drawable keeps its default, and missing colors or dimensions fall back to the value
    // already set.
    TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);

    Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
    if (background != null) {
      sheetStyle.background = background;
    }

    Drawable cancelButtonBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
    if (cancelButtonBackground != null) {
      sheetStyle.cancelButtonBackground = cancelButtonBackground;
    }
    Drawable topBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
    if (topBackground != null) {
      sheetStyle.topBackground = topBackground;
    }
    Drawable middleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
    if (middleBackground != null) {
      sheetStyle.middleBackground = middleBackground;
    }
    Drawable bottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
    if (bottomBackground != null) {
      sheetStyle.bottomBackground = bottomBackground;
    }
    Drawable singleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
    if (singleBackground != null) {
      sheetStyle.singleBackground = singleBackground;
    }

    sheetStyle.cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, sheetStyle.cancelTextColor);
    sheetStyle.textColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, sheetStyle.textColor);

    // getDimension returns px as a float, and the cast truncates it.
    sheetStyle.containerPadding = (int)a.getDimension(R.styleable.ActionSheet_actionSheetPadding, sheetStyle.containerPadding);
    sheetStyle.itemMargin = (int)a.getDimension(R.styleable.ActionSheet_otherButtonSpacing, sheetStyle.itemMargin);
    sheetStyle.cancelMargin = (int)a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, sheetStyle.cancelMargin);
    // The int default is used when the theme has no text size; the result goes back into the float
    // field in px.
    sheetStyle.textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, (int)sheetStyle.textSize);

    a.recycle();
    return sheetStyle;
  }

  @Override
  public void onClick(View v) {
    // Overlay taps (id 10) get through only when cancelable; any button tap dismisses the sheet.
    // The listener is then called only for item ids, so id 101 reports position 0.
    if(v.getId() != 10 || cancelable){
    	dismissSheet();
    	if (v.getId() != 100 && v.getId() != 10) {
    		if (listener != null) {
    			listener.onItemClick(v.getId() - 100 - 1);

    		}
    		notCancelled = false;
    	}
    }
  }

}

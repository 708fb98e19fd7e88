/*
 * Cycles adapter items through a vertical strip of two pages and slides both up by one page height
 * every switchDelay milliseconds. setAdapter binds items 0 and 1; after each slide, the view that
 * left the top is rebound to the next item and moved to the bottom, so the same two views are
 * reused indefinitely. Page height is 40 dp when the layout height is wrap_content, and the
 * measured height otherwise. Auto-scroll runs only with more than one item and stops on detach.
 */
package com.brirorex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.brirorex.R;
import com.brirorex.adapter.AdverNoticeAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BrirorexAdverView extends LinearLayout {

	/**
	 * Both values are in milliseconds, and XML attributes can override them.
	 */
	private int switchDelay = 4000;
	private int animDuration = 1000;
	private float pageHeight = 0;
	private View firstView;
	private View secondView;
	private int currentIndex;
	private boolean running;
	private final float textSize = 16;
	private AdverNoticeAdapter adapter = null;
	private Paint paint;
	
	private final float defaultHeight = 40;

	public BrirorexAdverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public BrirorexAdverView(Context context) {
		this(context, null);
	}

	public BrirorexAdverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(VERTICAL);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.BrirorexAdverView);
		// 40 dp at density 3.0 gives 120 px.
		pageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, getResources().getDisplayMetrics());
		switchDelay = typedArray.getInteger(R.styleable.BrirorexAdverView_switchDelay,
				switchDelay);
		animDuration = typedArray.getInteger(R.styleable.BrirorexAdverView_animDuration,
				animDuration);
		typedArray.recycle();
		
	}

	public void setAdapter(AdverNoticeAdapter adapter) {
		this.adapter = adapter;
		populate();
	}

	private class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			slideToNext();
			// Each run reposts itself; stopAutoScroll removes the pending post.
			postDelayed(this, switchDelay);
		}

	}

	private AutoScrollTask scrollTask = new AutoScrollTask();

	public void startAutoScroll() {
		if (!running) {
			// Requires an adapter to be set; a single item never scrolls.
			if (adapter.getCount() > 1) {
				running = true;
				postDelayed(scrollTask, switchDelay);
			}
		}
	}

	public void stopAutoScroll() {
		removeCallbacks(scrollTask);
		running = false;
	}

	private void populate() {
		// A task still posted for the old adapter goes; the caller starts scrolling again.
		stopAutoScroll();
		removeAllViews();
		if (adapter.getCount() == 1) {
			firstView = adapter.createView(this);
			adapter.bindView(firstView, adapter.getItem(0));
			addView(firstView);
		} else {
			firstView = adapter.createView(this);
			secondView = adapter.createView(this);
			adapter.bindView(firstView, adapter.getItem(0));
			adapter.bindView(secondView, adapter.getItem(1));
			addView(firstView);
			addView(secondView);
			// currentIndex 1 marks the item in the lower view, so the first slide binds item 2
			// next.
			currentIndex = 1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For wrap_content, the layout params are rewritten to the 40 dp page height, which later
		// measures then use.
		if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
			getLayoutParams().height = (int) pageHeight;
		} else {
			// the height this measure gave, as getHeight() is 0 until the first layout
			pageHeight = getMeasuredHeight();
		}

		if (firstView != null) {
			// Each page is one pageHeight tall, so the vertical layout stacks them exactly one
			// slide apart.
			firstView.getLayoutParams().height = (int) pageHeight;
		}
		if (secondView != null) {
			secondView.getLayoutParams().height = (int) pageHeight;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, getResources().getDisplayMetrics()));
		paint.setStyle(Paint.Style.STROKE);
		// Draws a fixed white outlined label 16 px from the left edge, two thirds of the way down.
		canvas.drawText("瑞士卫视军刀", (16), getHeight()*2/3, paint);
	}

	/**
	 * Slides both pages up by one page height, then rebinds the top view
	 * with the next item and moves it to the bottom.
	 */
	private void slideToNext() {
		ObjectAnimator firstAnim = ObjectAnimator.ofFloat(firstView,
				"translationY", firstView.getTranslationY() - pageHeight);
		ObjectAnimator secondAnim = ObjectAnimator.ofFloat(
				secondView, "translationY",
				secondView.getTranslationY() - pageHeight);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(firstAnim, secondAnim);
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// After the slide both views sit one page higher; clearing translation and moving
				// child 0 to index 1 puts the next item on top. With 3 items, currentIndex goes
				// from 1 to 2 and the moved view binds item 2 % 3 = 2; the next slide binds 3 % 3
				// = 0.
				firstView.setTranslationY(0);
				secondView.setTranslationY(0);

				View view = getChildAt(0);
				currentIndex++;
				adapter.bindView(view,
						adapter.getItem(currentIndex % adapter.getCount()));

				removeView(view);
				addView(view, 1);
			}

		});
		set.setDuration(animDuration);
		set.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}

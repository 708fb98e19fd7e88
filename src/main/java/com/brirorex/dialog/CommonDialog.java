package com.brirorex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.app.SystemUtils;
import com.brirorex.ui.activity.BaseActivity;

/**
 * Builds a themed dialog with an optional title, an HTML message or custom view, and up to three
 * buttons. Each setter stores its value, marks its section dirty and calls refresh. refresh
 * applies only the dirty sections, and does nothing until onCreate has inflated dialog_base_layout
 * and found its views. onStart calls refresh, so values set before showing take effect then. A
 * button click dismisses the dialog before running the caller's listener.
 */
public class CommonDialog extends ActivityDialog {

	private CharSequence title;
	private CharSequence message;
	private View customView;
	private RelativeLayout.LayoutParams customLayoutParams;

	private CharSequence leftButtonText;
	private View.OnClickListener leftButtonListener;

	private CharSequence centerButtonText;
	private View.OnClickListener centerButtonListener;

	private CharSequence rightButtonText;
	private View.OnClickListener rightButtonListener;

	private int leftButtonColor;
	private int centerButtonColor;
	private int rightButtonColor;

	private TextView titleView;

	private View messageFrame;
	private TextView messageView;

	private RelativeLayout customViewContainer;

	private View buttonDivider;
	private View buttonLayout;

	private TextView leftButton;
	private View leftCenterDivider;

	private TextView centerButton;
	private View centerRightDivider;

	private TextView rightButton;

	/**
	 * All three flags start dirty, so the first refresh after onCreate fills every section even if
	 * no setter ran.
	 */
	private boolean titleDirty = true;
	private boolean messageDirty = true;
	private boolean buttonsDirty = true;

	/**
	 * Before onCreate sets this flag the view fields are still null, so refresh must skip all
	 * updates.
	 */
	private boolean created = false;

	private Activity activity;

	public CommonDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
	}

	public CommonDialog setTitleText(CharSequence title) {
		this.title = title;
		titleDirty = true;
		refresh();
		return this;
	}

	public CommonDialog setMessage(CharSequence message) {
		this.message = message;
		messageDirty = true;
		// Setting a message drops any custom view, because updateMessage shows the custom view
		// whenever one is present.
		customView = null;
		customLayoutParams = null;
		refresh();
		return this;
	}

	public CommonDialog setLeftButton(CharSequence text, View.OnClickListener listener) {
		this.leftButtonText = text;
		this.leftButtonListener = listener;
		buttonsDirty = true;
		refresh();
		return this;
	}

	public CommonDialog setRightButton(CharSequence text, View.OnClickListener listener) {
		this.rightButtonText = text;
		this.rightButtonListener = listener;
		buttonsDirty = true;
		refresh();
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dims the content behind the dialog to half strength.
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.dimAmount = 0.5f;
		getWindow().setAttributes(layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// requestFeature must run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base_layout);
		titleView = (TextView) findViewById(R.id.DialogTitle);
		messageFrame = findViewById(R.id.DialogMessageTextFrameLayout);
		messageView = (TextView) messageFrame.findViewById(R.id.DialogMessage);
		customViewContainer = (RelativeLayout) findViewById(R.id.DialogMessageViewRelativeLayout);
		buttonDivider = findViewById(R.id.DialogBtnDividerLine);
		buttonLayout = findViewById(R.id.DialogBtnLayout);
		leftButton = (TextView) findViewById(R.id.DialogButtonLeft);
		centerButton = (TextView) findViewById(R.id.DialogButtonCenter);
		rightButton = (TextView) findViewById(R.id.DialogButtonRight);
		leftCenterDivider = findViewById(R.id.DialogLineLeftAndCenter);
		centerRightDivider = findViewById(R.id.DialogLineCenterAndRight);
		// Views exist only from this point, and refresh checks this flag before touching them.
		created = true;
	}

	@Override
	protected void onStart() {
		// Applies values set before the dialog was created, since those refreshes skipped the view
		// updates.
		refresh();
	}

	private void updateTitle() {
		if (hasText(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	private void updateMessage() {
		// A custom view takes the place of the message text. The container is cleared first so
		// repeated updates do not stack copies.
		if (customView != null) {
			messageFrame.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.removeAllViewsInLayout();
			if (customLayoutParams == null) {
				customViewContainer.addView(customView);
			} else {
				customViewContainer.addView(customView, customLayoutParams);
			}
		} else {
			messageFrame.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);
			// Message text is parsed as HTML; no message leaves it empty.
			messageView.setText(message == null ? "" : Html.fromHtml(message.toString()));
		}
	}

	private void updateButtons() {
		// Tracks whether any button has text; if none does, the whole button bar and its divider
		// are hidden.
		boolean show = false;
		if (hasText(leftButtonText)) {
			show = true;
			// A color of 0 is treated as unset, so the layout's default text color stays.
			if (leftButtonColor != 0) {
				leftButton.setTextColor(leftButtonColor);
			}
			leftButton.setText(leftButtonText);
			leftButton.setVisibility(View.VISIBLE);
			// A new listener is installed on each update. It dismisses first, then calls the
			// caller's listener, which may be null.
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (leftButtonListener != null)
						leftButtonListener.onClick(v);
				}
			});
		} else {
			leftButton.setVisibility(View.GONE);
		}

		if (hasText(centerButtonText)) {
			show = true;
			if (centerButtonColor != 0) {
				centerButton.setTextColor(centerButtonColor);
			}
			centerButton.setText(centerButtonText);
			centerButton.setVisibility(View.VISIBLE);
			centerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (centerButtonListener != null)
						centerButtonListener.onClick(v);
				}
			});
		} else {
			centerButton.setVisibility(View.GONE);
		}

		if (hasText(rightButtonText)) {
			show = true;
			if (rightButtonColor != 0) {
				rightButton.setTextColor(rightButtonColor);
			}
			rightButton.setText(rightButtonText);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (rightButtonListener != null)
						rightButtonListener.onClick(v);
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}

		if (!show) {
			buttonDivider.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonDivider.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			if (centerButton.getVisibility() == View.VISIBLE
					&& centerButton.getVisibility() == View.VISIBLE) {
				leftCenterDivider.setVisibility(View.VISIBLE);
			} else {
				leftCenterDivider.setVisibility(View.GONE);
			}
			// Shows the center-right divider only when the right button and at least one button to
			// its left are visible. For example, left and right buttons alone still get this
			// divider.
			if ((rightButton.getVisibility() == View.VISIBLE)
					&& (centerButton.getVisibility() == View.VISIBLE ||
							leftButton.getVisibility() == View.VISIBLE)) {
				centerRightDivider.setVisibility(View.VISIBLE);
			} else {
				centerRightDivider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each flag is cleared just before its section is updated, so a section is redrawn only after
	 * a change. Calls made before onCreate only leave the flags set for onStart to handle.
	 */
	public void refresh() {
		if (created) {
			if (titleDirty) {
				titleDirty = false;
				updateTitle();
			}
			if (messageDirty) {
				messageDirty = false;
				updateMessage();
			}
			if (buttonsDirty) {
				buttonsDirty = false;
				updateButtons();
			}
		}
	}

	/**
	 * Null and empty text both count as absent, which hides the matching view or button.
	 */
	private static boolean hasText(CharSequence text) {
		return text != null && text.length() > 0;
	}

	/**
	 * 
	 * Description: shows the dialog only while the activity is active or not
	 * finishing, then applies the dialog width
	 * 
	 */
	@Override
	public void show() {
		// Any exception from showing or sizing is swallowed, so a failure leaves the dialog
		// unshown without reaching the caller.
		try {
			// The dialog shows if the activity is an active BaseActivity or is simply not
			// finishing, because && binds tighter than ||.
			if (activity instanceof BaseActivity && ((BaseActivity) activity).isActive()
					|| !activity.isFinishing()) {
				super.show();
				// Sized only after super.show() has run, so the width applies to the shown window.
				SystemUtils.setDialogWidth(activity, CommonDialog.this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes the platform setTitle into the custom title view, so the title is marked dirty
		// and refreshed just like setTitleText.
		setTitleText(title);
	}

}

// A small replacement of the popup-dialog library, written from its callers: a real Dialog built
// in code, with an optional title, the message, one or two buttons (texts, colours, sizes),
// enter/exit animations and button listeners.
package com.popup.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.popup.animation.enter.DialogEnterAnimation;
import com.popup.animation.exit.DialogExitAnimation;
import com.popup.dialog.listener.OnConfirmListener;

public class ConfirmDialog extends Dialog {
    private static final int TEXT_COLOR = Color.parseColor("#383838");
    private static final int DIVIDER_COLOR = Color.parseColor("#DCDCDC");
    private static final int PRESSED_COLOR = Color.parseColor("#E6E6E6");

    private boolean titleShown = true;
    private String title;
    private float titleTextSize = 20f;
    private String message;
    private int buttonCount = 2;
    private String[] buttonTexts;
    private int[] buttonTextColors = {TEXT_COLOR};
    private float[] buttonTextSizes = {16f};
    private DialogEnterAnimation enterAnimation;
    private DialogExitAnimation exitAnimation;
    private OnConfirmListener positiveListener;
    // Named in full: Dialog inherits DialogInterface.OnCancelListener under the same simple name.
    private com.popup.dialog.listener.OnCancelListener negativeListener;
    private View contentView;
    private boolean dismissing;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ConfirmDialog showTitle(boolean shown) {
        titleShown = shown;
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Title size in sp. */
    public ConfirmDialog setTitleTextSize(float size) {
        titleTextSize = size;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setButtonCount(int count) {
        buttonCount = count;
        return this;
    }

    /** One button per text, left to right; with two, the first is the negative one. */
    public ConfirmDialog setButtonTexts(String... texts) {
        buttonTexts = texts;
        buttonCount = texts.length;
        return this;
    }

    /** Text colours in button order; a missing one repeats the last. */
    public ConfirmDialog setButtonTextColors(int... colors) {
        buttonTextColors = colors;
        return this;
    }

    /** Text sizes in sp, in button order; a missing one repeats the last. */
    public ConfirmDialog setButtonTextSizes(float... sizes) {
        buttonTextSizes = sizes;
        return this;
    }

    public ConfirmDialog setEnterAnimation(DialogEnterAnimation animation) {
        enterAnimation = animation;
        return this;
    }

    public ConfirmDialog setExitAnimation(DialogExitAnimation animation) {
        exitAnimation = animation;
        return this;
    }

    public void setPositiveListener(OnConfirmListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(com.popup.dialog.listener.OnCancelListener listener) {
        negativeListener = listener;
    }

    @Override
    public void show() {
        contentView = buildContent();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.show();
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissing = false;
        if (enterAnimation != null) {
            enterAnimation.start(contentView);
        }
    }

    /** Plays the exit animation, if any, then closes the dialog. */
    @Override
    public void dismiss() {
        if (exitAnimation == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        exitAnimation.start(contentView);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        }, exitAnimation.getDuration());
    }

    /** Closes the dialog at once, without the exit animation. */
    public void dismissNow() {
        dismissing = false;
        super.dismiss();
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        if (titleShown && !TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(TEXT_COLOR);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleView.setPadding(dp(20), dp(16), dp(20), 0);
            root.addView(titleView);
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(TEXT_COLOR);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        messageView.setPadding(dp(20), dp(16), dp(20), dp(20));
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(DIVIDER_COLOR);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int count = buttonCount >= 2 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                View split = new View(context);
                split.setBackgroundColor(DIVIDER_COLOR);
                buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            boolean positive = i == count - 1;
            buttons.addView(buildButton(i, positive),
                    new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(buttons);
        return root;
    }

    private TextView buildButton(int index, final boolean positive) {
        TextView button = new TextView(getContext());
        String text = buttonTexts != null && index < buttonTexts.length ? buttonTexts[index] : null;
        if (text == null) {
            text = getContext().getString(positive ? android.R.string.ok : android.R.string.cancel);
        }
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(buttonTextColors[Math.min(index, buttonTextColors.length - 1)]);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSizes[Math.min(index, buttonTextSizes.length - 1)]);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_COLOR));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(states);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive && positiveListener != null) {
                    positiveListener.onConfirm();
                } else if (!positive && negativeListener != null) {
                    negativeListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}

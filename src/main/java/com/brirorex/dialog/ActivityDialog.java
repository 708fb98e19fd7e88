package com.brirorex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brirorex.ui.activity.BaseActivity;

/**
 * A themed Dialog that overrides show with a check of its context as a BaseActivity or Activity.
 * CommonDialog extends it and replaces show with its own activity check.
 */
public class ActivityDialog extends Dialog {

	public ActivityDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		Context context = getContext();
		if (context instanceof BaseActivity && ((BaseActivity) context).isActive()
				|| context instanceof Activity && !((Activity) context).isFinishing()) {
			super.show();
		} else {
			super.show();
		}
	}

}

/*
 * Sets an activity window's status bar color directly, only on Lollipop and later; older versions
 * do nothing.
 */
package com.brirorex.config;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public class StatusBarUtils {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarColor(Activity activity, int colorBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// -1 is treated as "leave unchanged". Since -1 is also opaque white (0xFFFFFFFF), that
			// color can never be applied here.
			if (colorBar == -1)
				return;
			Window window = activity.getWindow();
			window.setStatusBarColor(colorBar);
		}
	}

	private static final int maskColor = Color.parseColor("#20000000");

}

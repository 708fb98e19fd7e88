package com.brimera.sdk.fb.adapter;

import android.text.TextUtils;

import java.util.Locale;

public enum AdapterId {
	UNKNOWN, AN, ADMOB, INMOBI, YAHOO;

	/**
	 * Case-insensitive lookup; null, empty or unmatched names map to UNKNOWN.
	 */
	public static AdapterId fromName(String adapterName) {
		if (TextUtils.isEmpty(adapterName)) {
			return UNKNOWN;
		}

		try {
			return Enum.valueOf(AdapterId.class, adapterName.toUpperCase(Locale.US));
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

}

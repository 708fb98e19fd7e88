/*
 * Reads and writes typed values in one private preferences file, holding the file and its editor
 * in static fields. Every put commits synchronously. Every getter lazily opens the file through
 * the application instance if init has not run. On top of these sit time-based checks: an hourly
 * sign-in gate, a daily upgrade check, app-token expiry and a login test.
 */
package com.brirorex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirorex.BrirorexApplication;

/**
 * Static wrapper over the private brirorex_config preferences, sharing a single editor.
 */
public class PrefsStore {
	private static SharedPreferences prefs = null;
	/**
	 * Assigned only by init or a getter's lazy setup, so one of those must run before any put or
	 * clearAll; otherwise editor is null.
	 */
	private static SharedPreferences.Editor editor;

	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("brirorex_config",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public static void putString(String key, String value) {

		editor.putString(key, value);
		editor.commit();

	}

	public static String getString(String key) {

		if (prefs == null) {
			prefs = BrirorexApplication.getInstance().getSharedPreferences(
					"brirorex_config", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		// A missing key returns "" rather than null.
		return prefs.getString(key, "");

	}
	
	public static void putBoolean(String key, boolean value) {
		
		editor.putBoolean(key, value);
		editor.commit();
		
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		
		if (prefs == null) {
			prefs = BrirorexApplication.getInstance().getSharedPreferences("brirorex_config", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return prefs.getBoolean(key, defaultValue);
		
	}
	
	public static void putInt(String key, int value) {
		
		editor.putInt(key, value);
		editor.commit();
		
	}
	
	public static int getInt(String key, int defaultValue) {
		
		if (prefs == null) {
			prefs = BrirorexApplication.getInstance().getSharedPreferences(
					"brirorex_config", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return prefs.getInt(key, defaultValue);
		
	}
	
	public static void putLong(String key, long value) {
		
		editor.putLong(key, value);
		editor.commit();
		
	}
	
	public static long getLong(String key, long defaultValue) {
		
		if (prefs == null) {
			prefs = BrirorexApplication.getInstance().getSharedPreferences(
					"brirorex_config", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return prefs.getLong(key, defaultValue);
		
	}
	
	public static int getTotalMessageCount() {
		int total = 0;
		int sysMsgCount = PrefsStore.getInt(
				"brirorex_system_message_count", 0);
		total += sysMsgCount;
		int withdrawalMsgCount = PrefsStore.getInt(
				"brirorex_withdrawal_msg_count", 0);
		total += withdrawalMsgCount;
		return total;
	}

	public static void clearAll() {
		
		editor.clear();
		editor.commit();
		
	}

	/**
	 * Works in seconds. For example, a stored value of 1000 at a current time of 4601 gives a gap
	 * of 3601, which is over 3600, so the method returns true. An unparsable or empty stored value
	 * counts as 0, which is due. Whenever it returns true it records the current time itself, so
	 * it says true at most once per hour.
	 */
	public static boolean isSignInDue() {
		boolean result = false;
		String storedTime = PrefsStore.getString("brirorex_last_sign_in_time");
		long currentTime = System.currentTimeMillis()/1000;
		long lastTime = 0L;
		try {
			lastTime = Long.parseLong(storedTime);
		} catch (NumberFormatException e) {
		}
		if (lastTime <= 0L || (currentTime - lastTime > 3600L)) {
			result = true;
			PrefsStore.putString("brirorex_last_sign_in_time", String.valueOf(currentTime));
		}
		return result;
	}
	
	/**
	 * Compares seconds with a one-day window. Unlike isSignInDue, it records nothing, so callers
	 * must store the time through setLastUpgradeCheckTime.
	 */
	public static boolean isUpgradeCheckDue() {
		long lastTime = PrefsStore.getLong("brirorex_last_upgrade_check_time", 0L);
		long currentTime = System.currentTimeMillis()/1000L;
		
		if (lastTime <= 0L || (currentTime - lastTime)>86400L) {
			return true;
		}
		return false;
	}
	
	/**
	 * isUpgradeCheckDue subtracts this stored value from the current time in seconds.
	 */
	public static void setLastUpgradeCheckTime(long timeMillis) {
		
		PrefsStore.putLong("brirorex_last_upgrade_check_time", timeMillis);
		
	}
	
	/**
	 * Works in milliseconds. A stored value of 1000 or less counts as unset and never expired.
	 * Otherwise the token counts as expired once now is more than 1000 ms past the stored time.
	 */
	public static boolean isAppTokenExpired() {
		
		long tokenExpiredTime = PrefsStore.getLong("brirorex_app_token_expired_at", 0);
		long currentTime = System.currentTimeMillis();
		if ((tokenExpiredTime > 1000l) && ((currentTime - 1000l) > tokenExpiredTime )) {
			return true;
		}
		return false;
	}
	
	public static boolean isLoggedIn() {
		
		// Logged in means a non-empty stored user id; a missing key reads as "" and gives false.
		return !TextUtils.isEmpty(PrefsStore.getString("brirorex_user_id"));
		
	}

}

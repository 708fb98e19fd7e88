/*
 * Static Android helpers: ending the process, checking connectivity, sizing dialogs, reading the
 * version name and device id, drawing a small overlay badge with the build type, and computing a
 * greatest common divisor, an age and a constellation entry. The helpers are independent of each
 * other except the badge pair, which shares one condition. The view that showEnvironmentBadge
 * returns should be handed back to removeEnvironmentBadge with the same activity.
 */
package com.brirorex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.ui.api.ApiEndpoints;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemUtils {

    /**
     * Kills background processes of this package and then the current process; System.exit is
     * reached only if killProcess has not already ended it.
     */
    public static void restartApp(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(context.getPackageName());
        am.restartPackage(context.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /*
	 * check network connection
	 */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true on the first network reported as CONNECTED or CONNECTING, so a connection
        // still being set up counts as available; false when the connectivity service is missing
        // or no network qualifies.
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivity) {
            return result;
        } else {
            NetworkInfo[] netInfos = connectivity.getAllNetworkInfo();
            if (null != netInfos) {
                for (int i = 0; i < netInfos.length; i++) {
                    if (netInfos[i].getState() == NetworkInfo.State.CONNECTED
                            || netInfos[i].getState() == NetworkInfo.State.CONNECTING) {
                        result = true;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static void setDialogWidth(Activity activity, Dialog dialog) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is nine tenths of the display width with integer division: a 1080-pixel
        // display gives 1080 - 108 = 972.
        params.width = d.getWidth() - (d.getWidth() / 10);
        window.setAttributes(params);
    }

    public static String getVersionName(Context ctx) {
        // A failed package lookup yields an empty string instead of an exception.
        String name = "";
        try {
            name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) BrirorexApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string comes back only when the telephony service is unavailable; otherwise
        // whatever getDeviceId reports is returned.
        return tm != null ? tm.getDeviceId() : "";
    }

    public static View showEnvironmentBadge(Activity activity) {
        View badge = null;
        // The overlay appears only for non-release builds or when Logger.debug is set. Anything
        // thrown while adding it is swallowed and null is returned. The view sits bottom-right at
        // half opacity and is neither touchable nor focusable, so input goes to the window below.
        if (ApiEndpoints.buildType != ApiEndpoints.BuildType.RELEASE || Logger.debug) {
            try {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.format = PixelFormat.TRANSLUCENT;
                wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                wl.x = 0;
                wl.y = 0;
                wl.alpha = 0.5f;
                wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wl.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                TextView tv = new TextView(activity);
                tv.setTextColor(Color.RED);
                tv.setIncludeFontPadding(false);
                tv.setTextSize(10);
                tv.setText(ApiEndpoints.buildType.getValue());
                if (Logger.debug) {
                    tv.append("[DEBUG]");
                }

                wm.addView(tv, wl);
                SystemUtils.setBold(tv);
                badge = tv;
            } catch (Exception e) {

            }
        }

        return badge;
    }

    public static void removeEnvironmentBadge(Activity activity, View badge) {
        // Uses the same build-type and debug condition as showEnvironmentBadge, so removal is
        // attempted only where a badge could have been added; removal errors are swallowed.
        if (null != badge && (ApiEndpoints.buildType != ApiEndpoints.BuildType.RELEASE || Logger.debug)) {
            try {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(badge);
            } catch (Exception e) {

            }
        }
    }

    public static void setBold(TextView tv) {
        // Fake bold thickens the glyph strokes on the paint without needing a bold typeface.
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * Counts down from j and returns the first k dividing both numbers. For gcd(12, 18) it tries
     * 18, 17 and so on until 6 divides both. When j is below 1 the loop never runs and 0 is
     * returned. The work grows linearly with j.
     */
    public static int gcd(int i, int j) {
        for (int k = j; k >= 1; k--) {
            if (j % k == 0 && i % k == 0) {
                return k;
            }
        }
        return 0;
    }

    /**
     * Computes the age in whole years from a "yyyy-MM-dd" birthday.
     * Returns "0" for an empty, future or unparseable date.
     */
    public static final String calculateAge(String birthday) {
        String age = "0";
        try {
            if (!TextUtils.isEmpty(birthday)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date bornTime = format.parse(birthday);
                // Today is formatted and reparsed so its time of day is dropped; a birthday of
                // today then compares equal rather than later and is not treated as a future date.
                Date currentTime = format.parse(format.format(new Date()));

                if (bornTime.getTime() > currentTime.getTime()) {
                    return age;
                }
                Calendar born = Calendar.getInstance();
                born.setTime(bornTime);
                Calendar now = Calendar.getInstance();
                now.setTime(currentTime);
                // Starts from the plain year difference. With a birth month 5, day 10, today month
                // 5, day 9 and 24 years apart, the check below lowers it to 23.
                int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                // a year counts from its birthday on
                if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                    years--;
                }
                age = String.valueOf(years);
            }
        } catch (ParseException e) {
            age = "0";
        }

        return age;
    }

    public static String getConstellation(int month, int day) {
        // Uses the 1-based month: a day before that month's edge day maps to index month - 1,
        // otherwise to index month. For month 3 the edge is 21, so day 21 uses index 3 and day 20
        // uses index 2. The resource array needs at least month + 1 entries for days on or after
        // the edge.
        final String[] constellationArr = BrirorexApplication.getInstance().getResources().getStringArray(R.array.constellation_items);
        final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        return constellationArr[day < constellationEdgeDay[month - 1] ? month - 1 : month];
    }
}

/*
 * Gathers screen size, build strings, device identifiers, location and permission state for the
 * SDK. The screen-side and identifier getters swallow exceptions and return their starting value,
 * 0 or an empty string. The hashed variants pass the raw identifier through HashUtil.md5. The
 * location and phone-state methods ask for runtime permissions on API 23 and later and share the
 * class lock.
 */
package brimera.com.adbundnativesdk_v5.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.Iterator;

public class DeviceInfo {

    // 获取手机较短边的大小
    public static int getShortSide(Context context) {
        // The context must be an Activity; any other context causes a ClassCastException that is
        // swallowed, leaving 0. For a 1080x1920 display the result is 1080.
        int shortSide = 0;
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            shortSide = dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        } catch (Exception e) {
        }
        return shortSide;
    }

    // 获取手机较长边的大小
    public static int getLongSide(Context context) {
        // Same Activity requirement as getShortSide; for 1080x1920 the result is 1920.
        int longSide = 0;
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            longSide = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        } catch (Exception e) {
        }
        return longSide;
    }

    // 获取手机制造商
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    // 获取硬件信息
    public static String getHardware() {
        return android.os.Build.HARDWARE;
    }

    // 长短边像素平方和除以屏幕尺寸后开方
    public static double getScreenDpDiagonal(Context context) {
        // Each side getter queries the display again. Example: for 1080x1920 with a 5.0-inch
        // diagonal, the calculation is (1166400 + 3686400) / 5.0 = 970560, and its square root is
        // about 985.2. With a non-Activity context both sides are 0 and the result is 0.
        double diagonalInches = getScreenDiagonalInches(context);
        return Math.sqrt((getLongSide(context) * getLongSide(context) + getShortSide(context) * getShortSide(context)) / diagonalInches);
    }

    // 获取手机的屏幕大小
    public static double getScreenDiagonalInches(Context context) {
        // Uses the resource metrics, so it works for any Context. It divides by xdpi alone for
        // both axes. Example: 1080x1920 at xdpi 440 gives sqrt(4852800) ≈ 2202.9, and 2202.9 / 440
        // ≈ 5.01 inches.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpi = displayMetrics.xdpi;
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        return Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2)) / dpi;
    }

    public static String getHashedImei(Context context) {
        // md5 catches its own exceptions, so a null IMEI yields a null hash rather than a crash.
        String imei = getImei(context);
        return HashUtil.md5(imei);
    }

    public static String getHashedAndroidId(Context context) {
        String androidId = getAndroidId(context);
        return HashUtil.md5(androidId);
    }

    public static String getHashedMacAddress(Context context) {
        String macAddress = getMacAddress(context);
        return HashUtil.md5(macAddress);
    }

    // 获取手机型号
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    // 获取手机OS名
    public static String getOsName() {
        return "android";
    }

    // 获取手机OS版本
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    // 获取手机IMEI值
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing phone-state permission, keeps the empty
            // string; a null returned by getDeviceId is passed through.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return imei;
    }

    // 获取手机android id值
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    // 获取手机mac地址
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A failed lookup, such as a missing Wi-Fi service, keeps the empty string.
            mac = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return mac;
    }

    // 获取app名字
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    // 获取手机位置
    public static synchronized Location getLastKnownLocation(Activity activity) {
        Location location = null;
        if (DeviceInfo.hasCoarseLocationPermission(activity)) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            java.util.List<String> list = locationManager.getProviders(true);
            Iterator<String> iterator = list.iterator();
            // Tries each enabled provider in list order and stops at the first non-null fix; the
            // result stays null if none has one.
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                location = locationManager.getLastKnownLocation(iterator.next());
            } while (location == null);
        } else {
            // Without permission this call returns null. On API 23 and later it also starts a
            // request with code 1, whose answer arrives later in the activity, so the caller must
            // call again after the permission is granted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，申请权限。
                    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        }

        return location;
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 1, the same code as the location request, so the activity cannot tell the
     * two answers apart by code alone.
     */
    public static synchronized void requestPhoneStatePermission(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

}

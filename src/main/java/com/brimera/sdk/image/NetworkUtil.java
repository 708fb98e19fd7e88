/*
 * Static helpers that read device and environment details from Android system services: screen
 * size, build fields, device identifiers, display density, connection type, installed packages and
 * last known location. Most wrap their lookups in try/catch and return a fallback (0, "", "0.0",
 * "0" or null) instead of throwing. listInstalledPackages, isPackageInstalled,
 * getLastKnownLocation and hasLocationPermission let exceptions other than NameNotFoundException
 * reach the caller. hasFacebookOrInstagram builds on listInstalledPackages, and
 * getLastKnownLocation checks hasLocationPermission before querying providers.
 */
package com.brimera.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {
    private static String cachedValue = null;

    public static int getScreenWidth(Context c)
    {
        int screenWidth = 0;
        try
        {
            // The context must be an Activity; any other context makes the cast throw, which is
            // caught, so the method returns 0.
            Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        catch(Exception ex){

        }
        return screenWidth;
    }
    public static int getScreenHeight(Context c)
    {
        int screenHeight = 0;
        try
        {
            // Same Activity requirement as getScreenWidth; a failed cast or lookup yields 0.
            Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        catch(Exception ex){

        }
        return screenHeight;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context){
        // Returns "" if the lookup throws; the exception message is logged at info level.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }catch (Exception ex){
            Log.i("Brimera log",ex.getMessage());
        }
        return imei;
    }

    public static String getAndroidId(Context context){
        String id = "";
        try {
            // Stays "" when the settings lookup throws.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception ex){
        }
        return id;
    }

    public static String getMacAddress(Context context){
        String mac = "";
        try{
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing Wi-Fi service, leaves the result as "".
            mac = wifi.getConnectionInfo().getMacAddress();
        }
        catch(Exception ex){

        }
        return mac;
    }

    public static String getDensity(Context context)
    {
        float result=0;
        try
        {
            result = context.getApplicationContext().getResources().getDisplayMetrics().density;
        }catch (Exception ex){

        }
        // The float is turned into text by string concatenation, so density 2 gives "2.0", and a
        // failed lookup gives "0.0".
        return result+"";
    }

    /**
     * Returns "1" for Wi-Fi, "3" for mobile with non-empty extra info, and "0" otherwise,
     * including when there is no active network.
     */
    public static String getNetworkType(Context context)
    {
        String network=null;
        try
        {
            // Set before any call that can throw, so a failure later in the block still returns
            // "0" rather than null.
            network = "0";
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络下，有extra信息时返回3
                    String extraInfo = info.getExtraInfo();
                    // A mobile connection whose extra info is null or empty keeps "0".
                    if (!isEmpty(extraInfo)) {
                        network="3";
                    }
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    network="1";
                }
            }
        }catch (Exception ex){

        }
        return network;
    }


    public static boolean isEmpty(CharSequence str) {
        // Both null and zero length count as empty.
        return null == str || str.length() == 0;
    }


    /**
     * Returns package names in the order the package manager lists them. When system packages are
     * excluded, the test is only whether versionName is null, not any system flag.
     */
    public static ArrayList<String> listInstalledPackages(Context context, boolean includeSystemPackages) {
        final ArrayList<String> packageNames = new ArrayList<String>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if(!includeSystemPackages && packageInfo.versionName == null) {
                continue;
            }
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null or empty name returns false without querying the package manager.
        if(!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                // Success means the package exists; NameNotFoundException leaves the result false.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException ex) {
                // Ignore to indicate not installed
            }
        }
        return installed;
    }

    public static Location getLastKnownLocation(Context context) {
        Location currentBestLocation = null;
        // Only coarse location permission is checked; without it, null is returned.
        if(hasLocationPermission(context)) {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            // 返回第一个有位置的 provider 的结果
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        }
        return currentBestLocation;
    }

    public static boolean hasLocationPermission(Context context) {
        // Granted fine location alone does not satisfy this check.
        return (context.checkCallingOrSelfPermission(
                "android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasFacebookOrInstagram(Context context)
    {
        // Uses the filtered list, so packages with a null versionName are never examined.
        final ArrayList<String> packageNames = NetworkUtil.listInstalledPackages(context, false);
        boolean hasFacebookOrInstagram = false;
        for (int i = 0; i < packageNames.size(); i++) {
                String package_name = packageNames.get(i);
                // contains() matches the prefix anywhere in the name, and any single match makes
                // the result true.
                if(package_name.contains("com.facebook")) {
                    hasFacebookOrInstagram = true;
                }
            else if(package_name.contains("com.instagram")) {
                hasFacebookOrInstagram = true;
            }
        }
        return hasFacebookOrInstagram;
    }
}

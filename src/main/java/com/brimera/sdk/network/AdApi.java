/*
 * Talks to the ad server with GET requests. loadAd collects screen and device details and, when
 * one exists, the last known location into a JSON request, URL-encodes it into the query of an ad
 * URL and passes the response body to an AdCallback. trackSlot and trackUnion send tracking hits
 * that nobody listens to. All network work goes through HttpRequest, which runs each call on a new
 * thread, so results arrive off the caller's thread.
 */
package com.brimera.sdk.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.brimera.sdk.image.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AdApi {
    /**
     * Receives the raw response body text on the HttpRequest worker thread, so any view work done
     * from it must be posted to the main thread first.
     */
    public interface AdCallback{
        public void onResult(String result);
    }
    /**
     * The JSON and URL are built on the caller's thread before the request thread starts. callback
     * is invoked only when the server answers with status 200, and is skipped when callback is
     * null.
     */
    public static void loadAd(Context context,String slotId,final AdCallback callback){
        String adUrl=buildAdUrl(slotId,context);
        new HttpRequest()
                .setListener(new HttpRequest.HttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        if(callback!=null){
                            callback.onResult(content);
                        }
                    }

                    // The caller gets no call at all on a timeout, an I/O failure or a non-200
                    // status.
                    @Override
                    public void onError(Exception ex) {

                    }
                }).get(adUrl);
    }
    public static void trackSlot(String slotId,String eType){
        // slotId and eType are joined into the query as given, with no encoding, so they must
        // already be URL-safe.
        String trackerUrl = "http://g.adserver.example/t/slot/?slotid=" + slotId + "&action="+eType;
        new HttpRequest().get(trackerUrl);
    }

    /**
     * Works like trackSlot but also carries the union type. With no listener set, the outcome is
     * never reported.
     */
    public static void trackUnion(String unionType,String slotId,String eType){
        String trackerUrl = "http://g.adserver.example/t/union/?union=" + unionType + "&slotid="+slotId+"&action=" + eType;
        new HttpRequest().get(trackerUrl);
    }

    private static String buildAdUrl(String slotId,Context context) {
        String jdata=buildRequestJson(context,slotId);
        // The single-argument encode uses the platform default charset, and spaces become +. For
        // example, {"v":"1.0"} becomes %7B%22v%22%3A%221.0%22%7D.
        String encodeJdata = URLEncoder.encode(jdata);
        String url="http://g.adserver.example/get/ad/" + slotId + "?jdata=";
        url+=encodeJdata;
        return url;
    }

    /**
     * Builds the ad request JSON with the slot id, device info and, when available, the location.
     */
    private static String buildRequestJson(Context context,String slotId){
        JSONObject jReq=null;
        try {
            jReq=new JSONObject();
            jReq.put("v","1.0");
            jReq.put("ua","adserver_android_sdk");
            jReq.put("si",slotId);
            jReq.put("rr","adserver");
            HashMap map=new HashMap();
            map.put("width",NetworkUtil.getScreenWidth(context));
            map.put("height",NetworkUtil.getScreenHeight(context));
            map.put("udid",NetworkUtil.getImei(context));
            map.put("vendor",NetworkUtil.getManufacturer(context));
            map.put("model",NetworkUtil.getModel());
            map.put("os_version",NetworkUtil.getOsVersion());
            map.put("android_id",NetworkUtil.getAndroidId(context));
            map.put("mac",NetworkUtil.getMacAddress(context));
            // Device fields go into a raw HashMap that is wrapped into a nested JSON object under
            // the device key once all of them are gathered.
            map.put("os",1);
            map.put("identify_type","imei");
            map.put("type","1");
            map.put("density",NetworkUtil.getDensity(context));
            // If the network type is not an integer string, parseInt throws. The catch below then
            // skips both the device and gps objects, so the request carries only the four
            // top-level keys.
            if(!TextUtils.isEmpty(NetworkUtil.getNetworkType(context))){
                map.put("network",Integer.parseInt(NetworkUtil.getNetworkType(context)));
            }
            jReq.put("device",new JSONObject(map));

            Location location=NetworkUtil.getLastKnownLocation(context);
            if(location!=null){
                HashMap mapLocation=new HashMap();
                mapLocation.put("lng",location.getLongitude());
                mapLocation.put("lat",location.getLatitude());
                // This holds the time the request is built, not the time the location fix was
                // taken.
                mapLocation.put("timestamp",System.currentTimeMillis());
                jReq.put("gps", new JSONObject(mapLocation));
            }
        }catch(Exception e){
            System.err.println(e);
        }
        return jReq.toString();
    }


}

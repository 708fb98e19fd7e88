/*
 * Sends HTTP requests on a new background thread and hands the outcome to a ResponseListener. The
 * listener's methods are called on that worker thread. request posts an optional caller-supplied
 * body to any URL. requestAd first reads the advertising ID into a static field, then posts a JSON
 * ad request that buildBidRequest assembles from device, screen, location and app data. Each
 * instance keeps its URL and connection in fields, so it should carry only one request at a time.
 */
package brimera.com.adbundnativesdk_v5.net;

import brimera.com.adbundnativesdk_v5.util.AdvertisingIdHelper;
import brimera.com.adbundnativesdk_v5.util.DeviceInfo;
import brimera.com.adbundnativesdk_v5.util.Logger;

import android.app.Activity;
import android.location.Location;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequest {
	private static String logTag = HttpRequest.class.getSimpleName();
	/**
	 * Static, so the ID read by one requestAd call stays visible to every later instance and
	 * request.
	 */
	private static String advertisingId=null;

	private Map headers = new HashMap();
	private String method = "POST";
	private ResponseListener listener;
	private HttpURLConnection connection;
	private URL url;

	/**
	 * Returns this, so a call can be chained right after it, as AdTracker does.
	 */
	public HttpRequest setListener(ResponseListener listener) {
		this.listener = listener;
		return this;
	}

	public void get(String url){
		request(url,null);
	}

	public void request(final String url, final String body) {
		if (!url.contains("http")) {
			if (listener != null) {
				listener.onError(new Exception("protocol error,url=" + url));
			}
			Logger.error(logTag, "protocol error,url=" + url);
		}else {
			new Thread(new Runnable() {
				public void run() {

					try {
						HttpRequest.this.url = new URL(url);

						try {
							connection = (HttpURLConnection) HttpRequest.this.url.openConnection();
							connection.setConnectTimeout(6000);
							connection.setRequestMethod(method);
							applyHeaders(connection);
							connection.connect();
							// get passes null here, so only request callers with a body write one.
							if (body != null) {
								DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
								outStream.write(body.getBytes("UTF-8"));
								outStream.flush();
								outStream.close();
							}

							int resultCode = connection.getResponseCode();
							// Only 200 counts as success; for example 204 or 404 goes to onError
							// with the code in the message.
							if (HttpURLConnection.HTTP_OK == resultCode) {

								StringBuffer sb = new StringBuffer();
								String readLine;
								BufferedReader responseReader = new BufferedReader(new InputStreamReader(
										connection.getInputStream(), "UTF-8"));
								while ((readLine = responseReader.readLine()) != null) {
									// readLine strips line endings and each line gets "\n" back,
									// so a non-empty body always ends with a newline.
									sb.append(readLine).append("\n");
								}
								responseReader.close();
								if (listener != null) {
									listener.onSuccess(sb.toString());
								}
							} else {
								if (listener != null) {
									listener.onError(new Exception("http_error \uff0c resultCode is : " + resultCode));
								}
								Logger.debug(logTag, "request error,\uff0c resultCode is : " + resultCode);
							}

						} catch (IOException e) {
							if (listener != null) {
								listener.onError(e);
							}
							Logger.debug(logTag, "request error," + e.getMessage() + ",url=" + url);
						}

					} catch (MalformedURLException e) {

						if (listener != null) {
							listener.onError(e);
						}
						Logger.debug(logTag, "request error," + e.getMessage() + ",url=" + url);
					}

				}
			}).start();

		}
	}

	private void applyHeaders(HttpURLConnection connection) {
		for (Object o : headers.keySet()) {
			// Keys and values are cast to String, so a non-String entry would throw
			// ClassCastException.
			connection.setRequestProperty((String) o, (String) headers.get(o));
		}
	}


	public void requestAd( final Activity activity,final String tagId,final String adType) {
		if (!AD_URL.contains("http")) {
			if (listener != null) {
				listener.onError(new Exception("protocol error,url=" + AD_URL));
			}
			Logger.error(logTag, "protocol error,url=" + AD_URL);
		}else {
			new Thread(new Runnable() {
				public void run() {

					try {
						AdvertisingIdHelper.AdInfo adInfo = AdvertisingIdHelper.getAdInfo(activity);
						// A null AdInfo leaves whatever ID an earlier request stored.
						if (adInfo != null) advertisingId = adInfo.getAdvertisingId();

						HttpRequest.this.url = new URL(AD_URL);

						try {
							connection = (HttpURLConnection) HttpRequest.this.url.openConnection();
							connection.setConnectTimeout(6000);
							connection.setRequestMethod(method);
							// setDoOutput allows the body to be written through getOutputStream
							// below.
							connection.setDoOutput(true);
							connection.setDoInput(true);
							applyHeaders(connection);
							connection.connect();

							String body = buildBidRequest(activity, tagId, adType);
							if (body != null) {
								DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
								outStream.write(body.getBytes("UTF-8"));
								outStream.flush();
								outStream.close();
							}


							int resultCode = connection.getResponseCode();
							if (HttpURLConnection.HTTP_OK == resultCode) {

								StringBuffer sb = new StringBuffer();
								String readLine;
								BufferedReader responseReader = new BufferedReader(new InputStreamReader(
										connection.getInputStream(), "UTF-8"));
								while ((readLine = responseReader.readLine()) != null) {
									sb.append(readLine).append("\n");
								}
								responseReader.close();
								if (listener != null) {
									listener.onSuccess(sb.toString());
								}

							} else {
								if (listener != null) {
									listener.onError(new Exception("http_error, resultCode is : " + resultCode));
								}
								Logger.debug(logTag, "request error, result code is : " + resultCode);
							}

						} catch (IOException e) {
							if (listener != null) {
								listener.onError(e);
							}
							Logger.debug(logTag, "request error," + e.getMessage() + ",abUrl=" + url);
						}

					} catch (MalformedURLException e) {

						if (listener != null) {
							listener.onError(e);
						}
						Logger.debug(logTag, "request error," + e.getMessage() + ",abUrl=" + url);
					} catch (Exception e){
                        if (listener != null) {
                            listener.onError(e);
                        }
                        Logger.debug(logTag, "request error," + e.getMessage() + ",abUrl=" + url);
                    } finally {
						// Runs for every outcome, so the connection is released after success,
						// error status or exception.
						if (connection != null) connection.disconnect();
					}

				}
			}).start();

		}
	}

	private static final String AD_URL="https://engine.adserver.example/get/ad";

    /**
     * Builds the request JSON with an "imp" array holding one impression, plus "app" and "device"
     * objects. It asks for the phone-state permission before reading device data.
     */
    private static String buildBidRequest(Activity activity,String tagId, String adType ) {
		DeviceInfo.requestPhoneStatePermission(activity);

		JSONObject jsonObject=null;
        try {
            // Created before anything can throw, so the return below never sees null.
            jsonObject = new JSONObject();

            JSONArray imp=new JSONArray();
            JSONObject impression=new JSONObject();
			impression.put("tagid",tagId);

			JSONObject adSize=new JSONObject();
            // Banner gets 320x50. Any other type, for example "native", gets a 0x0 size stored
            // under its own name as the key.
            if(adType.equals("banner")) {
                adSize.put("h",50);
                adSize.put("w",320);
            }else{
                adSize.put("h",0);
                adSize.put("w",0);
            }
			// A null adType throws at the equals call above. The catch swallows it, and since imp,
			// app and device are only attached at the end, the body becomes "{}".
			impression.put(adType,adSize);
			imp.put(impression);

			JSONObject app=new JSONObject();
			app.put("id",DeviceInfo.getAppName(activity));
			app.put("bundle","com.brimera.adbundsdk");

            JSONObject device=new JSONObject();
            device.put("ua","brimera_android_SDK_V5");
            device.put("devicetype",4);
            device.put("make",DeviceInfo.getManufacturer());
            device.put("model",DeviceInfo.getModel());
            device.put("os",DeviceInfo.getOsName());
            device.put("osv",DeviceInfo.getOsVersion());
            device.put("hwv",DeviceInfo.getHardware());
            // The long side is always sent as h and the short side as w, whatever the current
            // rotation.
            device.put("h",DeviceInfo.getLongSide(activity));
            device.put("w",DeviceInfo.getShortSide(activity));
            // Truncated to an int, so 4.9 becomes 4.
            device.put("ppi",(int)DeviceInfo.getScreenDpDiagonal(activity));
            // Present only once some requestAd call has read an ID.
            if(advertisingId!=null) device.put("ifa",advertisingId);

			Location location= DeviceInfo.getLastKnownLocation(activity);
			// The geo object is left out entirely when there is no last known location.
			if(location!=null) {
				JSONObject geo=new JSONObject();
                geo.put("lng",location.getLongitude());
                geo.put("lat",location.getLatitude());
				device.put("geo",geo);
			}

			device.put("didmd5",DeviceInfo.getHashedImei(activity));
			device.put("dpidmd5",DeviceInfo.getHashedAndroidId(activity));
			device.put("macmd5",DeviceInfo.getHashedMacAddress(activity));

			jsonObject.put("imp",imp);
			jsonObject.put("app",app);
			jsonObject.put("device",device);

        }catch (Exception e){

        }

        return jsonObject.toString();
    }

	public interface ResponseListener {
		void onSuccess(String response);

		void onError(Exception e);
	}
}

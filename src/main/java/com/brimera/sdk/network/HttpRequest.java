/*
 * Performs one HTTP call per request on a new background thread using HttpURLConnection and
 * reports the outcome to an optional HttpCallback. The chained setters addHeader, setMethod and
 * setListener should run before get or request, because the worker thread reads headers, method
 * and listener only when it runs. A 200 status produces onSuccess with the body decoded as UTF-8.
 * A non-200 status, an IOException or a malformed URL produces onError. Callbacks run on the
 * worker thread, except when the early protocol check fails, which reports on the caller's thread.
 */
package com.brimera.sdk.network;

import com.brimera.sdk.AdLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private URL url;
    private HttpURLConnection connection;
    private HttpCallback listener;
    /**
     * Header name to value. Entries are copied onto the connection before connect, and a repeated
     * name keeps only its last value.
     */
    private Map headers=new HashMap();
    /**
     * This default makes get issue a GET unless setMethod changed it.
     */
    private String method="GET";

    private static String TAG=HttpRequest.class.getSimpleName();

    public interface HttpCallback {
        public void onSuccess(String content);
        public void onError(Exception ex);
    }

    public HttpRequest addHeader(String name,String val){
        headers.put(name,val);
        return this;
    }

    public HttpRequest setMethod(String method){
        this.method=method;
        return this;
    }

    public HttpRequest setListener(HttpCallback listener){
        this.listener=listener;
        return this;
    }

    /**
     * Sends no body, so output stays disabled and the request uses the current method.
     */
    public void get(String getUrl){
        request(getUrl,null);
    }

    public void request(final String url,final String body){
        // Any URL without the substring http is rejected here, before a thread starts, so onError
        // runs synchronously on the caller's thread.
        if(!url.contains("http")){
            if(listener !=null){
                listener.onError(new Exception("protocol error,url="+url));
            }
            AdLogger.error(TAG,"protocol error,url="+url);
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequest.this.url = new URL(url);
                        try {
                            // The URL and connection are stored in instance fields, so two
                            // requests on one instance write the same fields from different
                            // threads.
                            connection = (HttpURLConnection) HttpRequest.this.url.openConnection();
                            // Connect timeout of 6000 ms: an unreachable host ends in an
                            // IOException and onError after about six seconds.
                            connection.setConnectTimeout(6000);
                            connection.setRequestMethod(method);
                            applyHeaders(connection);
                            // Method, headers and output must all be set before connect(), because
                            // HttpURLConnection rejects those changes once connected.
                            connection.setDoOutput(body != null);
                            connection.connect();
                            if (body != null) {
                                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                                wr.writeBytes(body);
                                wr.flush();
                                wr.close();
                            }
                            // Only exactly 200 counts as success. For example, 201 or 204 goes to
                            // onError with the message http_error.
                            int responseCode = connection.getResponseCode();
                            if (HttpURLConnection.HTTP_OK == responseCode) {
                                StringBuffer responseBuffer = new StringBuffer();
                                String responseContent = new String();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                                String lineString;
                                while ((lineString = reader.readLine()) != null) {
                                    // Each line gets a trailing newline, so a body of a\r\nb is
                                    // delivered as a\nb\n.
                                    responseBuffer.append(lineString).append("\n");
                                }
                                responseContent = responseBuffer.toString();
                                reader.close();
                                if (HttpRequest.this.listener != null) {
                                    HttpRequest.this.listener.onSuccess(responseContent);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(new Exception("http_error"));
                                }
                            }
                        } catch (IOException e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                            AdLogger.debug(TAG,"request error,"+e.getMessage()+",url="+url);
                        }
                    } catch (MalformedURLException e) {
                        if(listener !=null){
                            listener.onError(e);
                        }
                        AdLogger.debug(TAG,"request error,"+e.getMessage()+",url="+url);
                    }
                }
            }).start();
        }
    }

    /**
     * Casts keys and values back to String. addHeader is the only writer to the map, so both are
     * always Strings.
     */
    private void applyHeaders(HttpURLConnection connection){
        for(Object name:headers.keySet()){
            connection.setRequestProperty((String)name,(String)headers.get(name));
        }
    }
}

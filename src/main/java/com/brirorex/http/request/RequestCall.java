/*
 * Turns an HttpRequest into an OkHttp Call and hands it to ApiClient to run. execute builds the
 * Request through createCall, lets the callback see it via onRequestBuilt, then passes this object
 * to ApiClient. The built request and call are kept for the getters.
 */
package com.brirorex.http.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.RequestCallback;

import java.util.concurrent.TimeUnit;

public class RequestCall {
    private HttpRequest httpRequest;
    private Request request;
    private OkHttpClient client;
    private Call call;

    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public RequestCall(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public Call createCall(RequestCallback callback) {
        request = generateRequest(callback);

        // If any timeout is positive, the unset ones default to 10 seconds and a client derived
        // from the shared one is used; a read timeout of 30000 ms alone gives connect and write
        // timeouts of 10000 ms. Otherwise the shared client is used unchanged.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = connectTimeout > 0L ? connectTimeout : 10 * 1000L;
            readTimeout = readTimeout > 0L ? readTimeout : 10 * 1000L;
            writeTimeout = writeTimeout > 0L ? writeTimeout : 10 * 1000L;

            client = ApiClient.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = client.newCall(request);
        } else {
            call = ApiClient.getInstance().getOkHttpClient().newCall(request);
        }

        return call;
    }

    private Request generateRequest(RequestCallback callback) {
        return httpRequest.createRequest(callback);
    }

    public void execute(RequestCallback callback) {
        createCall(callback);
        // The request exists only after createCall, so onRequestBuilt has to follow it.
        if (callback != null) {
            callback.onRequestBuilt(request);
        }
        ApiClient.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }
}

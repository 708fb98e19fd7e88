package com.brirorex.http.request;

import b.w;
import b.z;

import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.RequestCallback;

import java.util.concurrent.TimeUnit;

public class RequestCall {
    private HttpRequest httpRequest;
    private z request;
    private w client;
    private b.e call;

    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public RequestCall(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public b.e createCall(RequestCallback callback) {
        request = generateRequest(callback);

        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = connectTimeout > 0L ? connectTimeout : 10 * 1000L;
            readTimeout = readTimeout > 0L ? readTimeout : 10 * 1000L;
            writeTimeout = writeTimeout > 0L ? writeTimeout : 10 * 1000L;

            client = ApiClient.getInstance().getOkHttpClient().x()
                    .b(connectTimeout, TimeUnit.MILLISECONDS)
                    .c(readTimeout, TimeUnit.MILLISECONDS)
                    .a(writeTimeout, TimeUnit.MILLISECONDS)
                    .a();
            call = client.a(request);
        } else {
            call = ApiClient.getInstance().getOkHttpClient().a(request);
        }

        return call;
    }

    private z generateRequest(RequestCallback callback) {
        return httpRequest.createRequest(callback);
    }

    public void execute(RequestCallback callback) {
        createCall(callback);
        if (callback != null) {
            callback.onRequestBuilt(request);
        }
        ApiClient.getInstance().execute(this, callback);
    }

    public b.e getCall() {
        return call;
    }

    public z getRequest() {
        return request;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }
}

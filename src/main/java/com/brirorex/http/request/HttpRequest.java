package com.brirorex.http.request;

import b.aa;
import b.r;
import b.z;

import com.brirorex.net.http.callback.RequestCallback;
import com.brirorex.http.util.Preconditions;

import java.util.Map;
import java.util.Set;

public abstract class HttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected z.a_2 requestBuilder = new z.a_2();

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            Preconditions.fail("url can not be null.");
        }
    }

    protected abstract aa createRequestBody();

    protected abstract z buildRequest(z.a_2 requestBuilder, aa requestBody);

    protected aa wrapRequestBody(aa requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    public z createRequest(RequestCallback callback) {
        aa requestBody = wrapRequestBody(createRequestBody(), callback);
        prepareRequest();
        return buildRequest(requestBuilder, requestBody);
    }

    private void prepareRequest() {
        requestBuilder.a(url).a(tag);
        addHeaders();
    }

    protected void addHeaders() {
        r.a_2 builder = new r.a_2();
        if (headers != null && !headers.isEmpty()) {
            Set<String> headerKeys = headers.keySet();
            for (String s : headerKeys) {
                builder.a(s, headers.get(s));
            }
            requestBuilder.a(builder.a());
        }
    }

    @Override
    public String toString() {
        return "OkHttpRequest{" +
                "url='" + url + '\'' +
                ", tag=" + tag +
                ", params=" + params +
                ", headers=" + headers +
                '}';
    }
}

/*
 * Base for building an OkHttp Request from a URL, tag, parameter map and header map. createRequest
 * fixes the order: the subclass makes a body, wrapRequestBody may decorate it with the callback,
 * prepareRequest applies URL, tag and headers to the builder, and the subclass finishes with its
 * HTTP method. buildCall wraps the object in a RequestCall, which calls createRequest when
 * executed.
 */
package com.brirorex.http.request;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.brirorex.net.http.callback.RequestCallback;
import com.brirorex.http.util.Preconditions;

import java.util.Map;
import java.util.Set;

public abstract class HttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    /**
     * One builder per request object; calling createRequest again reapplies URL, tag and headers
     * to the same builder.
     */
    protected Request.Builder requestBuilder = new Request.Builder();

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        // The fields are assigned first, then a null URL throws IllegalArgumentException through
        // Preconditions, so construction fails.
        if (url == null) {
            Preconditions.fail("url can not be null.");
        }
    }

    protected abstract RequestBody createRequestBody();

    protected abstract Request buildRequest(Request.Builder requestBuilder, RequestBody requestBody);

    /**
     * Returns the body unchanged by default; MultipartRequest overrides this to report upload
     * progress.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    public Request createRequest(RequestCallback callback) {
        RequestBody requestBody = wrapRequestBody(createRequestBody(), callback);
        prepareRequest();
        return buildRequest(requestBuilder, requestBody);
    }

    private void prepareRequest() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // The header set is replaced only when the map has entries; a null or empty map leaves the
        // builder's headers as they are.
        if (headers != null && !headers.isEmpty()) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                builder.add(key, headers.get(key));
            }
            requestBuilder.headers(builder.build());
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

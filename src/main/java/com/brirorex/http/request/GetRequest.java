/*
 * GET variant of HttpRequest: it supplies no body, and buildRequest ignores the body argument and
 * turns the prepared builder into a GET request.
 */
package com.brirorex.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody createRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder requestBuilder, RequestBody requestBody) {
        return requestBuilder.get().build();
    }
}

package com.brirorex.http.request;

import b.aa;
import b.z;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected aa createRequestBody() {
        return null;
    }

    @Override
    protected z buildRequest(z.a_2 requestBuilder, aa requestBody) {
        return requestBuilder.a().b();
    }
}

package com.brirorex.net.http.callback;

import android.content.Context;

/** Hands a 2xx reply's body over as it is. */
public abstract class StringCallback extends RequestCallback<String> {
    public StringCallback() {
    }

    public StringCallback(Context context) {
        super(context);
    }

    @Override
    public String parseResponse(String body) {
        return body;
    }
}

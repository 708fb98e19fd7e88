/*
 * Subclasses name the result type with a TypeToken, which keeps generic arguments such as
 * List<Item> that erasure would otherwise lose.
 */
package com.brirorex.net.http.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Parses a 2xx reply's JSON body into getTypeToken()'s type. */
public abstract class JsonCallback<T> extends RequestCallback<T> {
    /**
     * One Gson instance is shared by every callback; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    public JsonCallback(Context context) {
        super(context);
    }

    public abstract TypeToken<T> getTypeToken();

    @Override
    public T parseResponse(String body) throws Exception {
        return gson.fromJson(body, getTypeToken().getType());
    }
}

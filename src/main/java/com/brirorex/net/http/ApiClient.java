package com.brirorex.net.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.brirorex.app.Logger;
import com.brirorex.http.request.RequestCall;
import com.brirorex.net.http.builder.RequestBuilder;
import com.brirorex.net.http.callback.RequestCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Holds the app's OkHttpClient, sends built calls and hands each reply to its callback on the
 * main thread.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static ApiClient instance;

    private OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String environment;
    private long timeout;
    private TimeUnit timeoutUnit;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** Starts a GET request: its parameters go in the query. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** Starts a POST request: a form, or multipart once a file is added. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public ApiClient setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    /** Sets the connect, read and write timeouts of the current client and of any later one. */
    public ApiClient setTimeout(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.timeoutUnit = unit;
        setClient(okHttpClient);
        return this;
    }

    public ApiClient setClient(OkHttpClient client) {
        if (timeout > 0) {
            client = client.newBuilder()
                    .connectTimeout(timeout, timeoutUnit)
                    .readTimeout(timeout, timeoutUnit)
                    .writeTimeout(timeout, timeoutUnit)
                    .build();
        }
        this.okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Sends the call built by requestCall; the result reaches callback on the main thread. */
    public void execute(final RequestCall requestCall, final RequestCallback callback) {
        if ("debug".equals(environment)) {
            Logger.debug(TAG, "request " + requestCall.getRequest());
        }
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException(errorMessage(response.code(), body));
                    }
                    Object result = callback != null ? callback.parseResponse(body) : null;
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    // An error reply's body is {"code":..., "message":...}; its message is what onError is told.
    private static String errorMessage(int status, String body) {
        try {
            JsonElement message = new JsonParser().parse(body).getAsJsonObject().get("message");
            if (message != null && !message.isJsonNull()) {
                return message.getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: fall back to the status
        }
        return "HTTP " + status;
    }

    private void sendSuccess(final Object result, final RequestCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
                callback.onSuccess(result);
            }
        });
    }

    private void sendError(final Call call, final Exception e, final RequestCallback callback) {
        if ("debug".equals(environment)) {
            Logger.debug(TAG, "request failed: " + e.getMessage());
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
                callback.onError(call, e);
            }
        });
    }
}

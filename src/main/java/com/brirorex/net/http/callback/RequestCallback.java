package com.brirorex.net.http.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import okhttp3.Call;
import okhttp3.Request;

import com.brirorex.app.ToastUtils;
import com.brirorex.config.DialogFactory;

/**
 * Base of the request callbacks. With a Context it shows the loading dialog while the request
 * runs and toasts errors, as isShowPrompt(), shouldShowLoading() and shouldShowError() say.
 * Everything but parseResponse runs on the main thread.
 */
public abstract class RequestCallback<T> {
    protected Context context;
    private Dialog loadingDialog;

    public RequestCallback() {
    }

    public RequestCallback(Context context) {
        this.context = context;
    }

    /** Whether the user sees this request at all: its loading dialog and its error. */
    public boolean isShowPrompt() {
        return true;
    }

    public boolean shouldShowLoading() {
        return isShowPrompt();
    }

    public boolean shouldShowError() {
        return isShowPrompt();
    }

    /** Called once the request is built, just before it is sent. */
    public void onRequestBuilt(Request request) {
        if (context instanceof Activity && !((Activity) context).isFinishing() && shouldShowLoading()) {
            loadingDialog = DialogFactory.createLoadingDialog(context);
            loadingDialog.show();
        }
    }

    /** Upload progress of a POST body, from 0 to 1. */
    public void onProgress(float progress) {
    }

    /** Turns a 2xx reply's body into the result; runs on the worker thread. */
    public abstract T parseResponse(String body) throws Exception;

    public abstract void onSuccess(T result);

    /** By default toasts the error's message; callers that override it handle the error themselves. */
    public void onError(Call call, Exception e) {
        if (context != null && shouldShowError()) {
            ToastUtils.show(context, e.getMessage());
        }
    }

    /** Called when the reply is in, before onSuccess or onError. */
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}

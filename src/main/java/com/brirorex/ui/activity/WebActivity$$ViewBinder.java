/*
 * Binds the four views of a WebActivity from their layout IDs into its fields and clears them
 * again on unbind. bind looks up each view through the ButterKnife finder and casts it to the
 * field's type. unbind nulls the same four fields so the activity stops holding the views.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class WebActivity$$ViewBinder<T extends com.brirorex.ui.activity.WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error naming the field when the ID is missing from source, so
        // the layout must contain all four views.
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.ll_webpage_load_error, "field 'llWebPageLoadError'");
        target.llWebPageLoadError = finder.castView(view, R.id.ll_webpage_load_error, "field 'llWebPageLoadError'");
        view = finder.findRequiredView(source, R.id.btn_reload, "field 'btnWebpageReload'");
        target.btnWebpageReload = finder.castView(view, R.id.btn_reload, "field 'btnWebpageReload'");
    }

    @Override public void unbind(T target) {
        target.webView = null;
        target.swipeRefreshLayout = null;
        target.llWebPageLoadError = null;
        target.btnWebpageReload = null;
    }
}

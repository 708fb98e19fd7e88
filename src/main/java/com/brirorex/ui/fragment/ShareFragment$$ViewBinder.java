package com.brirorex.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirorex.R;

import org.apache.cordova.engine.SystemWebView;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {
    public ShareFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webView = (SystemWebView)finder.castView((View)finder.findRequiredView(source, R.id.webView, "field \'webView\'"), R.id.webView, "field \'webView\'");
        target.swipeRefreshLayout = (SwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, R.id.swipe_container, "field \'swipeRefreshLayout\'"), R.id.swipe_container, "field \'swipeRefreshLayout\'");
        target.mFullscreenContainer = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.fullscreen_custom_content, "field \'mFullscreenContainer\'"), R.id.fullscreen_custom_content, "field \'mFullscreenContainer\'");
        target.mContentView = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.main_content, "field \'mContentView\'"), R.id.main_content, "field \'mContentView\'");
        target.llWebPageLoadError = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_webpage_load_error, "field \'llWebPageLoadError\'"), R.id.ll_webpage_load_error, "field \'llWebPageLoadError\'");
        target.btnWebpageReload = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_reload, "field \'btnWebpageReload\'"), R.id.btn_reload, "field \'btnWebpageReload\'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.swipeRefreshLayout = null;
        target.mFullscreenContainer = null;
        target.mContentView = null;
        target.llWebPageLoadError = null;
        target.btnWebpageReload = null;
    }
}

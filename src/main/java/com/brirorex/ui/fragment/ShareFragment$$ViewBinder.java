/*
 * Assigns ShareFragment's six @Bind fields by looking up each id in the source and casting the
 * view to the field's type; unbind sets the same six fields back to null. ShareFragment binds in
 * onCreateView and unbinds in onDestroyView, so these fields are non-null only between those two
 * calls.
 */
package com.brirorex.ui.fragment;

import butterknife.ButterKnife;

import com.brirorex.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {
    public ShareFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // If the inflated layout lacks any of these ids, findRequiredView fails and binding stops
        // there, so view_share must contain all six.
        target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'"), R.id.swipe_container, "field 'swipeRefreshLayout'");
        // The fullscreen container and the main content are the two views that ShareFragment's
        // chrome client swaps between for custom views.
        target.mFullscreenContainer = finder.castView(finder.findRequiredView(source, R.id.fullscreen_custom_content, "field 'mFullscreenContainer'"), R.id.fullscreen_custom_content, "field 'mFullscreenContainer'");
        target.mContentView = finder.castView(finder.findRequiredView(source, R.id.main_content, "field 'mContentView'"), R.id.main_content, "field 'mContentView'");
        target.llWebPageLoadError = finder.castView(finder.findRequiredView(source, R.id.ll_webpage_load_error, "field 'llWebPageLoadError'"), R.id.ll_webpage_load_error, "field 'llWebPageLoadError'");
        target.btnWebpageReload = finder.castView(finder.findRequiredView(source, R.id.btn_reload, "field 'btnWebpageReload'"), R.id.btn_reload, "field 'btnWebpageReload'");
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

/*
 * Connects the share activity's single WebView, found by id, to the target's webView field; bind
 * fails if the layout lacks it, and unbind clears the field again.
 */
package com.brirorex.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.brirorex.R;

public class GooglePlusShareWebActivity$$ViewBinder<T extends GooglePlusShareWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview_google_login, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview_google_login, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}

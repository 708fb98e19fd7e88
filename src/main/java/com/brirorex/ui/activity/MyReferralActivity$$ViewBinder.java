/*
 * Binds the referral screen's prompt text, empty-state view, list and pull-to-refresh layout into
 * MyReferralActivity's fields by id. unbind clears those same four fields. Each lookup is
 * required, so a layout that lacks any of these ids fails in bind with an error naming the field.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class MyReferralActivity$$ViewBinder<T extends com.brirorex.ui.activity.MyReferralActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_earning_prompt_info, "field 'txtEarningPrompt'");
    target.txtEarningPrompt = finder.castView(view, R.id.txt_earning_prompt_info, "field 'txtEarningPrompt'");
    view = finder.findRequiredView(source, R.id.nodataView, "field 'nodataView'");
    target.nodataView = finder.castView(view, R.id.nodataView, "field 'nodataView'");
    view = finder.findRequiredView(source, R.id.details_recycler, "field 'detailsRecycler'");
    target.detailsRecycler = finder.castView(view, R.id.details_recycler, "field 'detailsRecycler'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Clears the four fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.txtEarningPrompt = null;
    target.nodataView = null;
    target.detailsRecycler = null;
    target.refreshLayout = null;
  }
}

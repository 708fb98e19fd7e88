/*
 * Connects the fragment's layout to its annotated fields. For each id it looks the view up in
 * source, casts it to the field's type and stores it on target. Four of these views also route
 * their clicks into target.onClick, which tells them apart by the clicked view's id. The fragment
 * runs this through ButterKnife.bind in onCreateView, and unbind clears the same fourteen fields
 * when ButterKnife.unbind runs in onDestroyView, so fragment callbacks that arrive later find null
 * fields.
 */
package com.brirorex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class MeNewFragment$$ViewBinder<T extends com.brirorex.ui.fragment.MeNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent from
    // the inflated layout, so every one of these ids must exist there; castView likewise names the
    // field if the view's class does not match the field's type.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.signUPHint, "field 'signUPHint'");
    target.signUPHint = finder.castView(view, R.id.signUPHint, "field 'signUPHint'");
    view = finder.findRequiredView(source, R.id.brirorex_ads_view, "field 'adverView'");
    target.adverView = finder.castView(view, R.id.brirorex_ads_view, "field 'adverView'");
    view = finder.findRequiredView(source, R.id.moneySign, "field 'moneySign'");
    target.moneySign = finder.castView(view, R.id.moneySign, "field 'moneySign'");
    // The description mentions the click method as well, because this view both fills a field and
    // gets a listener below.
    view = finder.findRequiredView(source, R.id.earningDetailBtn, "field 'earningDetailBtn' and method 'onClick'");
    target.earningDetailBtn = finder.castView(view, R.id.earningDetailBtn, "field 'earningDetailBtn'");
    // The debouncing listener drops a second click that lands before the first has been handled,
    // so a double tap does not open two screens; each listener passes the clicked view on, so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountTxt, "field 'accountTxt'");
    target.accountTxt = finder.castView(view, R.id.accountTxt, "field 'accountTxt'");
    view = finder.findRequiredView(source, R.id.todayTxt, "field 'todayTxt'");
    target.todayTxt = finder.castView(view, R.id.todayTxt, "field 'todayTxt'");
    view = finder.findRequiredView(source, R.id.refferalTxt, "field 'refferalTxt'");
    target.refferalTxt = finder.castView(view, R.id.refferalTxt, "field 'refferalTxt'");
    view = finder.findRequiredView(source, R.id.myRefferalLayout, "field 'myRefferalLayout' and method 'onClick'");
    target.myRefferalLayout = finder.castView(view, R.id.myRefferalLayout, "field 'myRefferalLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.referralFriendTxts, "field 'referralFriendTxts' and method 'onClick'");
    target.referralFriendTxts = finder.castView(view, R.id.referralFriendTxts, "field 'referralFriendTxts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.closeHint, "field 'closeHint' and method 'onClick'");
    target.closeHint = finder.castView(view, R.id.closeHint, "field 'closeHint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gridview, "field 'customizedGridView'");
    target.customizedGridView = finder.castView(view, R.id.gridview, "field 'customizedGridView'");
    view = finder.findRequiredView(source, R.id.ads_container, "field 'adsContainer'");
    target.adsContainer = finder.castView(view, R.id.ads_container, "field 'adsContainer'");
    view = finder.findRequiredView(source, R.id.ads_top_seperator_line, "field 'adsSeperatorLine'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    target.adsSeperatorLine = view;
  }

  /**
   * Nulls each field bound above; the fragment's null checks on swipeRefreshLayout and
   * referralFriendTxts depend on this to detect that its view is gone.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.signUPHint = null;
    target.adverView = null;
    target.moneySign = null;
    target.earningDetailBtn = null;
    target.accountTxt = null;
    target.todayTxt = null;
    target.refferalTxt = null;
    target.myRefferalLayout = null;
    target.referralFriendTxts = null;
    target.closeHint = null;
    target.customizedGridView = null;
    target.adsContainer = null;
    target.adsSeperatorLine = null;
  }
}

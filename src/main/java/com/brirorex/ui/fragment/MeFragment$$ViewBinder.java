/*
 * Connects MeFragment's annotated fields to the views in the inflated layout and routes taps to
 * the fragment. bind looks up each id in source, casts it to the field's type, assigns it to
 * target and, for the eight clickable ids, attaches a listener that forwards to target.onClick.
 * unbind clears the same fields so the fragment stops holding views after its view is destroyed.
 * bind must run before any field is read, and the ids and field types here must match MeFragment's
 * @Bind and @OnClick annotations or binding fails.
 */
package com.brirorex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

/**
 * T is bounded to MeFragment so bind can write its package-private fields and call onClick
 * directly.
 */
public class MeFragment$$ViewBinder<T extends com.brirorex.ui.fragment.MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    // castView converts the found View to the field's declared type, so a layout widget of another
    // class makes this assignment fail.
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.signUPHint, "field 'signUPHint'");
    target.signUPHint = finder.castView(view, R.id.signUPHint, "field 'signUPHint'");
    view = finder.findRequiredView(source, R.id.moneySign, "field 'moneySign'");
    target.moneySign = finder.castView(view, R.id.moneySign, "field 'moneySign'");
    // The description names both the field and onClick because this id is bound as a field and as
    // a click target.
    view = finder.findRequiredView(source, R.id.earningDetailBtn, "field 'earningDetailBtn' and method 'onClick'");
    target.earningDetailBtn = finder.castView(view, R.id.earningDetailBtn, "field 'earningDetailBtn'");
    // The debouncing listener drops repeat taps that arrive before it re-enables itself, so a
    // double tap starts one activity, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable id goes to the same onClick, which picks its action by p0's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.withdrawal, "field 'withdrawal'");
    target.withdrawal = finder.castView(view, R.id.withdrawal, "field 'withdrawal'");
    view = finder.findRequiredView(source, R.id.withdrawalArrow, "field 'withdrawalArrow'");
    target.withdrawalArrow = finder.castView(view, R.id.withdrawalArrow, "field 'withdrawalArrow'");
    view = finder.findRequiredView(source, R.id.withdrawalLayout, "field 'withdrawalLayout' and method 'onClick'");
    target.withdrawalLayout = finder.castView(view, R.id.withdrawalLayout, "field 'withdrawalLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.records, "field 'records'");
    target.records = finder.castView(view, R.id.records, "field 'records'");
    view = finder.findRequiredView(source, R.id.recordsArrow, "field 'recordsArrow'");
    target.recordsArrow = finder.castView(view, R.id.recordsArrow, "field 'recordsArrow'");
    view = finder.findRequiredView(source, R.id.recordsLayout, "field 'recordsLayout' and method 'onClick'");
    target.recordsLayout = finder.castView(view, R.id.recordsLayout, "field 'recordsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = finder.castView(view, R.id.contact, "field 'contact'");
    view = finder.findRequiredView(source, R.id.contactArrow, "field 'contactArrow'");
    target.contactArrow = finder.castView(view, R.id.contactArrow, "field 'contactArrow'");
    view = finder.findRequiredView(source, R.id.contactLayout, "field 'contactLayout' and method 'onClick'");
    target.contactLayout = finder.castView(view, R.id.contactLayout, "field 'contactLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'setting'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
    view = finder.findRequiredView(source, R.id.settingArrow, "field 'settingArrow'");
    target.settingArrow = finder.castView(view, R.id.settingArrow, "field 'settingArrow'");
    view = finder.findRequiredView(source, R.id.settingLayout, "field 'settingLayout' and method 'onClick'");
    target.settingLayout = finder.castView(view, R.id.settingLayout, "field 'settingLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // referralFriendTxts is both a click target and the view that the closeHint tap hides.
    view = finder.findRequiredView(source, R.id.referralFriendTxts, "field 'referralFriendTxts' and method 'onClick'");
    target.referralFriendTxts = finder.castView(view, R.id.referralFriendTxts, "field 'referralFriendTxts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // closeHint's tap is handled in onClick by hiding referralFriendTxts rather than by
    // navigating.
    view = finder.findRequiredView(source, R.id.closeHint, "field 'closeHint' and method 'onClick'");
    target.closeHint = finder.castView(view, R.id.closeHint, "field 'closeHint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iconRecords is not clickable; MeFragment only toggles its visibility to mark unconfirmed
    // withdrawal messages.
    view = finder.findRequiredView(source, R.id.img_records_icon, "field 'iconRecords'");
    target.iconRecords = finder.castView(view, R.id.img_records_icon, "field 'iconRecords'");
  }

  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.signUPHint = null;
    target.moneySign = null;
    target.earningDetailBtn = null;
    target.withdrawal = null;
    target.withdrawalArrow = null;
    target.withdrawalLayout = null;
    target.records = null;
    target.recordsArrow = null;
    target.recordsLayout = null;
    target.contact = null;
    target.contactArrow = null;
    target.contactLayout = null;
    target.setting = null;
    target.settingArrow = null;
    target.settingLayout = null;
    target.accountTxt = null;
    target.todayTxt = null;
    target.refferalTxt = null;
    target.myRefferalLayout = null;
    target.referralFriendTxts = null;
    target.closeHint = null;
    target.iconRecords = null;
  }
}

/*
 * Binds the main screen's views into MainActivity's fields and connects its four tab containers to
 * the activity's click handler. bind looks up each view by id in source, casts it to the field's
 * type and stores it on target. unbind clears the same sixteen fields. Every lookup is required,
 * so a layout that lacks any of these ids fails in bind with an error naming the field.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

/**
 * T is bounded by MainActivity so that its package-private fields can be assigned directly.
 */
public class MainActivity$$ViewBinder<T extends com.brirorex.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // container is the view that showTab adds the tab fragments into.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.shareIcon, "field 'shareIcon'");
    target.shareIcon = finder.castView(view, R.id.shareIcon, "field 'shareIcon'");
    view = finder.findRequiredView(source, R.id.shareTxt, "field 'shareTxt'");
    target.shareTxt = finder.castView(view, R.id.shareTxt, "field 'shareTxt'");
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // Clicks on share go through a debouncing listener, which drops further clicks that arrive in
    // quick succession, and then to onClick, which picks the tab from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.offerIcon, "field 'offerIcon'");
    target.offerIcon = finder.castView(view, R.id.offerIcon, "field 'offerIcon'");
    view = finder.findRequiredView(source, R.id.offerTxt, "field 'offerTxt'");
    target.offerTxt = finder.castView(view, R.id.offerTxt, "field 'offerTxt'");
    view = finder.findRequiredView(source, R.id.offer, "field 'offer' and method 'onClick'");
    target.offer = finder.castView(view, R.id.offer, "field 'offer'");
    // This is the same debounced forwarding as for share; onClick maps offer to tab 1.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.refferalIcon, "field 'refferalIcon'");
    target.refferalIcon = finder.castView(view, R.id.refferalIcon, "field 'refferalIcon'");
    view = finder.findRequiredView(source, R.id.refferalTxt, "field 'refferalTxt'");
    target.refferalTxt = finder.castView(view, R.id.refferalTxt, "field 'refferalTxt'");
    view = finder.findRequiredView(source, R.id.refferal, "field 'refferal' and method 'onClick'");
    target.refferal = finder.castView(view, R.id.refferal, "field 'refferal'");
    // This is the same debounced forwarding; onClick maps refferal to tab 2.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.meIcon, "field 'meIcon'");
    target.meIcon = finder.castView(view, R.id.meIcon, "field 'meIcon'");
    view = finder.findRequiredView(source, R.id.meTxt, "field 'meTxt'");
    target.meTxt = finder.castView(view, R.id.meTxt, "field 'meTxt'");
    view = finder.findRequiredView(source, R.id.me, "field 'me' and method 'onClick'");
    target.me = finder.castView(view, R.id.me, "field 'me'");
    // This is the same debounced forwarding; onClick maps me to tab 3.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.mainTopView, "field 'mainTopView'");
    target.mainTopView = finder.castView(view, R.id.mainTopView, "field 'mainTopView'");
    // The id img_message_icon is stored in mBadgeImage, a TextView that MainActivity shows or
    // hides as the system message badge.
    view = finder.findRequiredView(source, R.id.img_message_icon, "field 'mBadgeImage'");
    target.mBadgeImage = finder.castView(view, R.id.img_message_icon, "field 'mBadgeImage'");
    view = finder.findRequiredView(source, R.id.icon_new_msg, "field 'iconNewMsg'");
    target.iconNewMsg = finder.castView(view, R.id.icon_new_msg, "field 'iconNewMsg'");
  }

  /**
   * Clears every field that bind set; the click listeners stay on the views, since nothing here
   * removes them.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.shareIcon = null;
    target.shareTxt = null;
    target.share = null;
    target.offerIcon = null;
    target.offerTxt = null;
    target.offer = null;
    target.refferalIcon = null;
    target.refferalTxt = null;
    target.refferal = null;
    target.meIcon = null;
    target.meTxt = null;
    target.me = null;
    target.mainTopView = null;
    target.mBadgeImage = null;
    target.iconNewMsg = null;
  }
}

/*
 * Connects a MyReferralAdapter row holder to its three text views and its root layout.
 * ButterKnife.bind, called in the holder constructor, finds this binder by the holder's class
 * name. bind looks up each id in the row and casts the view into the matching field; unbind sets
 * them back to null.
 */
package com.brirorex.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class MyReferralAdapter$ItemViewHolder$$ViewBinder<T extends MyReferralAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the quoted field
    // name appears in the error.
    view = finder.findRequiredView(source, R.id.leftTxt, "field 'leftTxt'");
    target.leftTxt = finder.castView(view, R.id.leftTxt, "field 'leftTxt'");
    view = finder.findRequiredView(source, R.id.midTxt, "field 'midTxt'");
    target.midTxt = finder.castView(view, R.id.midTxt, "field 'midTxt'");
    view = finder.findRequiredView(source, R.id.rightTxt, "field 'rightTxt'");
    target.rightTxt = finder.castView(view, R.id.rightTxt, "field 'rightTxt'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.leftTxt = null;
    target.midTxt = null;
    target.rightTxt = null;
    target.root = null;
  }
}

/*
 * Connects a RecordsAdapter row holder to its three text views and its root. ButterKnife.bind,
 * called in the holder constructor, finds this binder by class name. bind looks up each id in the
 * inflated row and casts it into the field of the same name; unbind sets the fields back to null.
 */
package com.brirorex.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class RecordsAdapter$ItemViewHolder$$ViewBinder<T extends RecordsAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout has no view with this id, and the quoted field
    // name goes into the error text.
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

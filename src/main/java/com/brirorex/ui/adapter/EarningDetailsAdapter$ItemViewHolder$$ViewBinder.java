/*
 * Connects an EarningDetailsAdapter row holder to its views. ButterKnife.bind, called in the
 * holder constructor, finds this binder by the holder's class name and runs bind once for each
 * holder. bind looks up each view by id in the row and casts it into the field of the same name;
 * unbind sets those fields back to null.
 */
package com.brirorex.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class EarningDetailsAdapter$ItemViewHolder$$ViewBinder<T extends EarningDetailsAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the row layout, and the quoted field name goes
    // into the error message.
    view = finder.findRequiredView(source, R.id.moneyTypeTxt, "field 'moneyTypeTxt'");
    target.moneyTypeTxt = finder.castView(view, R.id.moneyTypeTxt, "field 'moneyTypeTxt'");
    view = finder.findRequiredView(source, R.id.moneyTxt, "field 'moneyTxt'");
    target.moneyTxt = finder.castView(view, R.id.moneyTxt, "field 'moneyTxt'");
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = finder.castView(view, R.id.timeTxt, "field 'timeTxt'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.moneyTypeTxt = null;
    target.moneyTxt = null;
    target.timeTxt = null;
    target.root = null;
  }
}

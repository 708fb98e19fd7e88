/*
 * Connects a WithdrawalRankingListAdapter row holder to its two text views and its root layout.
 * ButterKnife.bind, called in the holder constructor, finds this binder by class name. bind finds
 * each id in the row and casts it into its field; unbind sets them back to null.
 */
package com.brirorex.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class WithdrawalRankingListAdapter$ItemViewHolder$$ViewBinder<T extends WithdrawalRankingListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.leftTxt, "field 'leftTxt'");
    target.leftTxt = finder.castView(view, R.id.leftTxt, "field 'leftTxt'");
    view = finder.findRequiredView(source, R.id.midTxt, "field 'midTxt'");
    target.midTxt = finder.castView(view, R.id.midTxt, "field 'midTxt'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.leftTxt = null;
    target.midTxt = null;
    target.root = null;
  }
}

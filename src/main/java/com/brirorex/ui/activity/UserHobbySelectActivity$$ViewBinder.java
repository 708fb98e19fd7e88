/*
 * Connects UserHobbySelectActivity to its two grid views: bind finds each one by id in the source,
 * casts it and stores it on the target, and unbind sets both fields back to null. No click
 * listeners are set here.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brirorex.R;

public class UserHobbySelectActivity$$ViewBinder<T extends com.brirorex.ui.activity.UserHobbySelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview_selected, "field 'selectedGridView'");
    target.selectedGridView = finder.castView(view, R.id.gridview_selected, "field 'selectedGridView'");
    view = finder.findRequiredView(source, R.id.gridview_all, "field 'allGridView'");
    target.allGridView = finder.castView(view, R.id.gridview_all, "field 'allGridView'");
  }

  @Override
  public void unbind(T target) {
    target.selectedGridView = null;
    target.allGridView = null;
  }
}

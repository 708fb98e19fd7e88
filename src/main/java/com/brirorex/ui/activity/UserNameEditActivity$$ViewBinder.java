/*
 * Binds the username edit field into its activity by id and clears it again on unbind; no click
 * handlers are attached.
 */
package com.brirorex.ui.activity;

import butterknife.ButterKnife;

import com.brirorex.R;

public class UserNameEditActivity$$ViewBinder<T extends com.brirorex.ui.activity.UserNameEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.edtUsername = finder.castView(finder.findRequiredView(source, R.id.edt_username, "field 'edtUsername'"), R.id.edt_username, "field 'edtUsername'");
  }

  @Override public void unbind(T target) {
    target.edtUsername = null;
  }
}

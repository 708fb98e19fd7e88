/*
 * Connects the forgot-password screen's views to its activity. bind looks up each required view by
 * id and casts it into the matching field. It gives both buttons a debouncing listener that
 * forwards to the activity's single onClick. unbind clears the four fields, so the activity stops
 * holding the views.
 */
package com.brirorex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using the given description, if the id is missing from the layout,
    // so a layout without any of these four views fails here at bind time.
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.v_code, "field 'vCode'");
    target.vCode = finder.castView(view, R.id.v_code, "field 'vCode'");
    view = finder.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'onClick'");
    target.getCodeBtn = finder.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'");
    // A DebouncingOnClickListener ignores a second tap that arrives before the first one has been
    // handled, so one quick double tap sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.email = null;
    target.vCode = null;
    target.getCodeBtn = null;
    target.okBtn = null;
  }
}

/*
 * Wires the phone-binding screen's views into its activity and routes their clicks. bind looks up
 * six views by id from the source and stores each one in the matching field of the target. Three
 * of them, the country code, get-code and OK views, get listeners that all forward to the target's
 * single onClick. unbind clears the same six fields, so the activity no longer holds the views.
 */
package com.brirorex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class UserMobilePhoneBindActivity$$ViewBinder<T extends com.brirorex.ui.activity.UserMobilePhoneBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The country code view is kept in a local because it is both cast into a field and given a
    // click listener. The description string labels the error Butterknife raises when a required
    // view is absent.
    view = finder.findRequiredView(source, R.id.txt_country_code, "field 'txtCountryCode' and method 'onClick'");
    target.txtCountryCode = finder.castView(view, R.id.txt_country_code, "field 'txtCountryCode'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtPhoneNum = finder.castView(finder.findRequiredView(source, R.id.edt_phone_num, "field 'edtPhoneNum'"), R.id.edt_phone_num, "field 'edtPhoneNum'");
    target.edtVerifiedCode = finder.castView(finder.findRequiredView(source, R.id.edt_verified_code, "field 'edtVerifiedCode'"), R.id.edt_verified_code, "field 'edtVerifiedCode'");
    view = finder.findRequiredView(source, R.id.txt_get_verified_code, "field 'btnGetVerifiedCode' and method 'onClick'");
    target.btnGetVerifiedCode = finder.castView(view, R.id.txt_get_verified_code, "field 'btnGetVerifiedCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = finder.castView(view, R.id.txt_btn_ok, "field 'btnOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.phoneNumVerifiedContainer = finder.castView(finder.findRequiredView(source, R.id.ll_phone_num_verified_container, "field 'phoneNumVerifiedContainer'"), R.id.ll_phone_num_verified_container, "field 'phoneNumVerifiedContainer'");
  }

  /**
   * This must null exactly the fields that bind assigned. A field assigned in bind but not cleared
   * here stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.txtCountryCode = null;
    target.edtPhoneNum = null;
    target.edtVerifiedCode = null;
    target.btnGetVerifiedCode = null;
    target.btnOk = null;
    target.phoneNumVerifiedContainer = null;
  }
}

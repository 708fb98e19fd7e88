/*
 * Connects ShoppingAddressAddActivity to its layout views. bind looks up each view by id in the
 * given source, casts it to the field's type and stores it on the target; unbind clears those same
 * ten fields. The save button and the phone container also get click listeners that forward to the
 * target's onClick, so the activity's switch on view id decides what each tap does. bind needs the
 * layout to be set already, because every lookup here is a required one.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class ShoppingAddressAddActivity$$ViewBinder<T extends com.brirorex.ui.activity.ShoppingAddressAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single local view is reused: each lookup is stored in its field before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.edt_full_name, "field 'edtFullName'");
    target.edtFullName = finder.castView(view, R.id.edt_full_name, "field 'edtFullName'");
    view = finder.findRequiredView(source, R.id.edt_address_line1, "field 'edtAddressLine1'");
    target.edtAddressLine1 = finder.castView(view, R.id.edt_address_line1, "field 'edtAddressLine1'");
    view = finder.findRequiredView(source, R.id.edt_address_line2, "field 'edtAddressLine2'");
    target.edtAddressLine2 = finder.castView(view, R.id.edt_address_line2, "field 'edtAddressLine2'");
    view = finder.findRequiredView(source, R.id.edt_city, "field 'edtCity'");
    target.edtCity = finder.castView(view, R.id.edt_city, "field 'edtCity'");
    view = finder.findRequiredView(source, R.id.edt_state_or_province_or_region, "field 'editStateOrProvince'");
    target.editStateOrProvince = finder.castView(view, R.id.edt_state_or_province_or_region, "field 'editStateOrProvince'");
    view = finder.findRequiredView(source, R.id.edt_zip, "field 'edtZip'");
    target.edtZip = finder.castView(view, R.id.edt_zip, "field 'edtZip'");
    view = finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.edt_email, "field 'edtEmail'");
    // The description names both the field and the click method, so an error about this view
    // mentions both.
    view = finder.findRequiredView(source, R.id.btn_save_profile, "field 'btnSaveProfile' and method 'onClick'");
    target.btnSaveProfile = finder.castView(view, R.id.btn_save_profile, "field 'btnSaveProfile'");
    // A debouncing listener lets one click through and drops further clicks that arrive before the
    // main thread has handled it, so a double tap does not submit the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_profile_phone_num_container, "field 'llUserProfilePhoneContainer' and method 'onClick'");
    target.llUserProfilePhoneContainer = finder.castView(view, R.id.ll_user_profile_phone_num_container, "field 'llUserProfilePhoneContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_user_profile_phone_num, "field 'txtUserProfilePhoneNum'");
    target.txtUserProfilePhoneNum = finder.castView(view, R.id.txt_user_profile_phone_num, "field 'txtUserProfilePhoneNum'");
  }

  /**
   * Nulling every bound field drops the target's references to the views; it does not remove the
   * click listeners that bind set.
   */
  @Override
  public void unbind(T target) {
    target.edtFullName = null;
    target.edtAddressLine1 = null;
    target.edtAddressLine2 = null;
    target.edtCity = null;
    target.editStateOrProvince = null;
    target.edtZip = null;
    target.edtEmail = null;
    target.btnSaveProfile = null;
    target.llUserProfilePhoneContainer = null;
    target.txtUserProfilePhoneNum = null;
  }
}

/*
 * Connects a LoginActivity's view fields to the widgets of its inflated layout and sends clicks
 * from nine of those widgets to the activity's single onClick method. bind looks up each id
 * through the Finder, casts the found view to the field's type and stores it, and attaches a
 * debouncing click listener where the activity asked for one. unbind clears every field that bind
 * set. bind has to run after the layout is in place and before any field is read, and after unbind
 * the fields are null again.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

/**
 * T may be LoginActivity or any subclass, so the same binder fills the inherited package-private
 * fields by direct assignment.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches, such as the activity itself. Lookups run in field
   * order and the first missing id throws with the quoted description, so a layout lacking any one
   * of these ids stops binding there and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener is attached right after the cast, while
    // view still holds that widget.
    View view;
    view = finder.findRequiredView(source, R.id.signInTxt, "field 'signInTxt'");
    // castView checks that the view fits the field's declared type, for example TextView for
    // signInTxt, and throws with the description on a mismatch instead of failing later where the
    // field is used.
    target.signInTxt = finder.castView(view, R.id.signInTxt, "field 'signInTxt'");
    view = finder.findRequiredView(source, R.id.signInImg, "field 'signInImg'");
    target.signInImg = finder.castView(view, R.id.signInImg, "field 'signInImg'");
    view = finder.findRequiredView(source, R.id.signUpTxt, "field 'signUpTxt'");
    target.signUpTxt = finder.castView(view, R.id.signUpTxt, "field 'signUpTxt'");
    view = finder.findRequiredView(source, R.id.signUpImg, "field 'signUpImg'");
    target.signUpImg = finder.castView(view, R.id.signUpImg, "field 'signUpImg'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.userPwd, "field 'userPwd'");
    target.userPwd = finder.castView(view, R.id.userPwd, "field 'userPwd'");
    // The description names both the field and the click method, so an error for this id points at
    // both bindings.
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = finder.castView(view, R.id.loginBtn, "field 'loginBtn'");
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // pending before the next main-loop turn, so fast taps on two of these views reach onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Every listener calls the same onClick, which tells the sources apart by view id; adding
        // a clickable view means adding a case there as well.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.signInLayout, "field 'signInLayout'");
    target.signInLayout = finder.castView(view, R.id.signInLayout, "field 'signInLayout'");
    view = finder.findRequiredView(source, R.id.signUPHint, "field 'signUPHint'");
    target.signUPHint = finder.castView(view, R.id.signUPHint, "field 'signUPHint'");
    view = finder.findRequiredView(source, R.id.signUpUserName, "field 'signUpUserName'");
    target.signUpUserName = finder.castView(view, R.id.signUpUserName, "field 'signUpUserName'");
    view = finder.findRequiredView(source, R.id.signUpEmail, "field 'signUpEmail'");
    target.signUpEmail = finder.castView(view, R.id.signUpEmail, "field 'signUpEmail'");
    view = finder.findRequiredView(source, R.id.signUpPassword, "field 'signUpPassword'");
    target.signUpPassword = finder.castView(view, R.id.signUpPassword, "field 'signUpPassword'");
    view = finder.findRequiredView(source, R.id.signUpInviteCode, "field 'signUpInviteCode'");
    target.signUpInviteCode = finder.castView(view, R.id.signUpInviteCode, "field 'signUpInviteCode'");
    view = finder.findRequiredView(source, R.id.agreement, "field 'agreement'");
    target.agreement = finder.castView(view, R.id.agreement, "field 'agreement'");
    view = finder.findRequiredView(source, R.id.agreementTxt, "field 'agreementTxt' and method 'onClick'");
    target.agreementTxt = finder.castView(view, R.id.agreementTxt, "field 'agreementTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.signUpBtn, "field 'signUpBtn' and method 'onClick'");
    target.signUpBtn = finder.castView(view, R.id.signUpBtn, "field 'signUpBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.turnToSignIn, "field 'turnToSignIn'");
    target.turnToSignIn = finder.castView(view, R.id.turnToSignIn, "field 'turnToSignIn'");
    view = finder.findRequiredView(source, R.id.signUpLayout, "field 'signUpLayout'");
    target.signUpLayout = finder.castView(view, R.id.signUpLayout, "field 'signUpLayout'");
    view = finder.findRequiredView(source, R.id.signIn, "field 'signIn' and method 'onClick'");
    target.signIn = finder.castView(view, R.id.signIn, "field 'signIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.signUp, "field 'signUp' and method 'onClick'");
    target.signUp = finder.castView(view, R.id.signUp, "field 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = finder.castView(view, R.id.forgetPassword, "field 'forgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = finder.castView(view, R.id.topView, "field 'topView'");
    // Here and for txt_change_sign_in the id name differs from the field name (lookAround fills
    // txtLookAround), so renaming either side must keep this pairing.
    view = finder.findRequiredView(source, R.id.lookAround, "field 'txtLookAround' and method 'onClick'");
    target.txtLookAround = finder.castView(view, R.id.lookAround, "field 'txtLookAround'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_change_sign_in, "field 'changeToSignIn' and method 'onClick'");
    target.changeToSignIn = finder.castView(view, R.id.txt_change_sign_in, "field 'changeToSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_email_verified_code_container, "field 'emailVerifiedCodeContainer'");
    target.emailVerifiedCodeContainer = finder.castView(view, R.id.ll_email_verified_code_container, "field 'emailVerifiedCodeContainer'");
    view = finder.findRequiredView(source, R.id.signUpEmailCode, "field 'signUpEmailCode'");
    target.signUpEmailCode = finder.castView(view, R.id.signUpEmailCode, "field 'signUpEmailCode'");
    view = finder.findRequiredView(source, R.id.btn_get_email_code, "field 'btnGetEmailCode' and method 'onClick'");
    target.btnGetEmailCode = finder.castView(view, R.id.btn_get_email_code, "field 'btnGetEmailCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_check_verified_code_prompt, "field 'txtCheckVerifiedCodePrompt'");
    target.txtCheckVerifiedCodePrompt = finder.castView(view, R.id.txt_check_verified_code_prompt, "field 'txtCheckVerifiedCodePrompt'");
  }

  /**
   * Sets all 28 bound fields back to null so the activity holds no references to the old views;
   * code reading any of them afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.signInTxt = null;
    target.signInImg = null;
    target.signUpTxt = null;
    target.signUpImg = null;
    target.userName = null;
    target.userPwd = null;
    target.loginBtn = null;
    target.signInLayout = null;
    target.signUPHint = null;
    target.signUpUserName = null;
    target.signUpEmail = null;
    target.signUpPassword = null;
    target.signUpInviteCode = null;
    target.agreement = null;
    target.agreementTxt = null;
    target.signUpBtn = null;
    target.turnToSignIn = null;
    target.signUpLayout = null;
    target.signIn = null;
    target.signUp = null;
    target.forgetPassword = null;
    target.topView = null;
    target.txtLookAround = null;
    target.changeToSignIn = null;
    target.emailVerifiedCodeContainer = null;
    target.signUpEmailCode = null;
    target.btnGetEmailCode = null;
    target.txtCheckVerifiedCodePrompt = null;
  }
}

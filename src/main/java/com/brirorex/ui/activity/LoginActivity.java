/*
 * Runs a screen that switches between a sign-in form and a sign-up form, validates the visible
 * form, and posts a login or registration request whose reply is saved through PrefsStore before
 * MainActivity opens. At start it asks the server whether sign-up needs an email code;
 * sendEmailCode then stores the server's value in verifyCode, and a text watcher compares an MD5
 * of the typed code with it. Handler-posted runnables re-enable the get-code button after a delay
 * and slide a tip in and out; onDestroy removes both. An upgrade check runs when due, and
 * onUpgradeResult records its time.
 */
package com.brirorex.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.biz.EmailCodeItem;
import com.brirorex.biz.Register;
import com.brirorex.biz.RegisterConfigItem;
import com.brirorex.biz.UserInfo;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.Logger;
import brimera.com.adbundnativesdk_v5.util.HashUtil;
import com.brirorex.app.StringUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.app.UpgradeChecker;
import com.brirorex.config.EmailValidator;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements UpgradeChecker.UpgradeCallback {


    /**
     * Log tag used by the upgrade-check and email-code messages.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.signInTxt)
    TextView signInTxt;
    @Bind(R.id.signInImg)
    ImageView signInImg;
    @Bind(R.id.signUpTxt)
    TextView signUpTxt;
    @Bind(R.id.signUpImg)
    ImageView signUpImg;
    @Bind(R.id.userName)
    EditText userName;
    @Bind(R.id.userPwd)
    EditText userPwd;
    @Bind(R.id.loginBtn)
    Button loginBtn;
    @Bind(R.id.signInLayout)
    LinearLayout signInLayout;
    @Bind(R.id.signUPHint)
    TextView signUPHint;
    @Bind(R.id.signUpUserName)
    EditText signUpUserName;
    @Bind(R.id.signUpEmail)
    EditText signUpEmail;
    @Bind(R.id.signUpPassword)
    EditText signUpPassword;
    @Bind(R.id.signUpInviteCode)
    EditText signUpInviteCode;
    @Bind(R.id.agreement)
    CheckBox agreement;
    @Bind(R.id.agreementTxt)
    TextView agreementTxt;
    @Bind(R.id.signUpBtn)
    Button signUpBtn;
    @Bind(R.id.turnToSignIn)
    LinearLayout turnToSignIn;
    @Bind(R.id.signUpLayout)
    LinearLayout signUpLayout;
    @Bind(R.id.signIn)
    RelativeLayout signIn;
    @Bind(R.id.signUp)
    RelativeLayout signUp;
    @Bind(R.id.forgetPassword)
    TextView forgetPassword;
    @Bind(R.id.topView)
    RelativeLayout topView;
    @Bind(R.id.lookAround)
    TextView txtLookAround;
    @Bind(R.id.txt_change_sign_in)
    TextView changeToSignIn;

    @Bind(R.id.ll_email_verified_code_container)
    LinearLayout emailVerifiedCodeContainer;

    @Bind(R.id.signUpEmailCode)
    EditText signUpEmailCode;

    @Bind(R.id.btn_get_email_code)
    TextView btnGetEmailCode;

    @Bind(R.id.txt_check_verified_code_prompt)
    TextView txtCheckVerifiedCodePrompt;

    //被验证的邮箱验证码
    private String verifyCode = null;
    /**
     * Holds the latest validation message; getPageName overwrites it on every call, with null when
     * all checks pass.
     */
    private String errorMessage = null;
    /**
     * True only after the typed code matched verifyCode; every other change to the code field sets
     * it back to false.
     */
    private boolean codeVerified = false;

    /**
     * Seconds the get-code button stays disabled after a successful send; taken from the server
     * and raised to at least 5.
     */
    private int verifyShowSeconds = 5;

    /**
     * Created on the first successful send and reused afterwards, so removeCallbacks in the text
     * watcher and in onDestroy cancels the same instance that was posted.
     */
    private ResendCodeReset resendCodeRunnable;
    /**
     * Posted to slide the tip in and, from its own run, to slide it out; null until the server
     * first returns a tip.
     */
    private PromptToggler promptRunnable = null;
    /**
     * Tells PromptToggler which half of its show-and-hide cycle to run next.
     */
    private boolean promptShown = false;
    /**
     * 注册邮箱验证码开关
     */
    private int verifyEmailMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        // The hint is built from HTML font tags so the amount appears in red between white text.
        signUPHint.setText(Html.fromHtml("<font color='#ffffff'>Extra </font><font color='#e32039' >$1</font> <font color='#ffffff'> for entering invitation code</font>"));
        agreementTxt.setText("I have read 『 ");

        // The agreement sentence is assembled from a plain prefix, this clickable SpannableString
        // whose span covers it from index 0 to its full length, and a plain suffix appended after
        // it.
        SpannableString clickSS = new SpannableString("BriroRex");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setColor(Color.rgb(0x14, 0x54, 0xc6));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.log("test", "点击了AZearning");
                // Tapping the span opens the agreement page, titled User Agreements, through
                // AdverNoticeHandler.
                AdverNoticeHandler.openUrl(LoginActivity.this, ApiEndpoints.agreementUrl, "User Agreements", true);

            }
        };
        clickSS.setSpan(clickableSpan, 0, "BriroRex".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops the pressed link from painting a colored background.
        agreementTxt.setHighlightColor(Color.TRANSPARENT);
        agreementTxt.append(clickSS);
        agreementTxt.append(" 』user agreements");
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());

        // The code field starts with no status icon.
        updateEmailCodeIcon(0);
        this.signUpEmailCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until a code has been fetched, verifyCode is null, so any typing just clears the
                // icon and leaves the code unverified.
                if (TextUtils.isEmpty(verifyCode)) {
                    updateEmailCodeIcon(0);
                    codeVerified = false;
                    return;
                }

                // Text of three characters or fewer is never compared; it shows no icon and stays
                // unverified.
                if (s.length() > 3) {
                    // The typed text is repeated three times before hashing: typing 1234 hashes
                    // 123412341234 with HashUtil.md5 and compares the result to verifyCode with
                    // case-sensitive equals.
                    StringBuilder sBuilder = new StringBuilder(s);
                    sBuilder.append(s);
                    sBuilder.append(s);
                    String verifyStr = HashUtil.md5(sBuilder.toString());
                    if (verifyCode.equals(verifyStr)) {
                        updateEmailCodeIcon(1);
                        // Cancelling the pending re-enable keeps the get-code button disabled once
                        // the code matches.
                        if (resendCodeRunnable !=  null) {
                            LoginActivity.this.getHandler().removeCallbacks(resendCodeRunnable);
                        }
                        btnGetEmailCode.setBackgroundResource(R.drawable.btn_bg_border_gray_small);
                        // Disabling the field stops the user from editing the matched code, so
                        // codeVerified stays true.
                        signUpEmailCode.setEnabled(false);
                        btnGetEmailCode.setEnabled(false);
                        codeVerified = true;
                    } else {
                        updateEmailCodeIcon(2);
                        codeVerified = false;
                    }
                } else {
                    updateEmailCodeIcon(0);
                    codeVerified = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // Asks for the registration settings and sends the app version. onError does nothing, so
        // on failure verifyEmailMode stays 0 and the code row keeps whatever visibility the layout
        // gives it.
        ApiClient.get()
                        .url(ApiEndpoints.checkRegisterFieldsUrl)
                        .addParam("version", SystemUtils.getVersionName(BrirorexApplication.getInstance()))
                        .build()
                        .execute(new JsonCallback<RegisterConfigItem>(this) {
                            @Override
                            public TypeToken<RegisterConfigItem> getTypeToken() {
                                return new TypeToken<RegisterConfigItem>() {
                                };
                            }

                            @Override
                            public void onSuccess(RegisterConfigItem item) {
                                handleConfig(item);
                            }

                            @Override
                            public void onError(final Call call, final Exception ex) {
                            }

                            public void handleConfig(RegisterConfigItem item) {
                                // Only the value 1 shows the code row; any other value hides it.
                                // verifyEmailMode also decides in getPageName whether an empty
                                // code is rejected.
                                verifyEmailMode = item.getVerify_email_code();
                                if (verifyEmailMode == 1) {
                                    emailVerifiedCodeContainer.setVisibility(View.VISIBLE);
                                } else {
                                    emailVerifiedCodeContainer.setVisibility(View.GONE);
                                }
                            }
                });

        // PrefsStore decides whether a check is due; the time is stored only when onUpgradeResult
        // receives one of its recorded types.
        if (PrefsStore.isUpgradeCheckDue()) {
            Logger.log(TAG, "需要检查升级，因为时间超过一天");
            new UpgradeChecker(this).checkUpgrade(this, false, false);
        } else {
            Logger.log(TAG, "不需要检查升级，因为时间没有超过一天");
        }

    }

    /**
     * Validates whichever form is visible and returns the first failing rule's message, or null
     * when every rule passes. The visibility of signInLayout picks the form, so the sign-up rules
     * apply whenever sign-in is hidden. Rules run in order, so with both username and password
     * empty only the username message comes back.
     */
    @Override
    protected String getPageName() {
        String result = null;
        if (signInLayout.getVisibility() == View.VISIBLE) {
            // Emptiness is tested on the raw text, while the request sends the trimmed text.
            if (TextUtils.isEmpty(userName.getText().toString())) {
                result = "Username/E-mail can not be null";
            }else if(TextUtils.isEmpty(userPwd.getText().toString())){
                result = "Password can not be null";
            }

        } else {
            if (TextUtils.isEmpty(signUpUserName.getText().toString())) {
                result = "Username can not be null";
            } else if (TextUtils.isEmpty(signUpEmail.getText().toString())) {
                result = "E-mail can not be null";
            } else if(!EmailValidator.isValid(signUpEmail.getText().toString())){
                result = "E-mail format is incorrect";
            } else if (verifyEmailMode == 1 && TextUtils.isEmpty(signUpEmailCode.getText().toString().trim())) {
                result = "invalid verified code";
            } else if (TextUtils.isEmpty(signUpPassword.getText().toString())) {
                result = "Password can not be null";
            } else if (!agreement.isChecked()) {
                result = "You should agree the BriroRex user agreements first";
            }
        }
        errorMessage = result;
        return result;
    }

    /**
     * Nine ids route here; the view binder attaches the matching debounced listeners.
     */
    @OnClick({R.id.signIn,
            R.id.signUp,
            R.id.loginBtn,
            R.id.lookAround,
            R.id.forgetPassword,
            R.id.btn_get_email_code,
            R.id.signUpBtn,
            R.id.txt_change_sign_in,
            R.id.agreementTxt})
    public void onClick(View view) {
        switch (view.getId()) {
            // signIn and txt_change_sign_in run the same steps: show topView and the sign-in form,
            // hide the sign-up form, and swap the tab marker and text colors.
            case R.id.signIn:
                topView.setVisibility(View.VISIBLE);
                signInLayout.setVisibility(View.VISIBLE);
                signUpLayout.setVisibility(View.GONE);
                signInImg.setVisibility(View.VISIBLE);
                signUpImg.setVisibility(View.GONE);
                signInTxt.setTextColor(Color.WHITE);
                signUpTxt.setTextColor(getResources().getColor(R.color.signColor));
                break;
            case R.id.signUp:
                // Sign-up hides topView as well as the sign-in form.
                topView.setVisibility(View.GONE);
                signInLayout.setVisibility(View.GONE);
                signUpLayout.setVisibility(View.VISIBLE);
                signInImg.setVisibility(View.GONE);
                signUpImg.setVisibility(View.VISIBLE);
                signUpTxt.setTextColor(Color.WHITE);
                signInTxt.setTextColor(getResources().getColor(R.color.signColor));
                break;
            case R.id.txt_change_sign_in:
                topView.setVisibility(View.VISIBLE);
                signInLayout.setVisibility(View.VISIBLE);
                signUpLayout.setVisibility(View.GONE);
                signInImg.setVisibility(View.VISIBLE);
                signUpImg.setVisibility(View.GONE);
                signInTxt.setTextColor(Color.WHITE);
                signUpTxt.setTextColor(getResources().getColor(R.color.signColor));
                break;
            case R.id.loginBtn:
                // A null or empty result means the sign-in form passed validation.
                String result = getPageName();
                if (TextUtils.isEmpty(result)) {
                    // Username and password are sent trimmed, together with the device id from
                    // SystemUtils.
                    ApiClient.post().url(ApiEndpoints.loginUrl)
                                    .addParam("user_login", userName.getText().toString().trim())
                                    .addParam("user_pass", userPwd.getText().toString().trim())
                                    .addParam("imei", SystemUtils.getDeviceId())
                                    .build().execute(new JsonCallback<Register>(this) {
                        @Override
                        public TypeToken<Register> getTypeToken() {
                            return new TypeToken<Register>() {
                            };
                        }

                        @Override
                        public void onSuccess(Register register) {
                            handleRegister(register);
                        }

                        @Override
                        public void onError(Call call, final Exception ex) {
                            // The exception's message is shown as is; nothing is retried.
                            showToast(ex.getMessage());
                        }

                        public void handleRegister(Register register) {
                            // PrefsStore is initialised with the activity before the writes; the
                            // numeric user id is turned into text by string concatenation.
                            PrefsStore.init(LoginActivity.this.currentActivity);
                            PrefsStore.putString("brirorex_user_id", register.getUser_id() + "");
                            PrefsStore.putString("brirorex_token", register.getUser_token());
                            PrefsStore.putString("brirorex_invite_code", register.getInvite_code());
                            // The stored user name is the typed login text, while the display name
                            // is user_login as returned by the server.
                            PrefsStore.putString("brirorex_user_name", userName.getText().toString().trim());
                            PrefsStore.putString("brirorex_display_user_name", register.getUser_login());
                            PrefsStore.putString("brirorex_referral_url", register.getReferral_url());
                            PrefsStore.putString("brirorex_referral_img", register.getReferral_img());
                            LoginActivity.this.openActivity(MainActivity.class, true);
                            if (tracker != null) {//发送登陆成功信息
                                tracker.set("&uid",register.getUser_id() + "");
                            }
                        }
                    });
                } else {
                    showToast(result);
                }
                break;
            case R.id.lookAround:
                openActivity(MainActivity.class, true);
                break;
            case R.id.forgetPassword:
                openActivity(ForgetPasswordActivity.class, false);
                break;
            case R.id.btn_get_email_code:
                // The email format is checked again here because this button runs without the full
                // form validation; on failure no request is sent.
                if(!EmailValidator.isValid(signUpEmail.getText().toString())){
                    errorMessage = "E-mail format is incorrect";
                    ToastUtils.show(this, errorMessage);
                }else {
                    sendEmailCode();
                }
                break;
            case R.id.signUpBtn:
                String signUPResult = getPageName();
                if (TextUtils.isEmpty(signUPResult)) {
                    // These values are final so the callback below can store the typed username.
                    final String username = signUpUserName.getText().toString().trim();
                    final String email = signUpEmail.getText().toString().trim();
                    //最后要传递注册提交的验证码
                    String emailCode = signUpEmailCode.getText().toString().trim();
                    final String pwd = signUpPassword.getText().toString().trim();
                    // The invite code is the only sign-up field sent untrimmed.
                    final String registerCode = signUpInviteCode.getText().toString();
                    Map<String, String> parms = new HashMap<>();

                    parms.put("user_login", username);
                    parms.put("user_email", email);
                    parms.put("user_pass", pwd);
                    parms.put("imei", SystemUtils.getDeviceId());
                    // check_code and user_code are sent together, and only when a code was typed;
                    // an empty invite code is left out entirely.
                    if (!TextUtils.isEmpty(emailCode)) {
                        parms.put("check_code", "yes");
                        parms.put("user_code", emailCode);
                    }
                    if (!TextUtils.isEmpty(registerCode)) {
                        parms.put("invite_code", registerCode);
                    }

                    ApiClient.post().url(ApiEndpoints.registerUrl)
                                    .params(parms).build()
                                    .execute(new JsonCallback<Register>(this) {
                        @Override
                        public TypeToken<Register> getTypeToken() {
                            return new TypeToken<Register>() {
                            };
                        }

                        @Override
                        public void onSuccess(Register register) {
                            handleRegister(register);

                        }

                        @Override
                        public void onError(Call call, final Exception ex) {
                            showToast(ex.getMessage());

                        }

                        public void handleRegister(Register register) {
                            PrefsStore.init(LoginActivity.this.currentActivity);
                            PrefsStore.putString("brirorex_user_id", register.getUser_id() + "");
                            PrefsStore.putString("brirorex_token", register.getUser_token());
                            PrefsStore.putString("brirorex_invite_code", register.getInvite_code());
                            PrefsStore.putString("brirorex_user_name", username);
                            PrefsStore.putString("brirorex_display_user_name", register.getUser_login());
                            PrefsStore.putString("brirorex_referral_url", register.getReferral_url());
                            PrefsStore.putString("brirorex_referral_img", register.getReferral_img());

                            if (tracker != null) {
                                //发送登陆成功信息
                                tracker.set("&uid",register.getUser_id() + "");
                            }

                            LoginActivity.this.openActivity(MainActivity.class, true);
                            // After MainActivity is opened, a UserInfo built from the registration
                            // message and value is shown as a sign-in notice 100 ms later, with
                            // the application instance as context.
                            final UserInfo info = new UserInfo();
                            info.setSign_show(1);
                            info.setSign_msg(register.getRegister_message());
                            info.setSign_val(register.getRegister_creds());
                            info.setSerial_sign_show(0);
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdverNoticeHandler.showSignInNotice(BrirorexApplication.getInstance(), info, true);
                                }
                            }, 100);
                        }
                    });
                } else {
                    showToast(signUPResult);

                }


                break;
            default:
                break;
        }
    }

    /**
     * Greys and disables the button before the request so a second tap cannot send again. On error
     * the blue border and the enabled button come back at once; on success they return only when
     * ResendCodeReset runs.
     */
    private void sendEmailCode() {
        btnGetEmailCode.setBackgroundResource(R.drawable.btn_bg_border_gray_small);
        btnGetEmailCode.setEnabled(false);
        ApiClient.post().url(ApiEndpoints.sendEmailCodeUrl)
                        .addParam("user_email", this.signUpEmail
                                .getText().toString().trim()).build().execute(new JsonCallback<EmailCodeItem>(this) {
            @Override
            public TypeToken<EmailCodeItem> getTypeToken() {
                return new TypeToken<EmailCodeItem>() {
                };
            }

            @Override
            public void onSuccess(EmailCodeItem emailCodeItem) {
                handleEmailCode(emailCodeItem);
            }

            @Override
            public void onError(final Call call, final Exception ex) {
                showToast(ex.getMessage());
                btnGetEmailCode.setBackgroundResource(R.drawable.btn_bg_border_blue_small);
                btnGetEmailCode.setEnabled(true);
            }

            public void handleEmailCode(EmailCodeItem emailCodeItem) {
                Logger.log(TAG, "获取验证码成功");
                showToast("Get code success");
                // The returned value is what the text watcher compares the hash of the typed code
                // against; a new send replaces it.
                verifyCode = emailCodeItem.getCode();
                verifyShowSeconds = emailCodeItem.getShow_verify_time();
                // The delay is at least 5 s: a server value of 3 becomes 5 s (5000 ms), while 30
                // gives 30000 ms.
                if (verifyShowSeconds < 5) {
                    verifyShowSeconds = 5;
                }
                // Each successful send posts this same runnable again.
                if (resendCodeRunnable == null) {
                    resendCodeRunnable = new LoginActivity.ResendCodeReset();
                }
                getHandler().postDelayed(resendCodeRunnable, verifyShowSeconds * 1000L);
                // A tip is shown only when the server sent non-empty text; it slides in 500 ms
                // later and PromptToggler hides it 3 s after that.
                if (StringUtils.isNotEmpty(emailCodeItem.getTips())) {
                    txtCheckVerifiedCodePrompt.setText(Html.fromHtml(emailCodeItem.getTips()));
                    if (promptRunnable == null) {
                        promptRunnable = new LoginActivity.PromptToggler();
                    }
                    getHandler().postDelayed(promptRunnable, 500);
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed here so they do not touch this activity's views after it
        // is destroyed.
        if (resendCodeRunnable != null) {
            getHandler().removeCallbacks(resendCodeRunnable);
        }

        if (promptRunnable != null) {
            getHandler().removeCallbacks(promptRunnable);
        }
    }

    /**
     * Mode 0 clears the icon, 1 shows icon_right, 2 shows icon_wrong, and any other value clears
     * it like 0.
     */
    private void updateEmailCodeIcon(int mode) {
        switch (mode) {
            case 0:
                signUpEmailCode.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_right);
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // its minimum size first or nothing would be drawn.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                signUpEmailCode.setCompoundDrawables(null, null, drawableRight, null);
                break;
            case 2:
                Drawable drawableWrong = getResources().getDrawable(R.drawable.icon_wrong);
                drawableWrong.setBounds(0, 0, drawableWrong.getMinimumWidth(), drawableWrong.getMinimumHeight());
                signUpEmailCode.setCompoundDrawables(null, null, drawableWrong, null);
                break;
            default:
                signUpEmailCode.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Restores the blue border and re-enables the get-code button when the delay after a send
     * ends.
     */
    private class ResendCodeReset implements Runnable {
        @Override
        public void run() {
            btnGetEmailCode.setBackgroundResource(R.drawable.btn_bg_border_blue_small);
            btnGetEmailCode.setEnabled(true);
        }
    }

    /**
     * Each run flips promptShown. The first run slides the tip in and posts itself again 3000 ms
     * later; the second slides it out and posts nothing. One post from handleEmailCode therefore
     * gives one show-and-hide cycle: shown 0.5 s and hidden 3.5 s after the send succeeds.
     */
    private class PromptToggler implements Runnable {
        @Override
        public void run() {
            if(!promptShown) {
                txtCheckVerifiedCodePrompt.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.anim_in_from_top));
                txtCheckVerifiedCodePrompt.setVisibility(View.VISIBLE);
                promptShown = true;
                getHandler().postDelayed(promptRunnable, 3000);
            } else {
                txtCheckVerifiedCodePrompt.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.anim_out_to_top));
                txtCheckVerifiedCodePrompt.setVisibility(View.GONE);
                promptShown = false;
            }
        }
    }
    /**
     * 升级检查
     */
    @Override
    public void onUpgradeResult(int type) {
        // Types 0, 1, 2 and 4 store the current time in seconds as the last check time; 3 and any
        // other value store nothing, so the check stays due.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 4: {
                PrefsStore.setLastUpgradeCheckTime(System.currentTimeMillis() / 1000);
            }
            break;
            default:
                break;
        }
    }
}

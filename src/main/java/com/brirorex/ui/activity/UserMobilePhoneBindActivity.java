/*
 * Collects a phone number for binding, optionally with an SMS code check, and returns it to the
 * calling screen with result code 505. The country code comes back from a picker through
 * onActivityResult with result 507. The get-code button posts the country code and number to the
 * server, and the expected code in the reply is stored together with the number it was sent for. A
 * text watcher hashes what the user types and compares it with that stored value to show a right
 * or wrong icon, while a delayed task re-enables the get-code button after 60 seconds. When the
 * caller passes extra_need_verified_phone_num as false, the code row is hidden and OK needs no
 * code.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.biz.EmailCodeItem;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.Logger;
import brimera.com.adbundnativesdk_v5.util.HashUtil;
import com.brirorex.app.StringUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

/**
 * 用户绑定手机功能：
 * <p>
 * 1. 用户选择国家代码和区域码，然后输入手机号码。
 * <p>
 * 2. 请求获取短信验证码，等待短信获取状态。
 * <p>
 * 3. 点击确认，校验通过后将国家信息、手机号码和验证码返回给上一个界面。
 *
 */
public class UserMobilePhoneBindActivity extends BaseActivity {
    private static final String TAG = UserMobilePhoneBindActivity.class.getSimpleName();
    @Bind(R.id.txt_country_code)
    TextView txtCountryCode;
    @Bind(R.id.edt_phone_num)
    EditText edtPhoneNum;
    @Bind(R.id.edt_verified_code)
    EditText edtVerifiedCode;
    @Bind(R.id.txt_get_verified_code)
    TextView btnGetVerifiedCode;
    @Bind(R.id.txt_btn_ok)
    TextView btnOk;
    @Bind(R.id.ll_phone_num_verified_container)
    LinearLayout phoneNumVerifiedContainer;
    /**
     * This is set only from the picker result and is null until the user picks a country. OK
     * builds the returned number from this value rather than from the displayed text.
     */
    private String selectedCountryName = null;
    private String selectedCountryCode = null;
    /**
     * Holds the value returned by the server with the last code request. While it is empty, the
     * watcher keeps the icon cleared for any input.
     */
    private String expectedCode = null;
    /**
     * Holds the country code plus number that the last code was requested for. OK only succeeds
     * when the current inputs still form this same string, so editing either input after a request
     * requires a new request.
     */
    private String codePhoneNum = null;
    /**
     * True only while the typed code matches expectedCode.
     */
    private boolean codeVerified = false;
    /**
     * Defaults to true when the caller gives no extra.
     */
    private boolean needVerifiedPhone = true;
    /**
     * Created once, on the first successful code request, and reused afterwards, so
     * removeCallbacks cancels the same instance that was posted.
     */
    private ResendTimeoutTask resendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_user_mobile_phone_bind);
    }

    @Override
    protected void initViews() {
        setupTopBar("Mobile Phone", true);
        needVerifiedPhone = getIntent().getBooleanExtra("extra_need_verified_phone_num", true);
        if (!needVerifiedPhone) {
            phoneNumVerifiedContainer.setVisibility(View.GONE);
        } else {
            phoneNumVerifiedContainer.setVisibility(View.VISIBLE);
        }
        updateVerifyIcon(0);
        //添加短信验证码监听器
        edtVerifiedCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no code requested yet, any input counts as unchecked rather than wrong.
                if (TextUtils.isEmpty(expectedCode)) {
                    updateVerifyIcon(0);
                    codeVerified = false;
                } else {
                    //只有在大于3的时候理解，才校验
                    if (s.length() > 3) {
                        StringBuilder temp = new StringBuilder(s);
                        // The input is appended to itself twice before hashing. Typing "1234"
                        // hashes "123412341234", and that MD5 must equal expectedCode exactly,
                        // including case.
                        String targetMD5 = HashUtil.md5(temp.append(s).append(s).toString());
                        if (expectedCode.equals(targetMD5)) {
                            updateVerifyIcon(1);
                            // Cancels the pending 60-second re-enable so the get-code button stays
                            // disabled once the code is accepted. The code field is locked too, so
                            // the accepted value cannot be edited afterwards.
                            if (resendTask != null) {
                                getHandler().removeCallbacks(resendTask);
                            }
                            btnGetVerifiedCode.setBackgroundResource(R.drawable.btn_bg_border_gray_small);
                            edtVerifiedCode.setEnabled(false);
                            btnGetVerifiedCode.setEnabled(false);
                            codeVerified = true;
                        } else {
                            updateVerifyIcon(2);
                            codeVerified = false;
                        }
                    } else {
                        updateVerifyIcon(0);
                        codeVerified = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getPageName() {
        // Returns the first missing-input prompt, or null when both the country code text and the
        // number are filled. Callers treat null as valid and otherwise show the text as a toast.
        if (TextUtils.isEmpty(txtCountryCode.getText().toString().trim())) {
            return "Please Select Country Code";
        }
        if (TextUtils.isEmpty(edtPhoneNum.getText().toString().trim())) {
            return "Please Input Phone Number";
        }
        return null;
    }

    //等待结束后恢复获取验证码按钮
    private class ResendTimeoutTask implements Runnable {
        @Override
        public void run() {
            btnGetVerifiedCode.setBackgroundResource(R.drawable.btn_bg_border_blue_small);
            btnGetVerifiedCode.setEnabled(true);
        }
    }

    @OnClick({R.id.txt_country_code, R.id.txt_btn_ok, R.id.txt_get_verified_code})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.txt_country_code:
                //选择国家代码
                AdverNoticeHandler.startCountryCodeSelect(this, null);
                break;
            case R.id.txt_get_verified_code:
                requestVerifiedCode();
                break;
            case R.id.txt_btn_ok:
                String info = getPageName();
                // Built the same way as in requestVerifiedCode, from the displayed country code
                // with spaces removed plus the number. It equals codePhoneNum only if neither
                // input changed since the last code request.
                String phoneNum = txtCountryCode.getText().toString().trim().replace(" ", "") + edtPhoneNum.getText().toString().trim();
                //如果绑定手机号码绑定成功，则需要返回手机好吗，否则直接返回用户输入的手机号码
                if (needVerifiedPhone) {
                    //返回4个值，国家名称，国家代码，短信验证码和手机号码；验证码由服务器在保存时校验
                    if (TextUtils.isEmpty(info) && phoneNum.equals(codePhoneNum)
                            && !TextUtils.isEmpty(edtVerifiedCode.getText().toString().trim())) {
                        // Reached only when both inputs are filled, the number matches the one the
                        // code was sent for, and some code is typed. codeVerified is not consulted
                        // here.
                        intent = new Intent();
                        intent.putExtra("extra_selected_country_name", selectedCountryName);
                        intent.putExtra("extra_selected_country_code", selectedCountryCode);
                        intent.putExtra("extra_phone_Verified_code", edtVerifiedCode.getText().toString().trim());
                        // The number is "+" followed by selectedCountryCode without spaces and
                        // then the typed number. For example, code "86" with number "1380000"
                        // gives "+861380000".
                        intent.putExtra("extra_user_bind_mobile_phone", "+" + selectedCountryCode.replace(" ", "") + edtPhoneNum.getText().toString().trim());
                        setResult(505, intent);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(info)) {
                            // Here the inputs are filled, so the failure is a missing code or a
                            // number that changed after the code was sent.
                            ToastUtils.show(this, "Please input correct verified code");
                        } else {
                            ToastUtils.show(this, info);
                        }
                    }
                } else {
                    //直接返回，不校验用户联系人
                    if (TextUtils.isEmpty(info)) {
                        intent = new Intent();
                        intent.putExtra("extra_selected_country_name", selectedCountryName);
                        intent.putExtra("extra_selected_country_code", selectedCountryCode);
                        // Without verification the code extra is an empty string, so the caller
                        // still receives all four extras.
                        intent.putExtra("extra_phone_Verified_code", "");
                        intent.putExtra("extra_user_bind_mobile_phone", "+" + selectedCountryCode.replace(" ", "") + edtPhoneNum.getText().toString().trim());
                        setResult(505, intent);
                        finish();
                    } else {
                        ToastUtils.show(this, info);
                    }
                }
                break;
        }
    }

    private void requestVerifiedCode() {
        String info = getPageName();
        if (TextUtils.isEmpty(info)) {
            //请求获取验证码
            btnGetVerifiedCode.setBackgroundResource(R.drawable.btn_bg_border_gray_small);
            btnGetVerifiedCode.setEnabled(false);
            String countryCode = txtCountryCode.getText().toString().trim().replace(" ", "");
            // After a picker result, txtCountryCode shows "+" plus the code, so both parameters
            // then begin with "+". For example, "+86" with "1380000" sends phone_number
            // "+861380000".
            String phoneNum = countryCode + edtPhoneNum.getText().toString().trim();
            Logger.log(TAG, "国家码是:" + countryCode + ",phoneNum=" + phoneNum);
            //请求网络
            ApiClient.post().url(ApiEndpoints.sendPhoneCodeUrl)
                    .addParam("country_code", countryCode)
                    .addParam("phone_number", phoneNum)
                    .build()
                    .execute(new JsonCallback<EmailCodeItem>(this) {
                @Override
                public TypeToken<EmailCodeItem> getTypeToken() {
                    return new TypeToken<EmailCodeItem>() {
                    };
                }

                // Not an override; onSuccess calls it. It stores the expected code and the number
                // it was sent for, shows any server message, and schedules resendTask.
                public void handleCodeItem(EmailCodeItem data) {
                    btnGetVerifiedCode.setBackgroundResource(R.drawable.btn_bg_border_gray_small);
                    btnGetVerifiedCode.setEnabled(false);
                    expectedCode = data.getCode();
                    // phoneNum is captured from the enclosing method, so this records the number
                    // as it was at request time, not when the reply arrives.
                    codePhoneNum = phoneNum;
                    //此时的验证码返回
                    if (StringUtils.isNotEmpty(data.getMsg())) {
                        //提示用户注意校验短信
                        ToastUtils.show(UserMobilePhoneBindActivity.this, data.getMsg());
                    }
                    //等待60秒时间，然后更新UI界面，提示空闲
                    if (resendTask == null) {
                        resendTask = new ResendTimeoutTask();
                    }
                    // The 60 000 ms delay counts from the server reply, not from the tap.
                    getHandler().postDelayed(resendTask, 60 * 1000);
                }

                @Override
                public void onSuccess(EmailCodeItem data) {
                    handleCodeItem(data);
                }

                @Override
                public void onError(Call call, Exception ex) {
                    Logger.log(TAG, "ERROR MSG=" + ex.getMessage());
                    btnGetVerifiedCode.setBackgroundResource(R.drawable.btn_bg_border_blue_small);
                    btnGetVerifiedCode.setEnabled(true);
                    ToastUtils.show(UserMobilePhoneBindActivity.this, ex.getMessage());
                }
            });
        } else {
            ToastUtils.show(this, info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择国家代码返回
        // 返回2个值，国家名称和国家编码
        if (507 == resultCode && data != null) {
            if (data.hasExtra("extra_selected_country_name")) {
                selectedCountryName = data.getStringExtra("extra_selected_country_name");
            }
            if (data.hasExtra("extra_selected_country_code")) {
                selectedCountryCode = data.getStringExtra("extra_selected_country_code");
                // The display gets a "+" prefix, which is why numbers built from this text begin
                // with "+".
                txtCountryCode.setText("+" + selectedCountryCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending re-enable so it cannot run against the views of a destroyed
        // activity.
        if (resendTask != null) {
            getHandler().removeCallbacks(resendTask);
        }
    }

    /**
     * Type 0 clears the icon, 1 shows the right icon and 2 the wrong icon, both at the field's
     * end. Any other value clears the icon.
     */
    private void updateVerifyIcon(int type) {
        Drawable image = null;
        switch (type) {
            case 0:
                edtVerifiedCode.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                image = getResources().getDrawable(R.drawable.icon_right);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // drawable's minimum size is used as its size.
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                edtVerifiedCode.setCompoundDrawables(null, null, image, null);
                break;
            case 2:
                image = getResources().getDrawable(R.drawable.icon_wrong);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                edtVerifiedCode.setCompoundDrawables(null, null, image, null);
                break;
            default:
                edtVerifiedCode.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

}

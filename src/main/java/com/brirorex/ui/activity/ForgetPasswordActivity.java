/*
 * Lets a user ask for a verification code sent to an email address and then check that code before
 * setting a new password. Both buttons go to one onClick. The code button posts the email to
 * userCodeUrl. The OK button first uses getPageName as an input check; only when that returns
 * empty does it post the email and code to checkUserCodeUrl. On success it opens
 * NewPasswordActivity with both values in a Bundle. Server errors and results are shown as toasts.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;

public class ForgetPasswordActivity extends BaseActivity {

    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.v_code)
    EditText vCode;
    @Bind(R.id.getCodeBtn)
    Button getCodeBtn;
    @Bind(R.id.okBtn)
    Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_forget_password);
    }

    @Override
    protected void initViews() {
        setupTopBar("",true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageName() {
        title=null;
        if(TextUtils.isEmpty(email.getText().toString())) {
            title="Email canot be null";
            return title;
        } else if(TextUtils.isEmpty(vCode.getText().toString())) {
            title="Verification code canot be null";
            return title;
        }
        return null;
    }

    @OnClick({R.id.getCodeBtn, R.id.okBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeBtn:
                // The Get Code button needs only the email; the code field is not checked until OK
                // is pressed.
                if(TextUtils.isEmpty(email.getText().toString()))
                    showToast("Please input your Email");
                else {
                    // The email is trimmed before it is sent as the "user" parameter.
                    ApiClient.post().url(ApiEndpoints.userCodeUrl).addParam("user",email.getText().toString().trim()).build().execute(new StringCallback(this) {
                        @Override
                        public void onError(Call call, Exception exception) {
                            showToast(exception.getMessage());
                        }

                        @Override
                        public void onSuccess(String t) {
                            showToast("code send successful");
                        }
                    });
                }
                break;
            case R.id.okBtn:
                // title is reused to hold the check result: it is empty or null when the input is
                // valid, and otherwise holds the message to show in a toast.
                title=getPageName();
                if(TextUtils.isEmpty(title)) {
                    // The trimmed values are stored in final locals so the callback, which runs
                    // later, sends and passes on exactly the values that were posted, even if the
                    // fields are edited in the meantime.
                    final String emailValue = email.getText().toString().trim();
                    final String codeValue = vCode.getText().toString().trim();
                    ApiClient.post().url(ApiEndpoints.checkUserCodeUrl).addParam("user", emailValue).addParam("code", codeValue).build().execute(new StringCallback(this) {
                        @Override
                        public void onError(Call call, Exception exception) {
                            showToast(exception.getMessage());
                        }

                        @Override
                        public void onSuccess(String t) {
                            // The Bundle holds the checked code, the email as the username and the
                            // fixed type "reset_pwd" under the reset_pwd keys, so the next screen
                            // can finish the reset.
                            extras = new Bundle();
                            extras.putString("reset_pwd_code", codeValue);
                            extras.putString("reset_pwd_username", emailValue);
                            extras.putString("reset_pwd_type", "reset_pwd");
                            openActivityWithExtras(NewPasswordActivity.class, extras, true);
                        }
                    });
                } else
                    showToast(title);
                break;
        }
    }
}

/*
 * Lets a user set a new password, either while logged in or with a reset code, and sends it to the
 * server. The "reset_pwd_type" extra read in initData picks the mode. With "new_pwd", only the
 * password is posted to the update endpoint, and after a confirmation dialog the user is logged
 * out. With any other value, the username, reset code and password are posted to the reset
 * endpoint, and the login screen opens. onClick drives all of this, and getPageName serves as the
 * input check that must pass before either request.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.popup.animation.enter.DialogEnterAnimation;
import com.popup.animation.exit.DialogExitAnimation;
import com.popup.dialog.listener.OnConfirmListener;
import com.popup.dialog.widget.ConfirmDialog;

public class NewPasswordActivity extends BaseActivity
{
    /**
     * These fields are package-visible because NewPasswordActivity$$ViewBinder assigns them
     * directly.
     */
    @Bind(R.id.newPass)
    EditText newPass;
    @Bind(R.id.newPass2)
    EditText newPass2;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.close2)
    ImageView close2;
    @Bind(R.id.okBtn)
    Button okBtn;
    @Bind(R.id.helpLayout)
    LinearLayout helpLayout;
    
    
    /**
     * All three are filled from intent extras in initData. SettingActivity starts this screen with
     * only reset_pwd_type set to "new_pwd", so resetCode and username stay null there; the update
     * path does not send them.
     */
    protected String resetCode = null;
    protected String username = null;
    protected String resetType = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_new_password);
        
    }
    
    @Override
    protected void initViews()
    {
        setupTopBar("", true);
        
    }
    
    @Override
    protected void initData()
    {
        resetCode = getIntent().getStringExtra("reset_pwd_code");
        username = getIntent().getStringExtra("reset_pwd_username");
        resetType = getIntent().getStringExtra("reset_pwd_type");
    }
    
    
    // Returns the validation message for the entered passwords, or null when they are valid.
    @Override
    protected String getPageName()
    {
        // Writes the inherited title field as well as returning it. The checks run in order, so
        // only the first problem is reported. For example, "abc" and "abd" pass both emptiness
        // checks and produce the mismatch message. TextUtils.isEmpty only tests for zero length,
        // and the comparison uses the untrimmed text, while the value sent is trimmed.
        title = null;
        if (TextUtils.isEmpty(newPass.getText().toString()))
        {
            title = "Please input your new password";
            return title;
        }
        if (TextUtils.isEmpty(newPass2.getText().toString()))
        {
            title = "Please input your new password again";
            return title;
        }
        if (!newPass.getText().toString().equals(newPass2.getText().toString()))
        {
            title = "Passwords do not match either";
            return title;
        }
        return title;
    }
    
    
    @OnClick({R.id.okBtn,R.id.close, R.id.close2, R.id.helpLayout})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.close:
                
                newPass.setText("");
                break;
            case R.id.close2:
                newPass2.setText("");
                break;
            
            case R.id.helpLayout:
                // The help row opens the feedback page in WebActivity through the "web_url" extra.
                openActivityWithExtra(WebActivity.class, "web_url", ApiEndpoints.feedbackWebUrl, false);
                break;
            case R.id.okBtn:
                // A non-null message is shown as a toast and ends the click, so no request goes
                // out with empty or mismatched fields.
                title = getPageName();
                if (!TextUtils.isEmpty(title))
                {
                    showToast(title);
                    return;
                }
                
                // "new_pwd" is the value SettingActivity passes when a logged-in user changes the
                // password.
                if(resetType.equals("new_pwd"))
                {
                    // Only the trimmed new password is posted for a logged-in change.
                    ApiClient.post().url(ApiEndpoints.updatePasswordUrl)
                             .addParam("password", newPass.getText().toString().trim())
                             .build().execute(new StringCallback(this)
                    {
                        @Override
                        public void onError(Call call, Exception error)
                        {
                            // Only the exception message is shown. Both fields keep their text, so
                            // pressing OK again retries the same input.
                            showToast(error.getMessage());
                        }
                        
                        @Override
                        public void onSuccess(final String data)
                        {
                            // The user must press the dialog's single "ok" button before anything
                            // else happens. Signing out only follows that press.
                            final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
                            dialog.setTitleText("Reminder")
                                  .setMessage("Your password has been revised successfully ~")
                                  .setButtonCount(1).setButtonTexts("ok")
                                  .setEnterAnimation(new DialogEnterAnimation())
                                  .setExitAnimation(new DialogExitAnimation())
                                  .show();
                            dialog.setPositiveListener(new OnConfirmListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    dialog.dismiss();
                                    // The logout runs on the activity's handler 100 ms after the
                                    // dismiss, not directly inside the confirm listener.
                                    getHandler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                           BrirorexApplication.getInstance().logout();
                                        }
                                    }, 100);
                                    
                                }
                            });
                            
                        }
                    });
                }
                else
                {
                    // The reset path sends the username and code that arrived through the intent,
                    // plus the trimmed password.
                    ApiClient.post().url(ApiEndpoints.resetPasswordUrl)
                             .addParam("user", username)
                             .addParam("code", resetCode)
                             .addParam("password", newPass.getText().toString().trim())
                             .build().execute(new StringCallback(this)
                    {
                        @Override
                        public void onError(Call call, Exception error)
                        {
                            showToast(error.getMessage());
                        }
                        
                        @Override
                        public void onSuccess(String data)
                        {
                            showToast("Reset password successfully ~");
                            // After a successful reset the user is sent to LoginActivity to sign
                            // in with the new password.
                            openActivity(LoginActivity.class, true);
                            
                        }
                    });
                }
                
                break;
            default:
                break;
        }
    }
}

package com.brirorex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import b.e;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.config.http.ApiClient;
import com.brirorex.config.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;

/**
 * Screen for entering a new password twice. The "reset_pwd_type" extra picks the path: "new_pwd"
 * changes the signed-in user's password; any other value does a code-based reset for a named user.
 */
public class NewPasswordActivity extends BaseActivity
{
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
     * Filled from intent extras in initData. Each stays null when the starting intent does not
     * carry it.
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
        // The code and username are sent only on the reset path. The "new_pwd" path sends just the
        // password.
        resetCode = getIntent().getStringExtra("reset_pwd_code");
        username = getIntent().getStringExtra("reset_pwd_username");
        resetType = getIntent().getStringExtra("reset_pwd_type");
    }
    
    
    // Returns the validation message for the entered passwords, or null when they are valid.
    @Override
    protected String getPageName()
    {
        // Cleared first so that a message from an earlier click cannot outlive a valid entry.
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
        // Both entries are compared as typed, and only the sent value is trimmed. Entries that
        // differ only in surrounding spaces are rejected here.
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
                
                // Each close icon clears only its own field.
                newPass.setText("");
                break;
            case R.id.close2:
                newPass2.setText("");
                break;
            
            case R.id.helpLayout:
                openActivityWithExtra(WebActivity.class, "web_url", ApiEndpoints.feedbackWebUrl, false);
                break;
            case R.id.okBtn:
                // Any non-empty message stops the submit and is shown as a toast instead.
                title = getPageName();
                if (!TextUtils.isEmpty(title))
                {
                    showToast(title);
                    return;
                }
                
                // Only the exact string "new_pwd" takes the change path. Every other type goes to
                // the reset endpoint with user and code.
                if(resetType.equals("new_pwd"))
                {
                    ApiClient.f().a(ApiEndpoints.updatePasswordUrl)
                             .a("password", newPass.getText().toString().trim())
                             .a().b(new StringCallback(this)
                    {
                        @Override
                        public void a(e call, Exception error)
                        {
                            showToast(error.getMessage());
                        }
                        
                        @Override
                        public void a(final String data)
                        {
                            final com.a.b.c.c_2 dialog = new com.a.b.c.c_2(currentActivity);
                            dialog.a("Reminder")
                                  .b("Your password has been revised successfully ~")
                                  .a(1).c("ok")
                                  .a(new com.a.a.b.a_2())
                                  .b(new com.a.a.c.a_2())
                                  .show();
                            dialog.a(new com.a.b.a.a_2()
                            {
                                @Override
                                public void a()
                                {
                                    dialog.dismiss();
                                    // Logging out is deferred by 100 ms, so it runs after the
                                    // dismiss and the current click handling have finished.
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
                    ApiClient.f().a(ApiEndpoints.resetPasswordUrl)
                             .a("user", username)
                             .a("code", resetCode)
                             .a("password", newPass.getText().toString().trim())
                             .a().b(new StringCallback(this)
                    {
                        @Override
                        public void a(e call, Exception error)
                        {
                            showToast(error.getMessage());
                        }
                        
                        @Override
                        public void a(String data)
                        {
                            showToast("Reset password successfully ~");
                            // After a successful reset the user goes to the login screen to sign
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

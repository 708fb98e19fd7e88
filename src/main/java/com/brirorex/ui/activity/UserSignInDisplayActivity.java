/*
 * Shows a sign-in reward dialog from the UserInfo passed in the intent, with either the daily
 * values or the streak values depending on extra_show_dialy_sign. The OK and close views both just
 * finish the activity. A debug flag is set while the dialog is open and cleared on destroy. Fifty
 * milliseconds after destroy, a daily dialog whose user info has serial_sign_show equal to 1
 * starts a further notice through AdverNoticeHandler.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.biz.UserInfo;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.DebugConfig;
import com.brirorex.app.StringUtils;

import java.text.DecimalFormat;

/**
 * 用户每日签到,进行连续签到后，都会显示签到信息对话框.
 * <p/>
 * 根据用户传递进来的签到信息，显示本次签到奖励的网络金币值。
 */
public class UserSignInDisplayActivity extends FragmentActivity implements
        View.OnClickListener {
    private UserInfo userInfo = null;
    /**
     * Defaults to true when the extra is absent. True shows the daily values and false shows the
     * streak values.
     */
    private boolean showDailySign = true;

    private String defaultWelcome = "Reward for Sign in Today";
    private TextView accountText = null;
    private TextView welcomeText = null;
    private TextView okButton = null;
    private ImageView closeButton = null;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_in_dialog);
        setupViews();
    }

    /**
     * 读取传递过来的参数信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // setupViews must call this first, because every text it sets reads userInfo.
        userInfo = (UserInfo) intent
                .getSerializableExtra("extra_user_info");
        showDailySign = intent.getBooleanExtra("extra_show_dialy_sign", true);
    }


    /**
     * 初始化用户控件
     */
    protected void setupViews() {
        DebugConfig.setDebug(true);
        readIntentExtras();
        accountText = (TextView) findViewById(R.id.accountTxt);//签到获取的金额
        welcomeText = (TextView) findViewById(R.id.txt_welcome_info);
        // Formats with one to five decimals. For example, 2 becomes "2.0" and 0.123456 becomes
        // "0.12346".
        DecimalFormat decimalFormat = new DecimalFormat("0.0####");
        if (showDailySign) {
            accountText.setText(decimalFormat.format(userInfo.getSign_val()));
            // Falls back to the fixed welcome text when the server message is empty.
            welcomeText.setText(StringUtils.isNotEmpty(userInfo.getSign_msg()) ? userInfo.getSign_msg() : defaultWelcome);
        } else {
            accountText.setText(decimalFormat.format(userInfo.getSerial_sign_val()));
            welcomeText.setText(StringUtils.isNotEmpty(userInfo.getSerial_sign_msg()) ? userInfo.getSerial_sign_msg() : defaultWelcome);
        }
        okButton = (TextView) findViewById(R.id.txt_btn_ok);
        okButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.img_red_package_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_btn_ok:
                finish();
                break;
            case R.id.img_red_package_close:
                finish();
                break;
            default:
                break;
        }
    }


    private void showRedPacket() {
        // Only a daily dialog with user info can chain. It passes false as the third argument, and
        // a dialog shown with showDailySign false never chains again.
        if (showDailySign && userInfo != null) {
            //显示连续签到的红包提示
            if (userInfo.getSerial_sign_show() == 1) {
                // The application instance serves as the context because this runs after the
                // activity was destroyed.
                AdverNoticeHandler.showSignInNotice(BrirorexApplication.getInstance(), userInfo, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugConfig.setDebug(false);
        //50毫秒后，显示签到成功红包
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRedPacket();
            }
        }, 50);
    }
}

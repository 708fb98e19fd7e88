/*
 * Base class for the app's screens, holding shared setup and navigation. onCreate fetches the
 * analytics tracker from the application object, logs the class name and keeps the soft keyboard
 * hidden. A subclass then calls setupLayout, which sets the content view, binds the ButterKnife
 * fields and runs initViews and then initData. The setupTopBar variants configure one shared top
 * bar by its view ids: title, left area and button, message icon, right button and right text. The
 * open helpers start activities with the reorder-to-front flag. Back on the main screen asks
 * before exiting the process.
 */
package com.brirorex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.config.FileLogger;
import com.brirorex.config.StatusBarUtils;
import com.google.android.gms.analytics.Tracker;
import com.popup.animation.enter.DialogEnterAnimation;
import com.popup.dialog.listener.OnCancelListener;
import com.popup.dialog.listener.OnConfirmListener;
import com.popup.dialog.widget.ConfirmDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set only by setupLayout, so it stays null in a subclass that never calls it. onBackPressed
     * then matches neither MainActivity nor SplashActivity and goes back normally.
     */
    protected Context currentActivity;
    protected Intent intent;
    protected Bundle extras;
    protected String title;
    protected FileLogger logger = FileLogger.getInstance();
    protected final String tag = "str_tag";
    /**
     * Cleared in onDestroy. isActive reports it, and also reports false as soon as finish has been
     * called.
     */
    private boolean active=true;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * activity, the main thread. Every message goes to onMessage.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    /**
     * Null until onCreate fetches it from the application object.
     */
    protected Tracker tracker=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = BrirorexApplication.getInstance().getTracker();

        logger.log("class name = " + getClass().getName());

        // SOFT_INPUT_STATE_HIDDEN is 2 and SOFT_INPUT_STATE_ALWAYS_HIDDEN is 3, so the OR gives 3.
        // The keyboard is then kept hidden whenever the window takes focus, not only on first
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Does nothing by default. Subclasses override it to handle messages sent through getHandler,
     * which arrive on the main thread.
     */
    protected void onMessage(Message msg){
    }

    public boolean isActive() {
        return isFinishing() ? false : active;
    }

    /**
     * Order matters here. setContentView must come before ButterKnife.bind so the views to bind
     * exist, and initViews runs before initData so data loading can use ready views. This is also
     * where the activity is registered with the application object.
     */
    protected void setupLayout(int layoutId) {
        currentActivity = this;
        BrirorexApplication.getInstance().addActivity(this);
        title = null;
        setContentView(layoutId);
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        ButterKnife.bind(this);
        initViews();
        initData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        logger.log("--onPause ---Current Activity ==" + this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    protected abstract void initData();

    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();

         logger.log(getClass().getName() + " onResume");
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * The left area is only ever made visible here, never hidden, so with isLeftShow false it
     * keeps whatever visibility the layout gives it. When shown, the left button finishes the
     * activity, and the message icon is always hidden.
     */
    protected void setupTopBar(String text, boolean isLeftShow) {
        ((TextView) findViewById(R.id.top_title)).setText(text);

        if (isLeftShow) {
            findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
        messageIcon.setVisibility(View.GONE);
    }

    /**
     * With isBackAction true the left button calls onBackClick instead of finish; onBackClick does
     * nothing unless the subclass overrides it.
     */
    protected void setupTopBarWithAction(String text, boolean isLeftShow, final boolean isBackAction) {
        ((TextView) findViewById(R.id.top_title)).setText(text);

        if (isLeftShow) {
            findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBackAction) {
                        onBackClick();
                    } else {
                        finish();
                    }
                }
            });
        }
        TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
        messageIcon.setVisibility(View.GONE);
    }

    protected void onBackClick() {

    }

    /**
     * Changes only the title and the message icon, leaving the left and right controls as they
     * are.
     */
    protected void setTopTitle(String title) {
        // 标题
        TextView titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(title);
        TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
        messageIcon.setVisibility(View.GONE);
    }


    /**
     * The message icon is shown or hidden only when the left side is shown; otherwise it keeps its
     * layout state. The right image button is always made visible with the given background and
     * listener.
     */
    protected void setupTopBarFull(String text, boolean isLeftShow, int leftBackgroundId, View.OnClickListener leftListener, int rightBackgroundId, View.OnClickListener rightListener, boolean isShowMessage) {
        ((TextView) findViewById(R.id.top_title)).setText(text);

        if (isLeftShow) {
            findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_left).setBackgroundResource(leftBackgroundId);
            // 消息有可能要显示出来
            TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
            if (isShowMessage) {
                messageIcon.setVisibility(View.VISIBLE);
            } else {
                messageIcon.setVisibility(View.GONE);
            }

            findViewById(R.id.btn_left).setOnClickListener(leftListener);
        }

        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(rightBackgroundId);
        rightBtn.setOnClickListener(rightListener);
    }

    /**
     * Swaps the right image button for the text label: the button is hidden and the label is shown
     * with rightText and rightListener. The left button uses the caller's listener.
     */
    protected void setupTopBarWithRightText(String text, boolean isLeftShow, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        ((TextView) findViewById(R.id.top_title)).setText(text);

        if (isLeftShow) {
            findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_left).setOnClickListener(leftListener);
        }
        TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
        messageIcon.setVisibility(View.GONE);

        // 右边的按钮
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);

        TextView rightTextView = (TextView) findViewById(R.id.txt_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(rightText);

        rightTextView.setOnClickListener(rightListener);
    }

    /**
     * Same right-text layout as setupTopBarWithRightText, except that the left button finishes the
     * activity.
     */
    protected void setupTopBarRightTextOnly(String text, boolean isLeftShow, String rightText, View.OnClickListener rightListener) {
        ((TextView) findViewById(R.id.top_title)).setText(text);

        if (isLeftShow) {
            findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView messageIcon = (TextView) findViewById(R.id.img_message_icon);
        messageIcon.setVisibility(View.GONE);

        // 右边的按钮
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);

        TextView rightTextView = (TextView) findViewById(R.id.txt_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(rightText);

        rightTextView.setOnClickListener(rightListener);
    }

    /**
     * 空点击方法
     */
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    protected void openActivity(Class<?> targetClass, boolean isFinish) {
        Intent intent = new Intent(this, targetClass);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target in this task to
        // the front instead of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // finish runs after startActivity, so the new screen is already requested when this one
        // closes.
        if (isFinish) {
            finish();
        }
    }

    protected void openActivityWithExtras(Class<?> targetClass, Bundle extras, boolean isFinish) {
        Intent intent = new Intent(this, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A null bundle just starts the target with no extras.
        if (null != extras) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    protected void openActivityWithExtra(Class<?> targetClass, String key, String value, boolean isFinish) {
        Intent intent = new Intent(this, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A null or empty value is not put at all, so the target sees the key as absent rather
        // than as an empty string.
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On the main screen, back asks for confirmation instead of leaving. The dialog's buttons
        // are wired after show is called.
        if (currentActivity instanceof MainActivity) {
            final ConfirmDialog exitDialog = new ConfirmDialog(currentActivity);
            exitDialog.setMessage(getResources().getString(R.string.leave_app_desc)).setButtonCount(1).setTitleText(getResources().getString(R.string.msg_title)).setTitleTextSize(23f).setButtonTexts(getResources().getString(R.string.btn_no_title), getResources().getString(R.string.btn_yes_title)).setButtonTextColors(Color.parseColor("#383838"), Color.parseColor("#D4D4D4")).setButtonTextSizes(16f, 16f).setEnterAnimation(new DialogEnterAnimation()).show();
            // 设置取消按钮被按下的监听
            exitDialog.setNegativeListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();// 取消弹出框
                }
            });
            // 设置确定按钮被按下的监听
            exitDialog.setPositiveListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    /*清除退出对话框*/
                    exitDialog.dismissNow();
                    /*程序退出*/
                    BaseActivity.this.finish();
                    // Ends the whole process after finishing this activity, so no other activity
                    // in the stack is returned to.
                    System.exit(0);
                }
            });
        } else if (!(currentActivity instanceof SplashActivity)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the framework teardown, so isActive is already false for the rest of
        // onDestroy.
        this.active=false;
        super.onDestroy();
    }

    public void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Messages sent or posted through this handler are delivered to onMessage on the main thread.
     */
    public Handler getHandler(){
        return handler;
    }

}

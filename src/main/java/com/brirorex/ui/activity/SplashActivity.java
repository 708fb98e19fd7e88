package com.brirorex.ui.activity;

import brimera.com.adbundnativesdk_v5.BrimeraSplashAd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.brimera.sdk.ABBannerAd;
import com.brimera.sdk.SplashAdListener;
import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.app.UpgradeChecker;
import com.brirorex.config.PrefsStore;

/**
 * Splash screen. It shows an BrimeRa splash ad and runs the upgrade check, then opens login or main
 * depending on whether a user id is stored.
 */
public class SplashActivity extends BaseActivity implements UpgradeChecker.UpgradeCallback {
    private static final String TAG = SplashActivity.class.getSimpleName();//获取类名
    private RelativeLayout splashContainer;
    private ABBannerAd fallbackAd;
    private BrimeraSplashAd brimeraSplashAd;
    private boolean upgradeChecked = false;

    //延迟任务handler
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!upgradeChecked) {  //检测更新
                Logger.log(TAG, "升级检查尚未完成");
                delayHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                Logger.log(TAG, "检查升级完成");
                PrefsStore.init(currentActivity);
                String userId = PrefsStore.getString("brirorex_user_id");
                // A missing or empty stored user id goes to login. Both branches call openActivity
                // with true.
                if (TextUtils.isEmpty(userId)) {//user id为空，跳转到登陆界面
                    openActivity(LoginActivity.class,true);
                } else {//跳转到主界面
                    openActivity(MainActivity.class,true);
                }

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_splash);

        splashContainer=(RelativeLayout) this.findViewById(R.id.ad_splash);

        brimeraSplashAd = new BrimeraSplashAd(SplashActivity.this,splashContainer,"BRIMERA_SPLASH_ID");
        // Only the failure callback acts: it starts the fallback ad on the UI thread. The other
        // callbacks are empty.
        brimeraSplashAd.setSplashAdListener(new BrimeraSplashAd.SplashAdListener() {
                                               @Override
                                               public void onAdLoaded() {

                                               }

                                               @Override
                                               public void onAdDismissed() {

                                               }

                                               @Override
                                               public void onAdFailed(Exception e) {
                                                     //ADBUND无广告，显示其他广告
                                                     runOnUiThread(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             showFallbackAd();
                                                         }
                                                     });

                                               }

                                               @Override
                                               public void onAdClicked() {

                                               }
                                           }
        );

    }


    /**
     *显示其他SDK闪屏广告
     */
    private void showFallbackAd(){

        RelativeLayout splashContainer=(RelativeLayout) this.findViewById(R.id.ad_splash);
        fallbackAd = new ABBannerAd(SplashActivity.this,splashContainer,"1");
        fallbackAd.setAdListener(new SplashAdListener() {
            @Override
            public void onShow() {
                fallbackAd.show();
            }

            @Override
            public void onClose() {
                // Queues the same navigation check 100 ms later, in place of the 8 s message
                // still pending, so the next screen opens once.
                delayHandler.removeMessages(1);
                delayHandler.sendEmptyMessageDelayed(1, 100);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onClick() {

            }
        });


    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * The first navigation check is queued 8000 ms after the views are set up. The splash
     * therefore stays about 8 s unless the fallback ad's onClose() callback queues an earlier check
     * in its place.
     */
    @Override
    protected void initViews() {

        //一旦视图渲染结束后，延迟8秒钟发送消息
        delayHandler.sendEmptyMessageDelayed(1, 8000);

    }

    @Override
    protected void initData() {
        //第一件事情就是检测更新

        UpgradeChecker upgradeChecker = new UpgradeChecker(this);
        // The result arrives in onUpgradeResult, which is what lets the splash handler move on.
        upgradeChecker.checkUpgrade(this,false, false);
    }

    @Override
    public void onUpgradeResult(int state) {
        // States 0, 1, 2 and 4 store the check time in seconds, e.g. 12,345 ms is stored as 12.
        // Every state, the others included, sets upgradeChecked so the splash never waits forever
        // on a result.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 4:
                Logger.log(TAG,"已经是新的版本");
                PrefsStore.setLastUpgradeCheckTime(System.currentTimeMillis()/1000);
                break;
            default:
                break;

        }

        this.upgradeChecked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash that was left opens no screen later
        delayHandler.removeCallbacksAndMessages(null);
    }

}

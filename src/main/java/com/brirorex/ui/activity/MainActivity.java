/*
 * Runs the app's main screen: a bottom bar of four tabs whose fragments share one container, plus
 * two unread-message badges. A tab click reaches onClick, which calls showTab. showTab grays every
 * tab and hides every fragment already created, then highlights the chosen tab and either adds its
 * fragment on the first visit or shows it again, all in one fragment transaction. The referral and
 * me tabs need a login; without one they call the application's logout instead. Badge state comes
 * from a broadcast receiver registered in initViews and unregistered in onDestroy, and from a
 * message-count request made on each resume while logged in.
 */
package com.brirorex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.app.SystemUtils;
import com.brirorex.biz.MessageCountInfo;
import com.brirorex.config.MessageStatusNotifier;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.fragment.BaseFragment;
import com.brirorex.ui.fragment.MeNewFragment;
import com.brirorex.ui.fragment.RefferalFragment;
import com.brirorex.ui.fragment.ShareFragment;
import com.brirorex.ui.fragment.SocialShareManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.reflect.TypeToken;

/**
 * 类描述：主界面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.container)
    RelativeLayout container;
    @Bind(R.id.shareIcon)
    ImageView shareIcon;
    @Bind(R.id.shareTxt)
    TextView shareTxt;
    @Bind(R.id.share)
    LinearLayout share;
    @Bind(R.id.offerIcon)
    ImageView offerIcon;
    @Bind(R.id.offerTxt)
    TextView offerTxt;
    @Bind(R.id.offer)
    LinearLayout offer;
    @Bind(R.id.refferalIcon)
    ImageView refferalIcon;
    @Bind(R.id.refferalTxt)
    TextView refferalTxt;
    @Bind(R.id.refferal)
    LinearLayout refferal;
    @Bind(R.id.meIcon)
    ImageView meIcon;
    @Bind(R.id.meTxt)
    TextView meTxt;
    @Bind(R.id.me)
    LinearLayout me;
    @Bind(R.id.mainTopView)
    RelativeLayout mainTopView;
    /**
     * TextView used as the system message badge; the receiver, loadMessageCount and the top-bar
     * message click each show or hide it.
     */
    @Bind(R.id.img_message_icon)
    TextView mBadgeImage;
    /**
     * Second badge, driven by the total-status broadcast and by the summed counts in
     * loadMessageCount.
     */
    @Bind(R.id.icon_new_msg)
    ImageView iconNewMsg;
    /**
     * Set in onCreate before the layout is set up; every showTab transaction is begun from it.
     */
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on its tab's first visit, added to container and kept, so
     * switching tabs hides and shows it rather than recreating it.
     */
    private ShareFragment shareFragment;
    private ShareFragment offerFragment;
    private RefferalFragment referralFragment;
    private ShareFragment extraShareFragment;
    private MeNewFragment meFragment;
    /**
     * Fragment most recently shown by showTab; onBackPressed and updateBadges read it.
     */
    private BaseFragment currentFragment=null;
    /**
     * Badge view returned in onResume, kept so that onPause removes that same view.
     */
    private View environmentBadge;
    /**
     * The filter and the receiver below are created on the first registration and reused by any
     * later call.
     */
    private IntentFilter messageFilter=null;
    private MessageStatusReceiver messageReceiver = null;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        fragmentManager = getSupportFragmentManager();
        setupLayout(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        // Tab 0 is shown first, so currentFragment holds the share fragment before any back press
        // or badge update.
        showTab(0);
        registerMessageReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void initData() {

    }

    /**
     * Handles the two status broadcasts, each of which updates one badge; a missing count extra
     * reads as 0 and hides that badge.
     */
    private class MessageStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.brirorex.message.status.changed".equals(action)) {
                Logger.log(TAG, "接收到信息状态改变的通知");
                final int totalUnreadStatus = intent.getIntExtra(
                        "extra_message_status_value", 0);
                // A count of zero or below hides the badge: 0 or -1 hide it, and 3 shows it.
                if (totalUnreadStatus <= 0) {
                    mBadgeImage.setVisibility(View.GONE);
                } else {
                    mBadgeImage.setVisibility(View.VISIBLE);
                }
            } else if ("action.brirorex.total.message.status.changed".equals(action)) {
                final int totalUnreadStatus = intent.getIntExtra(
                        "extra_total_message_status_value", 0);
                if (totalUnreadStatus <= 0) {
                    iconNewMsg.setVisibility(View.GONE);
                } else {
                    iconNewMsg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from initViews; a registration error is swallowed, which leaves the badges updated
     * only by loadMessageCount and the message click.
     */
    private void registerMessageReceiver() {
        if (messageFilter == null) {
            messageFilter = new IntentFilter();
            messageFilter.addAction("action.brirorex.message.status.changed");
            messageFilter.addAction("action.brirorex.total.message.status.changed");
        }
        if(messageReceiver==null){
            messageReceiver=new MessageStatusReceiver();
        }
        try {
            registerReceiver(messageReceiver,messageFilter);
        }catch (Exception e){
            // ignore
        }
    }

    /**
     * Does nothing if the receiver was never created; errors such as unregistering a receiver that
     * is not registered are swallowed.
     */
    private void unregisterMessageReceiver(){
        if(messageReceiver!=null){
            try {
                unregisterReceiver(messageReceiver);
            }catch (Exception e){
                // ignore
            }
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @OnClick({R.id.share, R.id.offer, R.id.refferal, R.id.me})
    public void onClick(View v) {
        // Maps each tab container to its index: share to 0, offer to 1, refferal to 2 and me to 3;
        // any other id does nothing.
        switch (v.getId()) {
            case R.id.share:
                showTab(0);
                break;
            case R.id.offer:
                showTab(1);
                break;
            case R.id.refferal:
                //页面跳转
                showTab(2);
                break;
            case R.id.me:
                showTab(3);
                break;
            default:
                break;
        }
    }

    public void showTab(int type) {
        // Resetting all icons and hiding all fragments first means only the chosen tab ends up
        // highlighted and visible.
        resetTabIcons();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (type) {
            case 0:
                mainTopView.setVisibility(View.GONE);
                setTopTitle("BriroRex");
                shareIcon.setImageResource(R.mipmap.share_red);
                shareTxt.setTextColor(getResources().getColor(R.color.loginTopBg));
                // The first visit adds the fragment to container; later visits only show it, so
                // its state survives tab switches.
                if (shareFragment == null) {
                    String shareUrl = ApiEndpoints.categoryWebUrl;
                    // The share tab gets a ShareFragment for the category web page; case 1 reuses
                    // the same class with the task URL.
                    shareFragment = ShareFragment.newInstance(shareUrl, "");
                    transaction.add(R.id.container, shareFragment);
                } else {
                    transaction.show(shareFragment);
                }
                currentFragment=shareFragment;
                // SHARE_PAGE Page 跟踪数据
                tracker.setScreenName("MainPage-Share");
                // Each tab reports its own screen name to the analytics tracker every time it is
                // shown.
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case 1:
                mainTopView.setVisibility(View.GONE);
                setTopTitle("Offer");
                offerIcon.setImageResource(R.mipmap.offer_red);
                offerTxt.setTextColor(getResources().getColor(R.color.loginTopBg));
                if (offerFragment == null) {
                    String offerUrl = ApiEndpoints.taskWebUrl;
                    offerFragment = ShareFragment.newInstance(offerUrl, "");
                    transaction.add(R.id.container, offerFragment);
                } else {
                    transaction.show(offerFragment);
                }
                currentFragment=offerFragment;
                // OFFER_PAGE Page 跟踪数据
                tracker.setScreenName("MainPage-Offer");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case 2:
                // Without a login the method calls logout and returns before commit, so the hides
                // queued above are never applied and currentFragment keeps its previous value.
                if(!PrefsStore.isLoggedIn()) {
                    // 注销
                    BrirorexApplication.getInstance().logout();
                    return;
                }
                mainTopView.setVisibility(View.GONE);
                setTopTitle("Referral");
                refferalIcon.setImageResource(R.mipmap.refferal_red);
                refferalTxt.setTextColor(getResources().getColor(R.color.loginTopBg));
                if (referralFragment == null) {
                    // Preferences are initialised with the current activity before the stored
                    // invite code is read; the fragment gets the code only at creation, and later
                    // visits reuse it.
                    PrefsStore.init(currentActivity);
                    String inviteCode = PrefsStore.getString(
                            "brirorex_invite_code");
                    referralFragment = RefferalFragment.newInstance(inviteCode, "");
                    transaction.add(R.id.container, referralFragment);
                } else {
                    transaction.show(referralFragment);
                }
                currentFragment=referralFragment;
                // REFERRAL_PAGE Page 跟踪数据
                tracker.setScreenName("MainPage-refferal");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case 3:
                if(!PrefsStore.isLoggedIn()) {
                    // 注销
                    BrirorexApplication.getInstance().logout();
                    return;
                }
                // The me tab is the only tab that makes mainTopView visible; it carries the user
                // name and two action icons.
                mainTopView.setVisibility(View.VISIBLE);
                PrefsStore.init(currentActivity);
                String displayName=PrefsStore.getString("brirorex_display_user_name");
                // The display name falls back to the user name when it is null or empty.
                if(TextUtils.isEmpty(displayName)){
                    displayName=PrefsStore.getString("brirorex_user_name");
                }

                int messageCount = PrefsStore.getInt("brirorex_system_message_count", 0);
                // The top bar's message icon is badged when the stored system message count is
                // above 0: 2 gives true and 0 gives false.
                boolean hasMessage = messageCount > 0;

                setupTopBarFull(displayName, true, R.mipmap.message,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opening the message page also resets the stored count to 0,
                                // hides mBadgeImage and asks MessageStatusNotifier to broadcast
                                // the total status.
                                openActivityWithExtra(WebActivity.class,
                                        "web_url", ApiEndpoints.messageWebUrl, false);
                                // 将消息状态设置为0
                                PrefsStore.putInt("brirorex_system_message_count", 0);
                                mBadgeImage.setVisibility(View.GONE);
                                MessageStatusNotifier.broadcastTotalStatus();
                            }
                        }, R.mipmap.show, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openActivityWithExtra(WebActivityWithShare.class,
                                        "web_url", ApiEndpoints.showoffWebUrl, false);
                            }
                        }, hasMessage);
                meIcon.setImageResource(R.mipmap.me_red);
                meTxt.setTextColor(getResources().getColor(R.color.loginTopBg));
                // The me fragment is created once with a fixed URL and is then reused like the
                // other tabs.
                if (meFragment == null) {
                    String meUrl = "https://www.baidu.com";
                    meFragment = MeNewFragment.newInstance(meUrl, "");
                    transaction.add(R.id.container, meFragment);
                } else {
                    transaction.show(meFragment);
                }
                currentFragment=meFragment;
                // USER_PAGE Page 跟踪数据
                tracker.setScreenName("MainPage-me");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            default:
                break;
        }
        // One commit applies the hides and the add or show for the chosen tab; for an index
        // outside 0 to 3 it commits only the hides, leaving no tab fragment visible.
        transaction.commit();
    }

    /**
     * Puts all four tabs into the gray icon and hint-color text state; showTab then recolors only
     * the chosen tab.
     */
    private void resetTabIcons() {
        shareIcon.setImageResource(R.mipmap.share_gray);
        offerIcon.setImageResource(R.mipmap.offer_gray);
        refferalIcon.setImageResource(R.mipmap.refferal_gray);
        meIcon.setImageResource(R.mipmap.me_gray);

        shareTxt.setTextColor(getResources().getColor(R.color.hintColor));
        offerTxt.setTextColor(getResources().getColor(R.color.hintColor));
        refferalTxt.setTextColor(getResources().getColor(R.color.hintColor));
        meTxt.setTextColor(getResources().getColor(R.color.hintColor));
    }

    // 把返回结果转交给社交网络Fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to a fragment registered under the social-network tag; if
        // there is none, only the superclass sees them.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                SocialShareManager.SOCIAL_NETWORK_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Queues a hide for each tab fragment that exists; a null field means that fragment was never
     * created, so it is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (shareFragment != null) {
            transaction.hide(shareFragment);
        }
        if (offerFragment != null) {
            transaction.hide(offerFragment);
        }
        if (referralFragment != null) {
            transaction.hide(referralFragment);
        }
        if (extraShareFragment != null) {
            transaction.hide(extraShareFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the current fragment is a ShareFragment that reports a login is
        // required; the share and offer tabs both hold ShareFragment instances.
        if(currentFragment!=null && currentFragment instanceof ShareFragment) {
            if (currentFragment.isLoginRequired()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that registerMessageReceiver registered in initViews.
        unregisterMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new badge view is shown on every resume and kept so that onPause can remove it.
        environmentBadge= SystemUtils.showEnvironmentBadge(this);

        // Counts are requested only while logged in; otherwise the badges keep their last state.
        if(PrefsStore.isLoggedIn()) {
            loadMessageCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUtils.removeEnvironmentBadge(this,environmentBadge);
    }

    /**
     * 加载消息数量
     */
    private void loadMessageCount(){
        // Fetches the unread message and withdrawal counts; failures reach only the log.
        ApiClient.get().url(ApiEndpoints.messageUrl)
                .build().execute(new JsonCallback<MessageCountInfo>(this) {
            @Override
            public boolean shouldShowError() {
                return false; // 不显示错误
            }

            @Override
            public void onSuccess(MessageCountInfo data) {
                updateBadges(data);
            }

            @Override
            public void onError(Call request, Exception e) {
                Logger.log(TAG, "ERROR MES="+e.getMessage());
            }

            public void updateBadges(MessageCountInfo data) {
                // A null response counts as 0 for both values, which hides both badges and stores
                // 0.
                int messageCount  = 0;
                int withdrawalStatus = 0;
                if(data!=null) {
                    messageCount = data.getCount();
                    withdrawalStatus = data.getWithdrawal_count();
                }

                // The new-message icon stays hidden on the me tab. On other tabs it shows when the
                // two counts sum above 0: 1 message and 0 withdrawals show it, while 0 and 0 hide
                // it.
                if(currentFragment==meFragment||(messageCount+withdrawalStatus)<=0) {
                    // 隐藏
                    iconNewMsg.setVisibility(View.GONE);
                }else{
                    iconNewMsg.setVisibility(View.VISIBLE);
                }

                // The stored count is what showTab reads to badge the me tab's message icon.
                PrefsStore.putInt("brirorex_system_message_count", messageCount);

                if(messageCount>0){
                    // 有消息需要通知
                    mBadgeImage.setVisibility(View.VISIBLE);
                }else{
                    // 隐藏
                    mBadgeImage.setVisibility(View.GONE);
                }

                // The withdrawal count is stored and broadcast on every response, including when
                // it is 0.
                PrefsStore.putInt("brirorex_withdrawal_msg_count", withdrawalStatus);
                MessageStatusNotifier.broadcastWithdrawalStatus(withdrawalStatus);
            }

            @Override
            public TypeToken<MessageCountInfo> getTypeToken() {
                // The anonymous subclass keeps the MessageCountInfo type so the callback can parse
                // the JSON into it.
                return new TypeToken<MessageCountInfo>() {
                };
            }
        });
    }
}

/*
 * Shows the user's account screen: balances from the profile endpoint, a grid of shortcut
 * functions, a scrolling list of push notices inside a referral row, and a banner area whose
 * visibility follows a server flag. onCreateView binds the views, wires the grid and
 * pull-to-refresh, and registers a broadcast receiver; onViewCreated then starts the profile and
 * push-message requests, whose callbacks write into the bound views and into PrefsStore.
 * profileLoading lets only one profile request run at a time. Because ButterKnife.unbind nulls the
 * view fields in onDestroyView, the profile and push-message callbacks check a bound field before
 * writing to the screen.
 */
package com.brirorex.ui.fragment;

import brimera.com.adbundnativesdk_v5.BrimeraBannerAd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimera.sdk.ABBannerAd;
import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.adapter.AppFunctionAdapter;
import com.brirorex.adapter.AdverNoticeAdapter;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.DebugConfig;
import com.brirorex.app.Logger;
import com.brirorex.biz.AdVerNotice;
import com.brirorex.biz.AppFunctionItem;
import com.brirorex.biz.AppPushMessageItem;
import com.brirorex.biz.UserInfo;
import com.brirorex.biz.UserSignInItem;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.activity.EarningDetailsActivity;
import com.brirorex.ui.activity.MyReferralActivity;
import com.brirorex.ui.activity.RecordsActivity;
import com.brirorex.ui.activity.WebActivity;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.view.BrirorexAdverView;
import com.brirorex.view.CustomizedGridView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is registered as its own refresh listener in onCreateView, so a pull gesture lands
 * in onRefresh and re-runs the profile request.
 */
public class MeNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String logTag = MeNewFragment.class.getSimpleName();
    /**
     * The hosting activity, captured in onCreate, which runs before onCreateView, and handed to
     * each JsonCallback created later.
     */
    private Context context;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.signUPHint)
    TextView signUPHint;
    @Bind(R.id.brirorex_ads_view)
    BrirorexAdverView adverView;
    @Bind(R.id.moneySign)
    ImageView moneySign;
    @Bind(R.id.earningDetailBtn)
    TextView earningDetailBtn;

    @Bind(R.id.accountTxt)
    TextView accountTxt;
    @Bind(R.id.todayTxt)
    TextView todayTxt;
    @Bind(R.id.refferalTxt)
    TextView refferalTxt;
    @Bind(R.id.myRefferalLayout)
    RelativeLayout myRefferalLayout;

    @Bind(R.id.referralFriendTxts)
    RelativeLayout referralFriendTxts;

    @Bind(R.id.closeHint)
    ImageView closeHint;

    @Bind(R.id.gridview)
    CustomizedGridView customizedGridView;


    /**
     * The adapter is built over the functionItems list itself, so loadFunctionItems refills that
     * list in place with clear and add rather than replacing it.
     */
    private AppFunctionAdapter functionAdapter = null;
    private List<AppFunctionItem> functionItems = new ArrayList<>();
    /**
     * True while a profile request is in flight; each return in that request's callbacks sets it
     * back to false, otherwise every later refresh would be dropped.
     */
    private boolean profileLoading = false;

    /**
     * The filter and receiver are created lazily once and then reused, so each new view registers
     * the same receiver instance that onDestroyView unregisters.
     */
    private IntentFilter withdrawalFilter = null;
    private WithdrawalStatusReceiver withdrawalReceiver = null;

    /**
     * Stores the two strings under param1 and param2 in the arguments bundle, which onCreate reads
     * back; the framework keeps the arguments when the fragment is recreated.
     */
    public static MeNewFragment newInstance(String param1, String param2) {
        MeNewFragment fragment = new MeNewFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private String param1Value;
    private String param2Value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }
    /**
     * Registration failures are swallowed, so the screen still builds if registering throws; this
     * runs once per onCreateView and is paired with unregisterWithdrawalReceiver in onDestroyView.
     */
    private void registerWithdrawalReceiver() {
        if (withdrawalFilter == null) {
            withdrawalFilter = new IntentFilter();
            withdrawalFilter.addAction("action.brirorex.withdrawal.message.status.changed");
        }
        if (withdrawalReceiver == null) {
            withdrawalReceiver = new WithdrawalStatusReceiver();
        }
        try {
            getActivity().registerReceiver(withdrawalReceiver, withdrawalFilter);
        } catch (Exception e) {
        }
    }

    /**
     * On Android, unregistering a receiver that is not registered throws IllegalArgumentException,
     * which the empty catch absorbs, for example when the registration above had failed.
     */
    private void unregisterWithdrawalReceiver() {
        if (withdrawalReceiver != null) {
            try {
                getActivity().unregisterReceiver(withdrawalReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_new_me, container, false);
        // Binding must come first, because every annotated field used below stays null until
        // ButterKnife fills it from the inflated view.
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        registerWithdrawalReceiver();

        // The item list is filled before the adapter is created over it, so the grid has all its
        // items on first draw.
        loadFunctionItems();
        functionAdapter = new AppFunctionAdapter(getActivity(), functionItems);
        customizedGridView.setAdapter(functionAdapter);
        customizedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppFunctionItem item = (AppFunctionItem) parent.getAdapter().getItem(position);
                // Items are told apart by their icon id rather than by position, so this switch
                // still routes correctly if the entries are reordered, as long as titles and icons
                // stay aligned.
                switch (item.iconDrawableId) {
                    case R.mipmap.icon_withdrawal:
                        navigateWithExtra(WebActivity.class,"web_url", ApiEndpoints.withdrawalWebUrl,false);
                        break;
                    case R.mipmap.icon_sign_in:
                        signIn();
                        break;
                    case R.mipmap.icon_records:
                        navigateTo(RecordsActivity.class, false);
                        break;
                    case R.mipmap.icon_setting:
                        // This tag is written from the profile response; only the value 1 makes
                        // needUpdate true, and the default 0 applies before any profile has
                        // loaded.
                        int showUpdateTag = PrefsStore.getInt("brirorex_app_update_profile_tag", 0);
                        boolean needUpdate = showUpdateTag == 1;
                        AdverNoticeHandler.showSettings(getActivity(), needUpdate);
                        break;
                    case R.mipmap.icon_contact_us:
                        navigateWithExtra(WebActivity.class,"web_url", ApiEndpoints.feedbackWebUrl,false);
                        break;
                    case R.mipmap.icon_help:
                        navigateWithExtra(WebActivity.class,"web_url", ApiEndpoints.helpWebUrl,false);
                        break;
                }
            }
        });

        // The default is 1, so banner ads count as enabled until a profile response says
        // otherwise; the profile handler compares its flag against this value to decide whether to
        // rebuild the banner.
        nativeAdsEnabled = PrefsStore.getInt("brirorex_app_show_native_ads_tag", 1) == 1;
        viewReady = true;
        return view;
    }

    private AdverNoticeAdapter adsAdapter = null;

    /**
     * Auto-scroll is stopped before the adapter is swapped and restarted after it. A non-null
     * adsAdapter is what the lifecycle methods check to know there are notices to scroll.
     */
    private void showAdverts(List<AdVerNotice> notices) {
        adverView.stopAutoScroll();
        adsAdapter = new AdverNoticeAdapter(getActivity(), notices);
        adverView.setAdapter(adsAdapter);
        adverView.startAutoScroll();
    }

    private RelativeLayout adsLayout;
    private AdView adView;
    private MeNewFragment.FragmentAdListener adListener = null;


    /**
     * Rebuilds the banner area from scratch on each call. The listener is created once and any
     * previous views are removed. With isVisible true, the separator is shown and the primary
     * banner is created inside adsContainer; otherwise the separator is hidden and the container
     * is left empty.
     */
    private void refreshBannerAd(boolean isVisible) {
        if (adListener == null) {
            adListener = new MeNewFragment.FragmentAdListener();
        }
        if (adView != null) {
            adView.destroy();
            adsContainer.removeView(adView);
            adView = null;
        }
        // the banners add themselves to adsContainer and adView stays unset, so clear it here
        adsContainer.removeAllViews();
        if (isVisible) {
            adsSeperatorLine.setVisibility(View.VISIBLE);
            adsLayout = (RelativeLayout) getActivity().findViewById(R.id.ads_container);
            BrimeraBannerAd bannerAd = new BrimeraBannerAd(getActivity(), adsContainer, "4");
            bannerAd.setBannerAdListener(new BrimeraBannerAd.BannerAdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed(Exception e) {
                    // Fall back to the other banner when this one fails, unless the fragment has left its activity
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Views may only be changed on the UI thread, so the fallback banner is posted
                    // there whatever thread reports the failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFallbackBannerAd();
                        }
                    });

                }
            });
        } else {
            adsSeperatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the second banner in the same container; it is displayed only once its listener
     * reports onShow, and if it fails too the whole container is hidden.
     */
    private void showFallbackBannerAd() {
        final ABBannerAd bannerAd = new ABBannerAd(getActivity(), adsContainer, "4");
        bannerAd.setAdListener(new com.brimera.sdk.SplashAdListener() {
            @Override
            public void onShow() {
                bannerAd.show();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFail() {
                if (adsContainer != null) {
                    adsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick() {

            }
        });
    }

    private class FragmentAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Logger.log("ads", "onAdClosed");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Logger.log("ads", "onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Logger.log("ads", "onAdFailedToLoad");
        }
    }

    /**
     * Pairs each title from the string array with the icon at the same index. The array must have
     * no more than six entries, since a seventh title would index past functionIconIds and throw.
     */
    private void loadFunctionItems() {
        if (functionItems == null) {
            functionItems = new ArrayList<AppFunctionItem>();
        } else {
            functionItems.clear();
        }
        String[] titles = getResources().getStringArray(R.array.functon_title_items);
        for (int i = 0; i < titles.length; i++) {
            AppFunctionItem item = new AppFunctionItem();
            item.title = titles[i];
            item.iconDrawableId = functionIconIds[i];
            functionItems.add(item);
        }
    }

    /**
     * The order must match functon_title_items: entry i gives the icon for title i, and that icon
     * picks the title's click action in the grid's switch.
     */
    private static final int[] functionIconIds = new int[]{
            R.mipmap.icon_withdrawal
            , R.mipmap.icon_sign_in
            , R.mipmap.icon_records
            , R.mipmap.icon_setting
            , R.mipmap.icon_help
            , R.mipmap.icon_contact_us
    };

    /**
     * Sends the stored user id to the sign-in endpoint; a failure only shows the error text as a
     * toast.
     */
    private void signIn() {
        ApiClient.get()
                .url(ApiEndpoints.signinUrl)
                .addParam("user_id", PrefsStore.getString("brirorex_user_id"))
                .build()
                .execute(new JsonCallback<UserSignInItem>(context) {


                    @Override
                    public TypeToken<UserSignInItem> getTypeToken() {
                        return new TypeToken<UserSignInItem>() {
                        };
                    }

                    @Override
                    public void onError(Call call, Exception cause) {
                        showToast(cause.getMessage());
                    }

                    @Override
                    public void onSuccess(UserSignInItem item) {
                        handleSignIn(item);
                    }

                    // The sign_show notice takes precedence over the serial one: with both flags
                    // at 1, only the first branch runs and passes true. Neither notice shows in
                    // debug builds, and a null response does nothing.
                    public void handleSignIn(UserSignInItem item) {
                        if (item == null) {
                            return;
                        }
                        UserInfo info = new UserInfo();
                        info.setUser_id(item.getUser_id());
                        info.setSign_show(item.getSign_show());
                        info.setSign_msg(item.getSign_msg());
                        info.setSign_val(item.getSign_val());
                        info.setSerial_sign_show(item.getSerial_sign_show());
                        info.setSerial_sign_msg(item.getSerial_sign_msg());
                        info.setSerial_sign_val(item.getSerial_sign_val());
                        if (item.getSign_show() == 1 && !DebugConfig.isDebug()) {
                            AdverNoticeHandler.showSignInNotice(BrirorexApplication.getInstance(), info, true);
                        } else if (item.getSerial_sign_show() == 1 && !DebugConfig.isDebug()) {
                            AdverNoticeHandler.showSignInNotice(BrirorexApplication.getInstance(), info, false);
                        }
                    }
                });
    }

    private boolean viewReady = false;

    /**
     * This runs after onCreateView has bound the views, so both requests find them in place when
     * they answer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fetchUserProfile();
        fetchPushMessages();
    }

    private boolean nativeAdsEnabled = true;

    /**
     * Fetches balances and flags. A call made while one is still running is only logged and
     * dropped, so pull-to-refresh and re-showing the fragment cannot stack requests.
     */
    private void fetchUserProfile() {

        if (profileLoading) {
            Logger.log(logTag, "正在获取Profile信息...");
            return;
        } else {
            profileLoading = true;
        }
        ApiClient.get().url(ApiEndpoints.getProfileUrl()).build().execute(new JsonCallback<UserInfo>(context) {
            @Override
            public TypeToken<UserInfo> getTypeToken() {
                return new TypeToken<UserInfo>() {
                };
            }

            @Override
            public void onError(Call call, Exception cause) {
                if (swipeRefreshLayout == null) {
                    // the view was destroyed while the request ran
                    profileLoading = false;
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                showToast(cause.getMessage());
                profileLoading = false;
                // Even on failure the banner is rebuilt from the last known flag, so the ad area
                // still follows nativeAdsEnabled when the profile cannot be loaded.
                refreshBannerAd(nativeAdsEnabled);
            }

            @Override
            public void onSuccess(UserInfo info) {
                handleProfile(info);
            }

            public void handleProfile(UserInfo info) {
                if (swipeRefreshLayout == null) {
                    // the view was destroyed while the request ran
                    profileLoading = false;
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Records the time of this load in whole seconds; for example, 12,345,678 ms is
                // stored as "12345".
                PrefsStore.putString("brirorex_last_sign_in_time", String.valueOf(System.currentTimeMillis() / 1000));
                accountTxt.setText(info.getPoint());
                todayTxt.setText(info.getToday());
                // An empty or null referral amount is shown as 0.00 instead of a blank field.
                if (TextUtils.isEmpty(info.getReferral())) {
                    refferalTxt.setText("0.00");
                } else {
                    refferalTxt.setText(info.getReferral());
                }
                // The raw flag is saved so that the next onCreateView starts from it; only the
                // value 1 counts as ads on.
                PrefsStore.putInt("brirorex_app_show_native_ads_tag", info.getNative_ads());
                boolean nativeAds = info.getNative_ads() == 1;

                // Rebuilds when the flag changes, or when ads are on and adView is null; since
                // this class only ever assigns null to adView, every load with ads on rebuilds.
                // Traced: stored true with server 0 rebuilds and hides the separator, stored false
                // with server 0 does nothing, and stored false with server 1 shows the banner.
                if (nativeAds != nativeAdsEnabled || (nativeAdsEnabled && adView == null)) {
                    nativeAdsEnabled = nativeAds;
                    refreshBannerAd(nativeAdsEnabled);
                }
                // The settings grid item reads this back to set its needUpdate argument.
                PrefsStore.putInt("brirorex_app_update_profile_tag", info.getUpdate_profile());

                // The flag is cleared only after all views and prefs are written.
                profileLoading = false;
            }
        });
    }


    /**
     * Called when the fragment is shown or hidden. On show, the profile is refetched only when
     * PrefsStore.isSignInDue allows it, and notice scrolling restarts; on hide, scrolling stops.
     * The adsAdapter check skips scrolling until notices have been shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//hidden is equal to false means this fragment been shown.
            if (PrefsStore.isSignInDue()) {
                Logger.log(logTag, "需要重新获取数据");
                fetchUserProfile();
            }
            if (adverView != null && adsAdapter != null) {
                Logger.log(logTag, "重新开始");
                adverView.startAutoScroll();
            }
        } else {
            if (adverView != null && adsAdapter != null) {
                Logger.log(logTag, "停止切换");
                adverView.stopAutoScroll();
            }
        }
    }

    /**
     * Resumes only what exists: the AdView if set, and notice scrolling once an adapter has been
     * installed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        if (adverView != null && adsAdapter != null) {
            adverView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (adverView != null && adsAdapter != null) {
            adverView.stopAutoScroll();
        }
    }

    /**
     * onDestroyView runs before this and has already unbound the views, so adverView is normally
     * null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (adverView != null && adsAdapter != null) {
            adverView.stopAutoScroll();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Unbinding nulls the view fields that the pending request callbacks check; the receiver is
     * unregistered here to match its registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        unregisterWithdrawalReceiver();
    }

    @Bind(R.id.ads_container)
    RelativeLayout adsContainer;

    @Bind(R.id.ads_top_seperator_line)
    View adsSeperatorLine;

    /**
     * Handles the four views wired by the view binder, telling them apart by id. Closing the hint
     * hides the whole referral row, the same row that the push-message response shows or hides.
     */
    @OnClick({R.id.referralFriendTxts, R.id.closeHint,
            R.id.earningDetailBtn, R.id.myRefferalLayout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.referralFriendTxts:
                navigateWithExtra(WebActivity.class, "web_url", ApiEndpoints.inviteFriendsUrl,false);
                break;
            case R.id.closeHint:
                referralFriendTxts.setVisibility(View.GONE);
                break;
            case R.id.earningDetailBtn:
                navigateTo(EarningDetailsActivity.class, false);
                break;
            case R.id.myRefferalLayout:
                navigateTo(MyReferralActivity.class, false);
                break;
        }
    }

    /**
     * Pull-to-refresh only refetches the profile; if a request is already running, that request's
     * callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        fetchUserProfile();
    }

    private int pendingIndex = -1;

    /**
     * Loads the push notices; unlike the other two requests, this one overrides shouldShowLoading
     * to return false.
     */
    public void fetchPushMessages() {
        ApiClient.get().url(ApiEndpoints.pushMessageUrl).build().execute(new JsonCallback<AppPushMessageItem>(context) {
            @Override
            public TypeToken<AppPushMessageItem> getTypeToken() {
                return new TypeToken<AppPushMessageItem>() {
                };
            }

            @Override
            public void onError(Call call, Exception cause) {
                showToast(cause.getMessage());
            }

            @Override
            public void onSuccess(AppPushMessageItem pushMessage) {
                handlePushMessage(pushMessage);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }

            public void handlePushMessage(AppPushMessageItem pushMessage) {
                if (referralFriendTxts == null) {
                    // the view was destroyed while the request ran
                    return;
                }
                // A null response, a null list or an empty list all hide the referral row;
                // otherwise the row is shown and the notices feed the scrolling view.
                if (pushMessage == null || pushMessage.getMessage() == null || pushMessage.getMessage().size() == 0) {
                    referralFriendTxts.setVisibility(View.GONE);
                } else {
                    referralFriendTxts.setVisibility(View.VISIBLE);
                    showAdverts(pushMessage.getMessage());
                }
            }
        });
    }

    //当信息的状态发生改变了
    private class WithdrawalStatusReceiver extends BroadcastReceiver {

        /**
         * The action is checked again before handling; the status extra is read with 0 as the
         * fallback when the intent lacks it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.brirorex.withdrawal.message.status.changed".equals(action)) {

                Logger.log(logTag, "接收到信息状态改变的通知");
                intent.getIntExtra("extra_withdrawal_message_status_value", 0);

            }
        }
    }
}

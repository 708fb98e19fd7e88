/*
 * Account screen fragment that loads the user's balances from the profile endpoint and shows them,
 * with pull-to-refresh and links to earnings, referrals, withdrawal, records, feedback and
 * settings. loadUserInfo is shared by onViewCreated, onResume, onRefresh and onHiddenChanged, and
 * the loading flag lets only one request run at a time. A broadcast receiver registered in
 * onCreateView and unregistered in onDestroyView shows or hides the records dot, whose count is
 * also kept in PrefsStore. Callbacks check swipeRefreshLayout for null because ButterKnife.unbind
 * clears the views before a late response can arrive.
 */
package com.brirorex.ui.fragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.biz.UserInfo;
import com.brirorex.config.MessageStatusNotifier;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.activity.EarningDetailsActivity;
import com.brirorex.ui.activity.MyReferralActivity;
import com.brirorex.ui.activity.RecordsActivity;
import com.brirorex.ui.activity.SettingActivity;
import com.brirorex.ui.activity.WebActivity;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

/**
 * Registered as its own refresh listener in onCreateView, so a pull gesture calls onRefresh.
 */
public class MeFragment extends BaseFragment implements
    SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = MeFragment.class.getSimpleName();
  @Bind(R.id.swipe_container) SwipeRefreshLayout swipeRefreshLayout;
  @Bind(R.id.signUPHint) TextView signUPHint;
  @Bind(R.id.moneySign) ImageView moneySign;
  @Bind(R.id.earningDetailBtn) TextView earningDetailBtn;
  @Bind(R.id.withdrawal) ImageView withdrawal;
  @Bind(R.id.withdrawalArrow) ImageView withdrawalArrow;
  @Bind(R.id.withdrawalLayout) RelativeLayout withdrawalLayout;
  @Bind(R.id.records) ImageView records;
  @Bind(R.id.recordsArrow) ImageView recordsArrow;
  @Bind(R.id.recordsLayout) RelativeLayout recordsLayout;
  @Bind(R.id.contact) ImageView contact;
  @Bind(R.id.contactArrow) ImageView contactArrow;
  @Bind(R.id.contactLayout) RelativeLayout contactLayout;
  @Bind(R.id.setting) ImageView setting;
  @Bind(R.id.settingArrow) ImageView settingArrow;
  @Bind(R.id.settingLayout) RelativeLayout settingLayout;
  @Bind(R.id.accountTxt) TextView accountTxt;
  @Bind(R.id.todayTxt) TextView todayTxt;
  @Bind(R.id.refferalTxt) TextView refferalTxt;
  @Bind(R.id.myRefferalLayout) RelativeLayout myRefferalLayout;
  @Bind(R.id.referralFriendTxts) RelativeLayout referralFriendTxts;
  @Bind(R.id.closeHint) ImageView closeHint;
  @Bind(R.id.img_records_icon) ImageView iconRecords;

  /**
   * True from the start of a profile request until its success or error callback runs; every exit
   * path resets it.
   */
  private boolean loading = false;
  private String param1;
  private String param2;
  private Context context;

  /**
   * filter and receiver are created once and reused each time the view is recreated.
   */
  private IntentFilter filter = null;
  private WithdrawalStatusReceiver receiver = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    // Without arguments both params stay null.
    if (getArguments() != null) {
      param1 = getArguments().getString(ARG_PARAM1);
      param2 = getArguments().getString(ARG_PARAM2);
    }
  }

  /**
   * 注册广播接收器
   */
  private void registerWithdrawalReceiver() {
    // The filter carries only the withdrawal-status action, which is the one action the receiver
    // checks.
    if (filter == null) {
      filter = new IntentFilter();
      filter.addAction("action.brirorex.withdrawal.message.status.changed");
    }
    if (receiver == null) {
      receiver = new WithdrawalStatusReceiver();
    }
    try {
      // Any registration failure is swallowed, leaving the dot to change only through the stored
      // count and taps.
      getActivity().registerReceiver(receiver, filter);
    } catch (Exception ignored) {
    }
  }

  /**
   * 注销广播接收器
   */
  private void unregisterWithdrawalReceiver() {
    // receiver is not reset to null, so the next registerWithdrawalReceiver registers the same
    // instance again.
    if (receiver != null) {
      try {
        getActivity().unregisterReceiver(receiver);
      } catch (Exception ignored) {
      }
    }
  }

  private final static String ARG_PARAM1 = "param1";
  private final static String ARG_PARAM2 = "param2";

  public MeFragment() {
    // Required empty public constructor
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.view_me, container, false);
    // Views must be bound before swipeRefreshLayout and iconRecords are used below.
    ButterKnife.bind(this,view);

    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(
        android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    // The dot starts from the stored count: for example 3 shows it, while 0 or a negative value
    // hides it.
    int unConfirmWithdrawalMsgCount = PrefsStore.getInt("brirorex_withdrawal_msg_count", 0);
    if (unConfirmWithdrawalMsgCount > 0) {
      iconRecords.setVisibility(View.VISIBLE);
    } else {
      iconRecords.setVisibility(View.GONE);
    }
    // Registered after binding, because onReceive changes iconRecords.
    registerWithdrawalReceiver();
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // On first display onResume follows immediately; if this request is still running, that call
    // only logs.
    loadUserInfo();
  }

  private void loadUserInfo() {
    // A second call during a request sends nothing; the running request's callback clears the
    // refresh spinner.
    if (loading) {
      Logger.log(TAG, "正在获取Profile信息...");
    } else {
      loading = true;
      ApiClient.get()
          .url(ApiEndpoints.getProfileUrl())
          .build()
          .execute(new JsonCallback<UserInfo>(context) {
            @Override public void onSuccess(UserInfo userInfo) {
              handleUserInfo(userInfo);
            }

            @Override public TypeToken<UserInfo> getTypeToken() {
              return new TypeToken<UserInfo>() {
              };
            }

            public void handleUserInfo(UserInfo userInfo) {
              // unbind has nulled the views, so nothing is set. loading is reset, because
              // otherwise every later load would be blocked.
              if (swipeRefreshLayout == null) {
                // the view was destroyed while the request ran
                loading = false;
                return;
              }
              swipeRefreshLayout.setRefreshing(false);
              // Stored in whole seconds: 5999 ms gives "5".
              PrefsStore.putString("brirorex_last_sign_in_time",
                  String.valueOf(System.currentTimeMillis() / 1000L));
              accountTxt.setText(userInfo.getPoint());
              todayTxt.setText(userInfo.getToday());
              // A null or empty referral shows "0.00" rather than a blank field.
              if (TextUtils.isEmpty(userInfo.getReferral())) {
                refferalTxt.setText("0.00");
              } else {
                refferalTxt.setText(userInfo.getReferral());
              }
              loading = false;
            }

            // The exception message is shown as a toast and the spinner is stopped, so the user
            // can pull again.
            @Override public void onError(Call call, Exception exception) {
              if (swipeRefreshLayout == null) {
                loading = false;
                return;
              }
              swipeRefreshLayout.setRefreshing(false);
              showToast(exception.getMessage());
              loading = false;
            }

          });
    }

  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Reloads only when the fragment becomes visible and PrefsStore.isSignInDue() returns true;
      // hiding it never triggers a request.
      if (PrefsStore.isSignInDue()) {
        Logger.log(TAG, "需要重新获取数据");
        loadUserInfo();
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every return to the foreground, with the loading guard preventing overlapping
    // requests.
    loadUserInfo();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding first nulls the views, which the network callbacks check; the receiver is removed
    // afterwards.
    ButterKnife.unbind(this);
    unregisterWithdrawalReceiver();
  }

  /**
   * 广播接收器：接收提现消息状态发生改变的通知广播
   */
  private class WithdrawalStatusReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The action is checked again even though the filter carries only this one action.
      if ("action.brirorex.withdrawal.message.status.changed".equals(action)) {
        Logger.log(TAG, "接收到信息状态改变的通知");
        // A missing extra counts as 0 and hides the dot.
        int unConfirmWithdrawalMsgCount = intent.getIntExtra(
                "extra_withdrawal_message_status_value",
                0);
        // 有未确认的消息时显示提示图标
        if (unConfirmWithdrawalMsgCount > 0) {
          iconRecords.setVisibility(View.VISIBLE);
        } else {
          iconRecords.setVisibility(View.GONE);
        }
      }
    }
  }

  @OnClick({ R.id.referralFriendTxts, R.id.closeHint, R.id.earningDetailBtn, R.id.myRefferalLayout,
      R.id.withdrawalLayout, R.id.recordsLayout, R.id.contactLayout, R.id.settingLayout })
  public void onClick(View view) {
    // Each case maps a bound id to one action; ids not listed here do nothing.
    switch (view.getId()) {
      case R.id.referralFriendTxts: {
        // The three web entries pass their page address under "web_url"; if the address is empty,
        // no extra is sent.
        navigateWithExtra(WebActivity.class, "web_url",
            ApiEndpoints.inviteFriendsUrl, false);
      }
        break;
      case R.id.closeHint:
        // Not persisted, so a recreated view shows the referral row as the layout defines it.
        referralFriendTxts.setVisibility(View.GONE);
        break;
      case R.id.earningDetailBtn:
        navigateTo(EarningDetailsActivity.class, false);
        break;
      case R.id.myRefferalLayout:
        navigateTo(MyReferralActivity.class, false);
        break;
      case R.id.withdrawalLayout: {
        navigateWithExtra(WebActivity.class, "web_url",
            ApiEndpoints.withdrawalWebUrl, false);
      }
        break;
      case R.id.recordsLayout: {
        navigateTo(RecordsActivity.class, false);
        // 提现记录页面点击后关闭未确认消息小圆点
        PrefsStore.putInt("brirorex_withdrawal_msg_count", 0);
        iconRecords.setVisibility(View.GONE);
        MessageStatusNotifier.broadcastTotalStatus();
      }
        break;
      case R.id.contactLayout:{
        navigateWithExtra(WebActivity.class, "web_url",
                ApiEndpoints.feedbackWebUrl, false);
      }
        break;
      case R.id.settingLayout:
        navigateTo(SettingActivity.class, false);
        break;
    }
  }

  @Override public void onRefresh() {
      // Goes through the same loading guard, so a pull during a running request sends no second
      // one.
      loadUserInfo();
  }
}

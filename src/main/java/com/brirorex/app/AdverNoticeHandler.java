/*
 * Each launcher builds an explicit Intent for one screen, puts that screen's extras under fixed
 * keys and starts it. Screens that reply go through startForResult, so the reply reaches the
 * fragment when one is given and the activity otherwise. The nickname and hobby editors skip it
 * and always reply to the activity. open chooses between a mapped screen and the web page.
 */
package com.brirorex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brirorex.biz.AdVerNotice;
import com.brirorex.biz.UserHobbyItem;
import com.brirorex.biz.UserInfo;
import com.brirorex.ui.activity.CountrySelectActivity;
import com.brirorex.ui.activity.SettingActivity;
import com.brirorex.ui.activity.ShoppingAddressAddActivity;
import com.brirorex.ui.activity.UserHobbySelectActivity;
import com.brirorex.ui.activity.UserMobilePhoneBindActivity;
import com.brirorex.ui.activity.UserNameEditActivity;
import com.brirorex.ui.activity.UserSignInDisplayActivity;
import com.brirorex.ui.activity.WebActivity;
import com.brirorex.ui.api.ApiEndpoints;

import java.util.ArrayList;

/**
 * Opens the app's screens. Screens that hand a result back are started with the same code that
 * they answer with (501 name, 503 hobbies, 505 phone, 507 country); 0 to 2 belong to PhotoPicker.
 */
public class AdverNoticeHandler {

    /**
     * Opens a notice's app screen when its action names one, otherwise its page.
     */
    public static void open(Activity activity, AdVerNotice notice) {
        // A null class means the action maps to no screen, so the notice falls back to its url.
        Class<?> target = ApiEndpoints.getActivityClass(notice.getAction());
        if (target != null) {
            activity.startActivity(new Intent(activity, target));
        } else if (StringUtils.isNotEmpty(notice.getUrl())) {
            // An empty title is passed with the header shown.
            openUrl(activity, notice.getUrl(), "", true);
        }
    }

    /**
     * This starts the web screen in the caller's own task, so activity must be a live Activity,
     * unlike the Context that showSignInNotice takes.
     */
    public static void openUrl(Activity activity, String url, String title, boolean displayHeader) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("web_display_header", displayHeader);
        activity.startActivity(intent);
    }

    /**
     * Shows the sign-in reward: the daily one when showDailySign is true, else the serial one.
     * Usually called with the Application context, hence a new task.
     */
    public static void showSignInNotice(Context context, UserInfo info, boolean showDailySign) {
        Intent intent = new Intent(context, UserSignInDisplayActivity.class);
        intent.putExtra("extra_user_info", info);
        intent.putExtra("extra_show_dialy_sign", showDailySign);
        // Android refuses startActivity from a non-Activity context unless this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result goes to fragment when one is given, else to activity.
     */
    public static void openPhoneBinding(Activity activity, Fragment fragment, boolean needVerifiedPhone) {
        Intent intent = new Intent(activity, UserMobilePhoneBindActivity.class);
        intent.putExtra("extra_need_verified_phone_num", needVerifiedPhone);
        // For example, with fragment null the activity's onActivityResult receives 505.
        startForResult(activity, fragment, intent, 505);
    }

    public static void startCountryCodeSelect(Activity activity, Fragment fragment) {
        startForResult(activity, fragment, new Intent(activity, CountrySelectActivity.class), 507);
    }

    public static void openNicknameEdit(Activity activity, String userName) {
        Intent intent = new Intent(activity, UserNameEditActivity.class);
        intent.putExtra("extra_user_name", userName);
        // This calls the activity directly, so 501 goes to the activity even when a fragment
        // started the edit.
        activity.startActivityForResult(intent, 501);
    }

    public static void openHobbyPicker(Activity activity, ArrayList<UserHobbyItem> selected, ArrayList<UserHobbyItem> all) {
        Intent intent = new Intent(activity, UserHobbySelectActivity.class);
        intent.putExtra("extra_user_selected_hobby_items", selected);
        intent.putExtra("extra_user_all_hobby_items", all);
        // This also bypasses startForResult, so 503 always goes to the activity.
        activity.startActivityForResult(intent, 503);
    }

    public static void showSettings(Activity activity, boolean displayUpdateProfileReward) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("extra_display_update_profile_reward_tag", displayUpdateProfileReward);
        activity.startActivity(intent);
    }

    public static void openShoppingAddress(Activity activity) {
        activity.startActivity(new Intent(activity, ShoppingAddressAddActivity.class));
    }

    /**
     * fragment takes priority: when it is non-null, activity is only used to build the Intent and
     * is not told of the result.
     */
    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

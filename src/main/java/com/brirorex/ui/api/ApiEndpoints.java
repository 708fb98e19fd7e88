/*
 * Builds every server and web-page address from two base URLs and offers helpers around them. The
 * first static block picks the bases from buildType and an optional system property, and the
 * string constants below are then formed by plain concatenation. Java runs static initializers in
 * textual order, so that block must stay above the constants, or each would start with "null". A
 * second block fills a route map from action keys to activity classes. The methods classify URLs,
 * add version and user id queries, and report share results to the server.
 */
package com.brirorex.ui.api;

import android.content.Context;
import android.net.Uri;

import okhttp3.Call;

import com.brirorex.BrirorexApplication;
import com.brirorex.app.Logger;
import com.brirorex.app.SystemUtils;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.activity.ShoppingAddressAddActivity;
import com.brirorex.ui.activity.UserProfileEditActivity;
import com.brirorex.ui.activity.WithdrawalsRankingListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Api地址管理类。
 */
public class ApiEndpoints {
    /**
     * Only INTERNAL selects the beta host over plain http; PRE_PUBLISH and RELEASE both use the
     * https host.
     */
    public static final BuildType buildType = BuildType.RELEASE;

    public static enum BuildType{
        /**
         * 内部测试版
         */
        INTERNAL("内部测试版"),
        /**
         * 预发布测试版
         */
        PRE_PUBLISH("预发布测试版"),
        /**
         * 正式版
         */
        RELEASE("正式版");

        /**
         * Human-readable label of the build type, returned by getValue.
         */
        private String value;

        private BuildType(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }
    }

    ///---------------------------------------------------------------------------------------------------------------
    /// 基础地址
    ///---------------------------------------------------------------------------------------------------------------
    private static String apiBaseUrl;
    /**
     * Web pages are appended to webBaseUrl without a leading slash because it ends with one. API
     * paths start with "/" because apiBaseUrl does not.
     */
    private static String webBaseUrl;
    static {
        if (buildType == BuildType.INTERNAL) {

            apiBaseUrl = "http://beta.rewards-app.example/wp-json/wp/v2/users";
            webBaseUrl = "http://beta.rewards-app.example/";
        } else {
            apiBaseUrl = "https://www.rewards-app.example/wp-json/wp/v2/users";
            webBaseUrl = "https://www.rewards-app.example/";
        }
        // The brirorex.server system property (e.g. http://127.0.0.1:8080) points both bases at
        // another server.
        String server = System.getProperty("brirorex.server");
        if (server != null && !server.isEmpty()) {
            // Only one trailing slash is removed before "/wp-json/wp/v2/users" or "/" is appended,
            // so a single trailing slash in the property does not produce a double slash.
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            apiBaseUrl = server + "/wp-json/wp/v2/users";
            webBaseUrl = server + "/";
        }
    }

    ///---------------------------------------------------------------------------------------------------------------
    /// WebView 页面地址
    ///---------------------------------------------------------------------------------------------------------------
    public static final String categoryWebUrl = webBaseUrl + "category/";
    public static final String taskWebUrl = webBaseUrl + "task/";
    public static final String helpWebUrl = webBaseUrl + "help/";
    public static final String messageWebUrl = webBaseUrl + "message/";
    public static final String showoffWebUrl = webBaseUrl + "showoff/";

    public static final String agreementUrl = webBaseUrl + "html/help/rewards-app-agreement";
    public static final String feedbackWebUrl = webBaseUrl + "feedback/";
    public static final String policyUrl = webBaseUrl + "help/policy";
    public static final String withdrawalWebUrl = webBaseUrl + "withdrawal/";
    public static final String inviteFriendsUrl = webBaseUrl + "help/invite-friends-to-multiply-your-earning";


    ///---------------------------------------------------------------------------------------------------------------
    /// Api 地址
    ///---------------------------------------------------------------------------------------------------------------
    /*用户身份认证*/
    public static final String loginUrl = apiBaseUrl + "/login";
    public static final String registerUrl = apiBaseUrl + "/register";
    public static final String codeUrl = apiBaseUrl + "/code";
    public static final String checkCodeUrl = apiBaseUrl + "/checkcode";
    public static final String updatePasswordUrl = apiBaseUrl + "/updatepassword";

    /**
     * Private; callers get it through getProfileUrl, which adds the user id and version query.
     */
    private static final String profileUrl = apiBaseUrl + "/profile";

    public static final String userCodeUrl = apiBaseUrl + "/usercode";

    public static final String checkUserCodeUrl = apiBaseUrl + "/checkusercode";

    public static final String resetPasswordUrl = apiBaseUrl + "/resetpassword";

    public static final String pointUrl = apiBaseUrl + "/point";

    public static final String referralUrl = apiBaseUrl + "/referral";

    /**
     * Private; getWithdrawalPageUrl adds the version query.
     */
    private static final String withdrawalUrl = apiBaseUrl + "/withdrawal";

    public static final String logoutUrl = apiBaseUrl + "/logout";

    public static final String upgradeUrl = apiBaseUrl + "/upgrade";

    public static final String messageUrl = apiBaseUrl + "/message";

    public static final String checkRegisterFieldsUrl = apiBaseUrl + "/check_register_fields";

    public static final String sendEmailCodeUrl = apiBaseUrl + "/send_email_code";

    public static final String myProfileUrl = apiBaseUrl + "/my_profile";

    public static final String hobbyUrl = apiBaseUrl + "/hobby";

    public static final String updateProfileUrl = apiBaseUrl + "/update_profile";

    public static final String sendPhoneCodeUrl = apiBaseUrl + "/send_phone_code";

    public static final String signinUrl = apiBaseUrl + "/signin";

    public static final String pushMessageUrl = apiBaseUrl + "/push_message";

    public static final String topWithdrawalUrl = apiBaseUrl + "/top_withdrawal";

    public static final String getShippingAddressUrl = apiBaseUrl + "/get_shipping_address";

    public static final String updateShippingAddressUrl = apiBaseUrl + "/update_shipping_address";

    private static final String redirectUrlPrefix = webBaseUrl + "?redirect&url=";

    public static final String shareSuccessUrl = apiBaseUrl + "/share_success";

    public static final String shareFailureUrl = apiBaseUrl + "/share_failure";



    /**
     * Filled by the static block below; "app_referral" is present but maps to null.
     */
    private static final Map<String,Class<?>> activityRouteMap=new HashMap<>();
    static {
            activityRouteMap.put("app_profile",UserProfileEditActivity.class);
            activityRouteMap.put("app_address",ShoppingAddressAddActivity.class);
            activityRouteMap.put("app_referral",null);
            activityRouteMap.put("app_topwithdrawal", WithdrawalsRankingListActivity.class);
    }

    /**
     * 根据路由找到相应的Activity
     */
    public static Class<?> getActivityClass(String actionUrl){
        // A known key with a null class, such as "app_referral", gives null just as an unknown key
        // does, so callers cannot tell the two apart by the result.
        if (activityRouteMap != null && activityRouteMap.containsKey(actionUrl)){
            return activityRouteMap.get(actionUrl);
        } else {
            return null;
        }
    }

    public static String getProfileUrl() {
        // 添加版本号和用户ID
        return profileUrl + "?user_id=" + PrefsStore.getString("brirorex_user_id")
                + "&version=" + SystemUtils.getVersionName(BrirorexApplication.getInstance());
    }

    /**
     * 是否为内部WebUrl
     */
    public static boolean isInternalWebUrl(String url) {
        // A substring test against the category, help and task prefixes only; message, showoff and
        // other web pages count as not internal. A page under helpWebUrl, such as the policy page,
        // matches. The url must not be null.
        return url.contains(categoryWebUrl) ||
                url.contains(helpWebUrl) ||
                url.contains(taskWebUrl);
    }

    /**
     * A URL is external unless its scheme is http or https, in any letter case, and its authority,
     * port included, equals that of webBaseUrl ignoring case. An upper-case "HTTPS" scheme on the
     * same host is still internal. The same host with an added port differs in authority, so it is
     * external. A relative URL has no authority, so equalsIgnoreCase(null) is false and it is
     * external.
     */
    public static boolean isExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return !(("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && Uri.parse(webBaseUrl).getEncodedAuthority().equalsIgnoreCase(uri.getEncodedAuthority()));
    }

    public static String getWithdrawalPageUrl() {
        return withdrawalUrl + "?version=" + SystemUtils.getVersionName(BrirorexApplication.getInstance());
    }

    /**
     * Posts the version, share type name, user id and post id to the success or failure endpoint.
     * The reply or error is only logged, so the caller gets no result.
     */
    public static void reportShare(Context context, boolean isSuccess, int type, String postId) {
        String requestUrl = shareSuccessUrl;
        if (!isSuccess) {
            requestUrl = shareFailureUrl;
        }

        String version = SystemUtils.getVersionName(BrirorexApplication.getInstance());

        String shareTypeDesc = getShareTypeName(type);
        String userId = PrefsStore.getString("brirorex_user_id");

        Logger.debug("API", "requesst_url=" + requestUrl);
        Logger.debug("API", "version=" + version + ",shareTypeDesc=" + shareTypeDesc + "userid=" + userId + ",postId=" + postId);
        //开始网络请求，并传入callback回调请求结果
        ApiClient.post().url(requestUrl)
                .addParam("version", version)
                .addParam("type", shareTypeDesc)
                .addParam("user_id", userId)
                .addParam("post_id", postId).build()
                .execute(new StringCallback(context) {
            @Override
            public void onSuccess(String response) {
                Logger.debug("API", "处理结果是shi :" + response);
            }

            @Override
            public void onError(Call call, Exception exception) {
                Logger.debug("API", "处理结果是失败 :" + exception.getMessage());
            }
        });
    }

    /**
     * Types 0 to 3 map to fixed names; any other value, for example 7, keeps the initial
     * "facebook".
     */
    private static String getShareTypeName(int type) {
        String shareTypeName = "facebook";
        switch (type) {
            case 0:
                shareTypeName = "facebook";
                break;
            case 1:
                shareTypeName = "twritter";
                break;
            case 2:
                shareTypeName = "google";
                break;
            case 3:
                shareTypeName = "whatsapp";
                break;
        }
        return shareTypeName;
    }
}

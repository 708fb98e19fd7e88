/*
 * Hosts a Cordova-backed WebView that loads the URL from its arguments. Around that load it
 * manages cookies, a loading dialog, pull-to-refresh, an error panel with a reload button and
 * fullscreen custom views; on the task page only, it also shows a banner ad with a fallback.
 * onCreate reads the arguments and preferences. onCreateView binds the views and wires the Cordova
 * engine to custom web and chrome clients. onViewCreated registers ProxyBridge, syncs cookies and
 * starts the load. The clients and the CordovaBridge onMessage hook share the loadError,
 * refreshing and customView fields, which drive the dialog, the spinner and which panel is
 * visible.
 */
package com.brirorex.ui.fragment;

import brimera.com.adbundnativesdk_v5.BrimeraBannerAd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brimera.sdk.ABBannerAd;
import com.brimera.sdk.SplashAdListener;
import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.config.DialogFactory;
import com.brirorex.config.PrefsStore;
import com.brirorex.ui.activity.BaseActivity;
import com.brirorex.ui.api.ApiEndpoints;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class ShareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.webView)
    SystemWebView webView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.fullscreen_custom_content)
    FrameLayout mFullscreenContainer;
    @Bind(R.id.main_content)
    LinearLayout mContentView;
    @Bind(R.id.ll_webpage_load_error)
    LinearLayout llWebPageLoadError;
    @Bind(R.id.btn_reload)
    TextView btnWebpageReload;


    private String url;
    private String secondParam;
    /**
     * Holds the image preference last written into the cookies; onHiddenChanged compares the
     * current preference with it to detect a change.
     */
    private boolean showImage = false;
    private Dialog loadingDialog;
    /**
     * The view currently shown fullscreen, or null when there is none; a second view is refused
     * while this is set.
     */
    private View customView = null;
    /**
     * Set by onReceivedError during a load, then read and reset by onMessage when that load ends.
     */
    private boolean loadError = false;
    private ProxyBridge proxyBridge;
    private CordovaWebView cordovaWebView;
    private RelativeLayout bannerView;

    /**
     * Kept in a field so its own listener can call show() on it.
     */
    private ABBannerAd fallbackBannerAd;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url the page to load.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShareFragment.
     */
    public static ShareFragment newInstance(String url, String param2) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("tag_url", url);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            url = getArguments().getString("tag_url");
            secondParam = getArguments().getString("param2");
        }
        // One dialog per fragment is reused for every page load: onPageStarted shows it, and
        // dismissLoadingDialog hides it.
        loadingDialog = DialogFactory.createLoadingDialog(activity);
        // The default is true when the preference has never been stored.
        showImage = PrefsStore.getBoolean("brirorex_is_show_image", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_share, container,false);

        // The banner appears only when the URL exactly matches the task page URL; any other page
        // leaves bannerView null.
        if (TextUtils.equals(url, ApiEndpoints.taskWebUrl)) {
            bannerView = (RelativeLayout) view.findViewById(R.id.banner_view);
            bannerView.setVisibility(View.VISIBLE);
            BrimeraBannerAd bannerAd = new BrimeraBannerAd(getActivity(), bannerView, "2");
            bannerAd.setBannerAdListener(new BrimeraBannerAd.BannerAdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed(Exception e) {
                    // Called on the banner's worker thread: the fallback builds views on the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFallbackBannerAd();
                        }
                    });

                }
            });
        }



        // Binding must come before the lines below, which use webView and btnWebpageReload; the
        // banner lookup above uses findViewById directly.
        ButterKnife.bind(this, view);

        // The engine wraps the bound SystemWebView. The custom clients extend Cordova's own
        // clients and call super, so Cordova's handling still runs.
        SystemWebViewEngine engine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(engine);
        webView.setWebViewClient(new WebViewClientImpl(engine));
        webView.setWebChromeClient(new ChromeClientImpl(engine));
        // Reads the app's Cordova configuration resource, which supplies the plugin entries and
        // preferences passed to init.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        ((CordovaWebViewImpl)cordovaWebView).init(new CordovaBridge(),parser.getPluginEntries(), parser.getPreferences());

        String packageName = getActivity().getPackageName();
        PackageManager pm = getActivity().getPackageManager();
        try
        {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // Remote WebView debugging is turned on only for debuggable builds, and only on API 19
            // and above, where the call exists.
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                //调试模式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        btnWebpageReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading runs a full load again, so onMessage decides afresh whether to show
                // the error panel.
                webView.reload();
            }
        });
        return view;
    }

    private void showFallbackBannerAd() {

        // The fallback ad goes into the same bannerView. Only onShow acts, by calling show();
        // click, failure and close are ignored.
        fallbackBannerAd = new ABBannerAd(getActivity(), bannerView, "2");
        fallbackBannerAd.setAdListener(new SplashAdListener() {
            @Override
            public void onShow() {

                fallbackBannerAd.show();
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onClose() {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bridge needs the bound webView, so it is created here rather than in onCreate; page
        // script reaches it under the name "proxyBridge".
        proxyBridge = new ProxyBridge((BaseActivity) getActivity(), this, webView);
        webView.addJavascriptInterface(proxyBridge, ProxyBridge.PROXY_BRIDGE);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled only on key down while history exists; returning false in every
                // other case leaves the key to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // PrefsStore is initialised with the activity before syncCookies reads the stored session
        // values.
        PrefsStore.init(activity);
        syncCookies();
        // The load goes through the Cordova view, so Cordova's page events and plugins take part.
        cordovaWebView.loadUrl(url);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void syncCookies(){
        // A null or empty url sets no cookies at all.
        if (StringUtils.isNotEmpty(url)) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Each cookie is a name=value string set for the page URL; for example, version name
            // 1.2 gives "app_version=1.2".
            cookieManager.setCookie(url, "app_version=" + SystemUtils.getVersionName(BrirorexApplication.getInstance()));
            // The two stored strings are passed as whole cookie strings, so they must already be
            // stored in name=value form.
            cookieManager.setCookie(url, PrefsStore.getString("wordpress_"));
            cookieManager.setCookie(url, PrefsStore.getString("wordpress_logged_in"));
            // cookie values are session secrets, so they are masked in the log
            Logger.log("cookies", "wordpress_=***");
            Logger.log("cookies", "wordpress_logged_in=***");
            // The page learns the image setting from is_show_img, which is "yes" or "no".
            if (PrefsStore.getBoolean("brirorex_is_show_image", true)) {
                cookieManager.setCookie(url, "is_show_img=yes");
            } else {
                cookieManager.setCookie(url, "is_show_img=no");
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The method acts only when the fragment becomes visible and the image setting has
        // changed. Example: images were on and the user turned them off, so the cookie becomes
        // is_show_img=no and the page reloads; with no change, nothing reloads.
        if (!hidden) {
            boolean tmpShowImage = PrefsStore.getBoolean("brirorex_is_show_image", true);
            if (showImage != tmpShowImage) {
                showImage = tmpShowImage;
                PrefsStore.init(activity);
                syncCookies();
                webView.reload();
            }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cordova is torn down before unbind, while the bound views still exist.
        if(cordovaWebView != null) ((CordovaWebViewImpl)cordovaWebView).handleDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // The flag tells ChromeClientImpl to stop the spinner when this reload reaches 100%.
        refreshing = true;
        webView.reload();
    }

    /**
     * Package-private and shared with ChromeClientImpl, which clears it when progress reaches 100.
     */
    boolean refreshing = false;

    private class ChromeClientImpl extends SystemWebChromeClient {
        /**
         * The orientation used when WebView calls the two-argument onShowCustomView.
         */
        private int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        private WebChromeClient.CustomViewCallback customViewCallback;

        public ChromeClientImpl(SystemWebViewEngine engine){
            super(engine);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once a page is at least half loaded, the bottom bar is shown for internal URLs; this
            // method never hides it, which shouldOverrideUrlLoading does.
            if (newProgress >= 50) {
                if (ApiEndpoints.isInternalWebUrl(view.getUrl())) {
                    activity.findViewById(R.id.mainBottomView).setVisibility(View.VISIBLE);
                }
            }

            // Loads that did not come from a refresh leave the spinner alone. During a refresh,
            // progress 30 turns the spinner on if it is off, and progress 100 turns it off and
            // clears the flag.
            if (refreshing) {
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;

                }
                else if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            this.onShowCustomView(view, this.defaultOrientation, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // While a custom view is showing, a new request is refused at once by reporting it as
            // hidden; below API 14 (or when getSdkVersion returns 0) nothing happens.
            if(customView != null) {
                callback.onCustomViewHidden();
            } else if(getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mFullscreenContainer.addView(view);
                customView = view;
                this.customViewCallback = callback;
                // The content becomes INVISIBLE rather than GONE, so it keeps its layout space
                // while the container covers it.
                mContentView.setVisibility(View.INVISIBLE);
                mFullscreenContainer.setVisibility(View.VISIBLE);
                mFullscreenContainer.bringToFront();
            }

        }

        @Override
        public void onHideCustomView() {
            // The steps of onShowCustomView are undone in reverse order. An exception from the
            // callback is swallowed, so the content still becomes visible.
            if(customView != null) {
                customView.setVisibility(View.GONE);
                mFullscreenContainer.removeView(customView);
                customView = null;
                mFullscreenContainer.setVisibility(View.GONE);

                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Exception e) {

                }

                mContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses the legacy Build.VERSION.SDK string; if the text does not parse, this returns 0,
     * which fails every version check, so fullscreen custom views are never shown.
     */
    public static int getSdkVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }




    /**
     * A minimal CordovaInterface. Activity results and permission requests do nothing, and
     * hasPermission always returns false. onMessage is the hook where page loads end.
     */
    private class CordovaBridge implements CordovaInterface {
        /**
         * Returned by getThreadPool for work that Cordova runs off the UI thread.
         */
        private final ExecutorService threadPool = Executors.newCachedThreadPool();
        @Override
        public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent, int requestCode) {

        }

        @Override
        public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {

        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object onMessage(String id, Object data) {
            Logger.log("message", "-----received messagem,message_id=" + id);
            // Messages with either id end the current load; all other ids are logged and ignored.
            if(("onReceivedError".equals(id))||"onPageFinished".equals(id)){
                dismissLoadingDialog();
                // Example: a failing load sets loadError, this message shows the error panel and
                // clears the flag, and a successful reload afterwards shows the content again.
                if(loadError){
                    setWebContentVisible(false);
                }
                else{
                    setWebContentVisible(true);
                }
                loadError=false;
            }
            return null;
        }

        @Override
        public ExecutorService getThreadPool() {
            return threadPool;
        }

        @Override
        public void requestPermission(CordovaPlugin cordovaPlugin, int requestCode, String permission) {

        }

        @Override
        public void requestPermissions(CordovaPlugin cordovaPlugin, int requestCode, String[] permissions) {

        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }
    }



    private class WebViewClientImpl extends SystemWebViewClient {



        public WebViewClientImpl(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("load_url", "load_url" + url);
            if (url.startsWith("whatsapp://")) {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), "Whatsapp have not been installed.");
                }
                // After handing the link off, the WebView also steps back one page when it can.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                return true;
            }

            // The match can be anywhere in the URL, so "...?needAppLogin=1" also triggers the
            // logout.
            if (url.contains("needAppLogin")) {
                BrirorexApplication.getInstance().logout();
                return true;
            }


            if (!ApiEndpoints.isInternalWebUrl(url)) {
                activity.findViewById(R.id.mainBottomView).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.mainBottomView).setVisibility(View.VISIBLE);
            }
            // External URLs open in another app and return true, which keeps the WebView on its
            // page; all other URLs follow Cordova's default handling.
            if (ApiEndpoints.isExternalUrl(url)) {
                Logger.log("test_url", "url=" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
            else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(activity, "加载网页失败 " + description, Toast.LENGTH_SHORT).show();
            // The flag is read later by onMessage, which then shows the error panel instead of the
            // content.
            loadError=true;
        }



        @Override
        public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            super.onPageStarted(webview, url, bitmap);

            try {
                // The isShowing check stops repeated page starts, such as redirects, from showing
                // the dialog again; any failure to show it is only logged.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is also dismissed in onMessage; dismissLoadingDialog does nothing when
            // the dialog is not showing, so dismissing twice does no harm.
            dismissLoadingDialog();

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
            // Only logs each request; super decides the response.
            Logger.log("intercept", "url=" + url);
            return super.shouldInterceptRequest(webview, url);
        }

    }



    private void setWebContentVisible(boolean isVisible) {
        // After ButterKnife.unbind these fields are null, so late load events change nothing.
        if (llWebPageLoadError != null) {
            if (isVisible) {
                llWebPageLoadError.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                llWebPageLoadError.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }



    private void dismissLoadingDialog() {
        try {
            // Both cancel and dismiss are called, and any error is swallowed so that a load event
            // cannot throw from here.
            if(loadingDialog.isShowing()){
                loadingDialog.cancel();
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }
}

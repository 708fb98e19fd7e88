/*
 * Shows one URL in a Cordova-backed web view inside a fragment, with pull-to-refresh and an error
 * panel. onCreate reads the URL argument and builds a loading dialog. onCreateView binds the views
 * and wires the Cordova engine with the custom web and chrome clients. onViewCreated adds the
 * JavaScript bridge, writes cookies for the URL and only then loads it. Page callbacks share the
 * pendingRefresh and loadFailed flags: the chrome client stops the refresh spinner at full
 * progress, and the Cordova host's onMessage switches between the content and the error panel.
 */
package com.brirorex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.config.DialogFactory;
import com.brirorex.config.PrefsStore;
import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.ui.activity.BaseActivity;
import com.brirorex.ui.api.ApiEndpoints;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebpageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = WebpageFragment.class.getSimpleName();
    @Bind(R.id.webView)
    SystemWebView webView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_webpage_load_error)
    LinearLayout llWebPageLoadError;
    @Bind(R.id.btn_reload)
    TextView btnWebpageReload;

    /**
     * Set by onRefresh and cleared by the chrome client once progress reaches 100, so only
     * user-started refreshes drive the spinner.
     */
    boolean pendingRefresh = false;

    private CordovaWebView cordovaWebView;
    private String url = null;
    private ProxyBridge proxyBridge;
    private Dialog loadingDialog;
    /**
     * Set in onReceivedError and read and reset in onMessage, so each load starts out counted as
     * successful.
     */
    private boolean loadFailed = false;

    /**
     * Keeps the swipe spinner in step with page progress while a pull-to-refresh reload is
     * running.
     */
    private class PageChromeClient extends SystemWebChromeClient {
        public PageChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // For example, progress 40 during a refresh keeps the spinner on, and progress 100
            // turns it off and clears the flag; ordinary loads are ignored.
            if (pendingRefresh) {
                if (progress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                    pendingRefresh = false;
                } else {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Gives Cordova the fragment's activity and a cached thread pool; onMessage is the hook this
     * fragment uses to react to page events.
     */
    private class CordovaHost implements CordovaInterface {
        private final ExecutorService threadPool = Executors.newCachedThreadPool();

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {

        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object onMessage(String action, Object data) {
            // Both a failed and a finished page close the loading dialog; loadFailed chooses which
            // panel is shown and is then reset for the next load.
            if ("onReceivedError".equals(action) || "onPageFinished".equals(action)) {
                dismissLoading();
                if (loadFailed) {
                    showContent(false);
                } else {
                    showContent(true);
                }
                loadFailed = false;
            }
            return null;
        }

        @Override
        public ExecutorService getThreadPool() {
            return threadPool;
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

        }

        @Override
        public boolean hasPermission(String permission) {
            return false;
        }
    }

    private class PageWebViewClient extends SystemWebViewClient {
        public PageWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        /**
         * Routes navigations: whatsapp links go to an outside app, login-required URLs log the
         * user out, external URLs open through an intent, and everything else goes to Cordova's
         * default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final String APP_LOGIN = "needAppLogin";
            Logger.log("load_url", "load_url" + url);
            if (url.startsWith("whatsapp://")) {
                try {
                    // The catch covers the case where no app can handle the whatsapp link, which
                    // is reported with a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), "Whatsapp have not been installed.");
                }
                // Goes back one history entry whether or not the intent started.
                if(webView.canGoBack()){
                    webView.goBack();
                }
                return true;
            } else if (url.contains(APP_LOGIN)) {
                BrirorexApplication.getInstance().logout();
                // Returning false lets the web view keep loading the URL after the logout.
                return false;
            }
            if (ApiEndpoints.isExternalUrl(url)) {
                Logger.log("test_url", "url=" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Does not call super; it only shows the description and marks the load as failed for
            // onMessage.
            Toast.makeText(getActivity(), "load page failed! " + description, Toast.LENGTH_SHORT).show();
            loadFailed = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Any error from showing the dialog, for example when its window is no longer valid,
            // is ignored so page loading continues.
            try {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Throwable e) {

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // dismissLoading checks isShowing, so a later call from onMessage does nothing.
            dismissLoading();
        }
    }

    /**
     * The URL is stored under "extra_load_url"; onCreate reads it back, and syncCookies skips
     * cookie setup if it is null or empty.
     */
    public static WebpageFragment newInstance(String url) {
        WebpageFragment fragment = new WebpageFragment();
        Bundle args = new Bundle();
        args.putString("extra_load_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            url = getArguments().getString("extra_load_url");
        }
        // Created here so onPageStarted can show it before any page has loaded.
        loadingDialog = DialogFactory.createLoadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view_share layout must contain all four ids the binder looks up.
        View view = inflater.inflate(R.layout.view_share, container, false);
        ButterKnife.bind(this, view);
        // Must come after bind because it uses webView, and before onViewCreated, which loads
        // through cordovaWebView.
        setupWebView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; the bridge is exposed to page
        // JavaScript under ProxyBridge.PROXY_BRIDGE.
        proxyBridge = new ProxyBridge((BaseActivity) getActivity(),this,  webView);
        webView.addJavascriptInterface(proxyBridge, ProxyBridge.PROXY_BRIDGE);
        // Initialised before syncCookies, which reads the stored cookie values.
        PrefsStore.init(activity);
        syncCookies();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        btnWebpageReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Loads only after the cookies are written, so the first request carries them.
        cordovaWebView.loadUrl(url);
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
        // Closes the dialog before the view goes away, then destroys the Cordova web view and
        // clears the bound fields.
        dismissLoading();
        if (cordovaWebView != null) {
            ((CordovaWebViewImpl) cordovaWebView).handleDestroy();
        }
        ButterKnife.unbind(this);
    }

    private void setupWebView() {
        LOG.setLogLevel(LOG.VERBOSE);
        SystemWebViewEngine engine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(engine);
        webView.setWebViewClient(new PageWebViewClient(engine));
        webView.setWebChromeClient(new PageChromeClient(engine));
        // Reads plugin entries and preferences from the app's Cordova config XML to initialise the
        // Cordova web view.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        ((CordovaWebViewImpl) cordovaWebView).init(new CordovaHost(), parser.getPluginEntries(), parser.getPreferences());

        String packageName = getActivity().getPackageName();
        PackageManager pm = getActivity().getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Remote debugging of page content is turned on only for debuggable builds on KitKat
            // and later, where setWebContentsDebuggingEnabled exists.
            if (((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setCookie call sets one cookie string for url; the two stored values are passed as
     * whole cookie strings, while the app version and image setting are built here.
     */
    private void syncCookies() {
        if (StringUtils.isNotEmpty(url)) {
            // CookieSyncManager must be created before getInstance is called at the end; sync then
            // flushes the cookies.
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "app_version=" + SystemUtils.getVersionName(BrirorexApplication.getInstance()));
            cookieManager.setCookie(url, PrefsStore.getString("wordpress_"));
            cookieManager.setCookie(url, PrefsStore.getString("wordpress_logged_in"));
            // The image preference defaults to true, so a user who never set it gets
            // "is_show_img=yes".
            if(PrefsStore.getBoolean("brirorex_is_show_image", true)){
                cookieManager.setCookie(url, "is_show_img=yes");
            }else{
                cookieManager.setCookie(url, "is_show_img=no");
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onRefresh() {
        // The flag is set before reload so the chrome client's progress callbacks manage the
        // spinner.
        pendingRefresh = true;
        webView.reload();
    }

    /**
     * True shows the web content and hides the error panel, false does the reverse; exceptions are
     * ignored, for example null fields after the views have been unbound.
     */
    private void showContent(boolean visible) {
        try {
            if (visible) {
                llWebPageLoadError.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                llWebPageLoadError.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void dismissLoading() {
        try {
            if (loadingDialog.isShowing()) {
                // Runs only while the dialog is showing, so repeated calls do nothing.
                loadingDialog.cancel();
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True means one history step was taken; false leaves the back action to the caller.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

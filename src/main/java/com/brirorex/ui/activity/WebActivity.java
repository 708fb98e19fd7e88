/*
 * Shows the page named by the intent's "web_url" extra in a Cordova-backed WebView, with
 * pull-to-refresh, a loading dialog, a load-error panel with a reload button, and back navigation
 * through page history. initViews reads the extras, builds Cordova's engine around the bound view
 * with the two client subclasses, injects the JavaScript bridge and sets cookies for the URL.
 * initData then loads the URL through the Cordova web view, so it needs the web view that
 * initViews creates. The web view client sets loadFailed on errors and shows the dialog when a
 * page starts. The Cordova interface's onMessage hides the dialog, picks the error panel or the
 * content from that flag, and resets it.
 */
package com.brirorex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.config.DialogFactory;
import com.brirorex.config.PrefsStore;
import com.brirorex.ui.fragment.ProxyBridge;

import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.webView)
    SystemWebView webView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_webpage_load_error)
    LinearLayout llWebPageLoadError;
    @Bind(R.id.btn_reload)
    TextView btnWebpageReload;

    protected String webUrl = null;
    protected String webTitle = null;
    /**
     * Set by onRefresh and cleared by the chrome client when progress reaches 100; only while it
     * is true does page progress drive the swipe spinner.
     */
    boolean refreshing = false;
    /**
     * Comes from the "web_display_header" extra, default true; when false the top bar is hidden
     * and both back paths finish the activity instead of walking page history.
     */
    private boolean displayHeader = true;

    private CordovaWebView cordovaWebView;
    //用于提供cordova环境的一些必须服务
    protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        // Acts only on the "onReceivedError" and "onPageFinished" messages; every message,
        // including these two, still goes on to Cordova's own handling through super.
        @Override
        public Object onMessage(String id, Object data) {
            if ("onReceivedError".equals(id) || "onPageFinished".equals(id)) {
                dismissLoadingDialog();

                if (loadFailed) {
                    setWebContentVisible(false);
                } else {
                    setWebContentVisible(true);
                }
                // Reset so that the next load starts out assumed good; a later successful finish
                // shows the content again.
                loadFailed = false;
            }

            return super.onMessage(id, data);
        }
    };
    //用于提供JS和Java的交互
    private ProxyBridge proxyBridge;
    /**
     * Holds at most five strings; once five are queued, offer returns false and add throws.
     */
    public final ArrayBlockingQueue<String> pendingMessages = new ArrayBlockingQueue<String>(5);

    /**
     * Set to true by AppWebViewClient.onReceivedError, then read and reset in the interface's
     * onMessage.
     */
    private boolean loadFailed = false;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_web);
        // The client callbacks and onMessage all dereference this dialog, so it must exist before
        // any page loads.
        loadingDialog = DialogFactory.createLoadingDialog(this);
    }

    @Override
    protected void initViews() {
        intent = getIntent();
        // Either extra may be null when the caller leaves it out; with no URL, initCookies does
        // nothing.
        webUrl = intent.getStringExtra("web_url");
        webTitle = intent.getStringExtra("web_title");
        displayHeader = intent.getBooleanExtra("web_display_header", true);

        if (displayHeader) {
            setupTopBarWithAction("", true, true);
        } else {
            findViewById(R.id.mainTopView).setVisibility(View.GONE);
        }

        //SystemWebViewClient以及SystemWebChromeClient都是Cordova提供的继承自android.webkit的类
        ConfigXmlParser parser = new ConfigXmlParser();
        // Reads Cordova's config so its plugin entries and preferences are ready for
        // cordovaWebView.init below.
        parser.parse(this);
        SystemWebViewEngine webViewEngine = new SystemWebViewEngine(webView);
        // The subclasses call super, which keeps Cordova's handling and adds the dialog, error and
        // spinner behaviour on top.
        webView.setWebViewClient(new AppWebViewClient(webViewEngine));
        webView.setWebChromeClient(new AppWebChromeClient(webViewEngine));

        // initData and onDestroy both use this web view, so both rely on initViews having run.
        cordovaWebView = new CordovaWebViewImpl(webViewEngine);
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

        //初始化ProxyBridge并注入到WebView
        proxyBridge = new ProxyBridge(this, null, webView);
        // Exposes proxyBridge to page JavaScript under the name ProxyBridge.PROXY_BRIDGE.
        webView.addJavascriptInterface(proxyBridge, ProxyBridge.PROXY_BRIDGE);

        initCookies();

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        btnWebpageReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error panel stays visible until a later page-finished message arrives with
                // loadFailed still false.
                webView.reload();
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent event) {
                // Only the key-down of back is handled here. Without a header it closes the
                // activity; otherwise it steps back in history when it can. Returning false lets
                // the event pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keycode == KeyEvent.KEYCODE_BACK) {
                        if (!displayHeader) {
                            finish();
                            return true;
                        }
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initCookies() {
        // Cookies are keyed by URL, so none are set when webUrl is null or empty.
        if (StringUtils.isNotEmpty(webUrl)) {
            // The sync manager must be created here before CookieSyncManager.getInstance() is
            // called for the final sync.
            CookieSyncManager.createInstance(this);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(webUrl, "app_version=" + SystemUtils.getVersionName(BrirorexApplication.getInstance()));
            // The stored preference strings are passed whole as cookie strings for this URL.
            cookieManager.setCookie(webUrl, PrefsStore.getString("wordpress_"));

            cookieManager.setCookie(webUrl, PrefsStore.getString("wordpress_logged_in"));

            //设置是否显示图片Cookie
            if (PrefsStore.getBoolean("brirorex_is_show_image", true)) {
                // The "brirorex_is_show_image" preference defaults to true, so the page gets "yes"
                // unless the user has turned images off.
                cookieManager.setCookie(webUrl, "is_show_img=yes");
            } else {
                cookieManager.setCookie(webUrl, "is_show_img=no");
            }

            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void initData() {
        // Goes through Cordova rather than calling loadUrl on the WebView directly, so the
        // configured plugins see the load.
        cordovaWebView.loadUrl(webUrl);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onRefresh() {
        // While the flag is set, AppWebChromeClient keeps the spinner showing until progress
        // reaches 100.
        refreshing = true;
        webView.reload();
    }

    private class AppWebViewClient extends SystemWebViewClient {
        public AppWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself.
            boolean result = true;
            Logger.debug("load_url", "load_url" + url);

            //跳转whatsapp
            if (url.startsWith("whatsapp://")) {
                // If no app can handle the whatsapp URL, startActivity throws and only the toast
                // is shown. In both cases the WebView then steps back one page when it can.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils.show(WebActivity.this, "Whatsapp have not been installed.");
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (url.contains("needAppLogin")) {
                BrirorexApplication.getInstance().logout();
                result = false;
            } else {
                // All other URLs get Cordova's default decision.
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Does not call super; it only shows the toast and marks the load as failed for
            // onMessage to act on.
            Toast.makeText(currentActivity, "load page failed! " + description, Toast.LENGTH_SHORT).show();
            loadFailed = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.debug("intercept", "url=" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Any Throwable from showing the dialog is swallowed so the page load goes on.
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

            dismissLoadingDialog();
        }
    }

    /**
     * Exactly one of the error panel and the swipe container is visible after each call.
     */
    private void setWebContentVisible(boolean isVisible) {
        if (isVisible) {
            llWebPageLoadError.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            llWebPageLoadError.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void dismissLoadingDialog() {
        // As in onPageStarted, failures while hiding the dialog are swallowed.
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    private class AppWebChromeClient extends SystemWebChromeClient {
        public AppWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: after a pull, progress 40 turns the spinner on if it is off, and progress
            // 100 turns it off and clears the flag. Loads not started by a pull leave the spinner
            // alone.
            if (refreshing) {
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onBackPressed() {

        // Unlike the key listener and onBackClick, this path ignores displayHeader and always
        // tries page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Without a header it finishes at once; with one it steps back through history and
        // finishes when there is none left.
        if (!displayHeader) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Hands teardown of the web view to Cordova.
            cordovaWebView.handleDestroy();
        }
    }
}

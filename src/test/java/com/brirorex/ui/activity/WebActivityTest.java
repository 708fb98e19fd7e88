/*
 * Checks WebActivity, which loads the URL passed in its "web_url" extra into a WebView. open()
 * builds the activity and keeps the view, its Robolectric shadow and the WebViewClient the
 * activity installed, so tests call the client's callbacks themselves in place of the platform's
 * loading events. The tests cover the cookies set before a page loads, the loading dialog, error
 * view, reload and pull to refresh, and how links, back and a login-only page are routed.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.app.SystemUtils;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.api.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * These four are replaced on every open(), so after a second open they refer to the new
     * activity.
     */
    private WebActivity web;
    private WebView page;
    private ShadowWebView shadow;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        TestAccounts.signedIn();
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_url", url);
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        page = (WebView) web.findViewById(R.id.webView);
        shadow = shadowOf(page);
        // Read after setup() because the activity installs its client while it is created.
        client = shadow.getWebViewClient();
    }

    @Test
    public void pageOpensWithTheAppsCookies() {
        // The show-image preference is read when a page opens and sent as the is_show_img cookie,
        // "yes" or "no".
        PrefsStore.putBoolean("brirorex_is_show_image", true);
        open(ApiEndpoints.messageWebUrl);
        assertEquals(ApiEndpoints.messageWebUrl, page.getUrl());
        String cookies = CookieManager.getInstance().getCookie(ApiEndpoints.messageWebUrl);
        // The cookies for the page carry the app version name, the stored session value and the
        // image flag; each assertion prints the whole cookie string on failure.
        assertTrue(cookies, cookies.contains("app_version=" + SystemUtils.getVersionName(web)));
        assertTrue(cookies, cookies.contains(PrefsStore.getString("wordpress_logged_in")));
        assertTrue(cookies, cookies.contains("is_show_img=yes"));

        // the Settings switch reaches the next page
        PrefsStore.putBoolean("brirorex_is_show_image", false);
        // A new activity reads the preference again, so the second page gets "no".
        open(ApiEndpoints.helpWebUrl);
        assertTrue(CookieManager.getInstance().getCookie(ApiEndpoints.helpWebUrl).contains("is_show_img=no"));
    }

    @Test
    public void loadingDialogErrorViewReloadAndPullToRefresh() {
        open(ApiEndpoints.helpWebUrl);
        View error = web.findViewById(R.id.ll_webpage_load_error);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) web.findViewById(R.id.swipe_container);

        // A page start shows the loading dialog.
        client.onPageStarted(page, ApiEndpoints.helpWebUrl, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", ApiEndpoints.helpWebUrl);
        client.onPageFinished(page, ApiEndpoints.helpWebUrl);
        // The toast is "load page failed! " followed by the error description passed to
        // onReceivedError.
        assertEquals("load page failed! net::ERR_CONNECTION_REFUSED", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed load swaps the page's swipe container for the error view.
        assertTrue(error.isShown());
        assertFalse(swipe.isShown());

        web.findViewById(R.id.btn_reload).performClick();
        // The reload button calls WebView.reload once.
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageStarted(page, ApiEndpoints.helpWebUrl, null);
        client.onPageFinished(page, ApiEndpoints.helpWebUrl);
        // A load that starts and finishes with no error puts the page back in place of the error
        // view.
        assertFalse(error.isShown());
        assertTrue(swipe.isShown());

        // pull to refresh reloads and spins until the page is complete
        web.onRefresh();
        // Pull to refresh is a second reload, so the count reaches 2.
        assertEquals(2, shadow.getReloadInvocations());
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        // The spinner stays on at progress 40 and stops at 100.
        assertTrue(swipe.isRefreshing());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void linksWhatsAppLoginAndBackThroughThePageHistory() {
        open(ApiEndpoints.helpWebUrl);
        String whatsApp = "whatsapp://send?text=hi";
        // A non-web scheme link is not loaded in the view but handed to an ACTION_VIEW intent with
        // the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, whatsApp));
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(whatsApp, started.getDataString());
        // a page of the app's server stays in the view; one of another site does not load in it
        assertFalse(client.shouldOverrideUrlLoading(page, ApiEndpoints.policyUrl));
        // Returning true keeps the other site out of the view.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example.org/"));

        // the platform's history after following a link
        shadow.pushEntryToHistory(ApiEndpoints.helpWebUrl);
        // Two entries make policyUrl current with helpWebUrl behind it, so the first back goes
        // back a page and the second, at the first entry, finishes.
        shadow.pushEntryToHistory(ApiEndpoints.policyUrl);
        web.onBackPressed();
        assertEquals(ApiEndpoints.helpWebUrl, page.getUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // a page that needs the app's login ends the session and opens Login
        open(ApiEndpoints.withdrawalWebUrl);
        // The needAppLogin=1 query marks a page that needs the app's login; the return value is
        // not checked.
        client.shouldOverrideUrlLoading(page, ApiEndpoints.categoryWebUrl + "?needAppLogin=1");
        assertTrue(web.isFinishing());
        assertFalse(PrefsStore.isLoggedIn());
        // Login is started through the application, and the user is logged out before it.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

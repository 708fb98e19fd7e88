/*
 * Checks WebActivityWithShare, which loads its "web_url" extra and adds sharing through a
 * JavaScript bridge registered on the WebView. The first test signs in, opens the show-off page,
 * calls the bridge as page script would, picks a share target and checks that the host records the
 * share. The second test, without signing in, walks the loading dialog, error view and reload,
 * link routing, back through history with the top bar's left button, and the login-only page.
 * There is no @Before, so each test starts the host itself.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.fragment.ProxyBridge;
import com.brirorex.view.ActionSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityWithShareTest {

    @Test
    public void showOffPageSharesAndReportsTheResult() throws Exception {
        Launcher.setUpHost();
        String name = TestAccounts.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityWithShare.class)
                .putExtra("web_url", ApiEndpoints.showoffWebUrl);
        WebActivityWithShare showOff = Robolectric.buildActivity(WebActivityWithShare.class, intent).setup().get();
        WebView page = (WebView) showOff.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(ApiEndpoints.showoffWebUrl, page.getUrl());
        // The session value stored when signing in is set as a cookie for the page.
        assertTrue(CookieManager.getInstance().getCookie(ApiEndpoints.showoffWebUrl)
                .contains(PrefsStore.getString("wordpress_logged_in")));

        ((ProxyBridge) shadow.getJavascriptInterface(ProxyBridge.PROXY_BRIDGE))
                .html5Share(ApiEndpoints.categoryWebUrl + "post/102", "Phone bill", "", "102");
        // Gives the action sheet opened by html5Share time to show before one of its items is
        // tapped.
        Launcher.settle(20);
        ((ActionSheet) ShadowDialog.getLatestDialog()).findViewById(101).performClick();
        // The sheet item with id 101 starts a screen for a result, which the test answers with
        // RESULT_OK.
        ShadowActivity.IntentForResult facebook = shadowOf(showOff).getNextStartedActivityForResult();
        shadowOf(showOff).receiveResult(facebook.intent, Activity.RESULT_OK, null);
        // The share is recorded for this user with the id "102" that was passed to html5Share as
        // its last argument.
        assertTrue(Launcher.settleUntil(() -> Launcher.rewards.shares(name).contains("success facebook 102"), 10000));
    }

    @Test
    public void pageErrorLinksAndTheTopBarBackThroughItsHistory() throws Exception {
        Launcher.setUpHost();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityWithShare.class)
                .putExtra("web_url", ApiEndpoints.showoffWebUrl);
        WebActivityWithShare showOff = Robolectric.buildActivity(WebActivityWithShare.class, intent).setup().get();
        WebView page = (WebView) showOff.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(page);
        WebViewClient client = shadow.getWebViewClient();

        client.onPageStarted(page, ApiEndpoints.showoffWebUrl, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onReceivedError(page, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", ApiEndpoints.showoffWebUrl);
        client.onPageFinished(page, ApiEndpoints.showoffWebUrl);
        // After an error the dialog is hidden and the error view shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showOff.findViewById(R.id.ll_webpage_load_error).isShown());
        showOff.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example.org/"));
        // A link to another site returns true and opens in another activity with that URL as its
        // data.
        assertEquals("https://news.example.org/", shadowOf(showOff).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(page, ApiEndpoints.policyUrl));
        // policyUrl stays in the view, also with its "http:" changed to "https:".
        assertFalse(client.shouldOverrideUrlLoading(page, ApiEndpoints.policyUrl.replace("http:", "https:")));
        // Neither policyUrl load started anything.
        assertTrue(shadowOf(showOff).getNextStartedActivity() == null);

        shadow.pushEntryToHistory(ApiEndpoints.showoffWebUrl);
        shadow.pushEntryToHistory(ApiEndpoints.policyUrl);
        // The top bar's left button steps back through history and finishes only at the first
        // entry.
        showOff.findViewById(R.id.btn_left).performClick();
        assertEquals(ApiEndpoints.showoffWebUrl, page.getUrl());
        assertFalse(showOff.isFinishing());
        showOff.findViewById(R.id.btn_left).performClick();
        assertTrue(showOff.isFinishing());

        client.shouldOverrideUrlLoading(page, ApiEndpoints.withdrawalWebUrl + "?needAppLogin=1");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(showOff).getNextStartedActivity().getComponent().getClassName());
    }
}

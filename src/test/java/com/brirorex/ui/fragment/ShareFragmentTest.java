/*
 * Starts MainActivity with an account signed in and images switched on, then drives the
 * WebViewClient and WebChromeClient of the tab's WebView directly instead of loading real pages.
 * The first test covers how shouldOverrideUrlLoading routes addresses: true means the client
 * handled the link itself, false lets the WebView load it. The second follows one page through
 * loading, error, reload, pull to refresh, the back key, the show-images cookie and a request to
 * log in again. Reload counts in the shadow add up across the test, so the order of steps matters.
 */
package com.brirorex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.LoginActivity;
import com.brirorex.ui.activity.MainActivity;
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

/** The tab pages (Share and Offer) in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    private MainActivity main;
    private WebView page;
    private ShadowWebView shadow;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        TestAccounts.signedIn();
        // The switch starts true so that turning it off later is a change the page must pick up.
        PrefsStore.putBoolean("brirorex_is_show_image", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (WebView) main.findViewById(R.id.webView);
        shadow = shadowOf(page);
        client = shadow.getWebViewClient();
    }

    @Test
    public void outsideLinksGoToTheBrowserAndWhatsAppLinksToWhatsApp() {
        View tabs = main.findViewById(R.id.mainBottomView);
        String outside = "https://news.example.org/story";
        // An address outside the app's own pages is handed to an ACTION_VIEW intent and hides the
        // bottom tabs.
        assertTrue(client.shouldOverrideUrlLoading(page, outside));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
        assertFalse(tabs.isShown());
        // the app's own pages load in place, with the tabs
        assertFalse(client.shouldOverrideUrlLoading(page, ApiEndpoints.taskWebUrl + "?page=2"));
        assertTrue(tabs.isShown());

        String whatsApp = "whatsapp://send?text=hi";
        assertTrue(client.shouldOverrideUrlLoading(page, whatsApp));
        assertEquals(whatsApp, shadowOf(main).getNextStartedActivity().getDataString());

        // without WhatsApp, a toast, and the page steps back from the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Activity checking, switched on just above, makes starting an intent that no installed
        // activity matches fail; the two history entries then give the page exactly one step back,
        // to categoryWebUrl.
        shadow.pushEntryToHistory(ApiEndpoints.categoryWebUrl);
        shadow.pushEntryToHistory(ApiEndpoints.categoryWebUrl + "post/");
        assertTrue(client.shouldOverrideUrlLoading(page, whatsApp));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(ApiEndpoints.categoryWebUrl, page.getUrl());
    }

    @Test
    public void loadingErrorViewRefreshBackKeyShowImagesAndLogin() {
        client.onPageStarted(page, ApiEndpoints.categoryWebUrl, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The error arrives between start and finish; finishing then hides the loading dialog and
        // shows the error view in place of the page.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", ApiEndpoints.categoryWebUrl);
        client.onPageFinished(page, ApiEndpoints.categoryWebUrl);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.findViewById(R.id.ll_webpage_load_error).isShown());
        main.findViewById(R.id.btn_reload).performClick();
        // The reload button reloads the same page once; a later start and finish with no error
        // bring the swipe container back.
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageStarted(page, ApiEndpoints.categoryWebUrl, null);
        client.onPageFinished(page, ApiEndpoints.categoryWebUrl);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        assertTrue(swipe.isShown());

        // pull to refresh spins until the page is complete
        ((ShareFragment) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // getFragments().get(0) is taken to be the share tab; its onRefresh is the second reload,
        // and the spinner keeps turning at 30 percent and stops only at 100.
        assertEquals(2, shadow.getReloadInvocations());
        shadow.getWebChromeClient().onProgressChanged(page, 30);
        assertTrue(swipe.isRefreshing());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(swipe.isRefreshing());

        // the back key walks the page's history
        shadow.pushEntryToHistory(ApiEndpoints.categoryWebUrl);
        shadow.pushEntryToHistory(ApiEndpoints.categoryWebUrl + "post/");
        // Both the down and the up of the back key are consumed by the page, which takes one step
        // back in its history.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(ApiEndpoints.categoryWebUrl, page.getUrl());

        // the show-images switch reaches the page when its tab shows again
        PrefsStore.putBoolean("brirorex_is_show_image", false);
        // Going to the offer tab and back makes the share tab read the switch again: it sets
        // is_show_img=no in the cookie and reloads, the third reload.
        main.findViewById(R.id.offer).performClick();
        Launcher.settle(20);
        main.findViewById(R.id.share).performClick();
        Launcher.settle(20);
        assertTrue(CookieManager.getInstance().getCookie(ApiEndpoints.categoryWebUrl).contains("is_show_img=no"));
        assertEquals(3, shadow.getReloadInvocations());

        // An address with needAppLogin=1 is caught, signs the user out, closes the main screen and
        // starts LoginActivity, read from the application's queue of started intents.
        assertTrue(client.shouldOverrideUrlLoading(page, ApiEndpoints.categoryWebUrl + "?needAppLogin=1"));
        assertFalse(PrefsStore.isLoggedIn());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens WebActivity on the help page under Robolectric, takes the bridge object its WebView
 * registered under ProxyBridge.PROXY_BRIDGE, and calls its methods the way page script would. Each
 * check then reads what the call left behind: the next started intent, the last URL loaded into
 * the shadow WebView, or whether the activity is finishing. The host must be set up before open(),
 * and open() replaces all four fields, so a test can start over on a fresh screen.
 */
package com.brirorex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brirorex.R;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.ShoppingAddressAddActivity;
import com.brirorex.ui.activity.UserMobilePhoneBindActivity;
import com.brirorex.ui.activity.WebActivity;
import com.brirorex.ui.api.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The page bridge as a page of WebActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class ProxyBridgeTest {
    private WebActivity web;
    private WebView view;
    private ShadowWebView page;
    private ProxyBridge bridge;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        open();
    }

    /**
     * Rebuilds the activity through setup() and points every field at the new one, so views and
     * the bridge of an earlier screen are not reused.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("web_url", ApiEndpoints.helpWebUrl);
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        view = (WebView) web.findViewById(R.id.webView);
        page = shadowOf(view);
        bridge = (ProxyBridge) page.getJavascriptInterface(ProxyBridge.PROXY_BRIDGE);
    }

    @Test
    public void callsOpenWhatTheyName() throws Exception {
        assertEquals(web.getPackageManager().getPackageInfo(web.getPackageName(), 0).versionName,
                bridge.getCurrentAppVersion());
        assertEquals("356938035643809", bridge.getPhoneIMEINum());

        bridge.openUrlWithNative("https://news.example.org/");
        // getNextStartedActivity removes the intent it returns, so the assertNull below shows that
        // the file address started nothing new.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.org/", browser.getDataString());
        // a page may open only web addresses
        bridge.openUrlWithNative("file:///sdcard/notes.txt");
        assertNull(shadowOf(web).getNextStartedActivity());

        // A detail page opens in a second WebActivity carrying the address in the same web_url
        // extra that open() uses; an empty address starts none.
        bridge.loadDetailWebPage(ApiEndpoints.policyUrl);
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ApiEndpoints.policyUrl, detail.getStringExtra("web_url"));
        bridge.loadDetailWebPage("");
        assertNull(shadowOf(web).getNextStartedActivity());

        bridge.verifyUserPhoneNumber();
        // The bridge's screen starts are checked only after Launcher.settle, so these calls are
        // not assumed to act at once.
        Launcher.settle(20);
        ShadowActivity.IntentForResult phone = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(UserMobilePhoneBindActivity.class.getName(), phone.intent.getComponent().getClassName());
        assertTrue(phone.intent.getBooleanExtra("extra_need_verified_phone_num", false));
        assertEquals(505, phone.requestCode);

        bridge.addUserShoppingAddress();
        Launcher.settle(20);
        assertEquals(ShoppingAddressAddActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigationBackClosingAndGooglePlusShareReachThePage() {
        // The single quote is escaped as a backslash quote before the address goes inside
        // jsShare('...'), so it cannot end the script's string early: it's becomes it\'s.
        bridge.googlePlusByHtml5("https://plus.google.com/share?url=it's");
        assertEquals("javascript:jsShare('https://plus.google.com/share?url=it\\'s')", page.getLastLoadedUrl());

        // Help then policy leaves the view on policy with exactly one page to go back to.
        page.pushEntryToHistory(ApiEndpoints.helpWebUrl);
        page.pushEntryToHistory(ApiEndpoints.policyUrl);
        bridge.webPageNavigationBack();
        Launcher.settle(20);
        assertEquals(ApiEndpoints.helpWebUrl, view.getUrl());
        assertFalse(web.isFinishing());
        // no page left to go back to: the screen closes
        bridge.webPageNavigationBack();
        Launcher.settle(20);
        assertTrue(web.isFinishing());

        // The previous screen is already finishing, so a fresh one is opened to show that
        // closeWebPageActivity finishes it on its own.
        open();
        bridge.closeWebPageActivity();
        Launcher.settle(20);
        assertTrue(web.isFinishing());
    }
}

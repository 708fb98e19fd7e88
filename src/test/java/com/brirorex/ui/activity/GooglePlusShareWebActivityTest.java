/*
 * Follows an invite share from the main screen's referral tab to GooglePlusShareWebActivity and
 * checks that screen's lifecycle. Action sheet item 103 must start the activity for a result,
 * passing a share URL that wraps the URL-encoded referral link, and the activity must use
 * single-instance launch mode. The activity is then built from that intent and must load the page
 * with JavaScript on, and hide the page and move its task back on back without finishing. It must
 * reuse the same page for a new intent and clear cookies when destroyed.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.view.ActionSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusShareWebActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        TestAccounts.signedIn();
    }

    @Test
    public void inviteToGooglePlusOpensItsSharePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share layout lives on the referral tab, so that tab is opened first.
        main.findViewById(R.id.refferal).performClick();
        Launcher.settle(20);
        main.findViewById(R.id.shareLayout).performClick();
        Launcher.settle(20);
        ((ActionSheet) ShadowDialog.getLatestDialog()).findViewById(103).performClick();
        // The share page is started for a result, so it is found with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The referral URL is encoded as one query value, so its own ? or & cannot break the share
        // URL's query.
        String share = "https://plus.google.com/share?url="
                + URLEncoder.encode(PrefsStore.getString("brirorex_referral_url"), "UTF-8");
        assertEquals(share, intent.getStringExtra("web_url"));
        // its back (moving its task back) and onNewIntent need a task of its own
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE,
                main.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);

        ActivityController<GooglePlusShareWebActivity> controller =
                Robolectric.buildActivity(GooglePlusShareWebActivity.class, intent).setup();
        GooglePlusShareWebActivity plus = controller.get();
        WebView page = (WebView) plus.findViewById(R.id.webview_google_login);
        assertEquals(share, page.getUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // back hides the page and keeps it, moving the task back
        plus.onBackPressed();
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertTrue(shadowOf(plus).isTaskMovedToBack());
        assertFalse(plus.isFinishing());
        // a new share reuses it: loaded after a moment, shown once half loaded
        controller.newIntent(new Intent(intent).putExtra("web_url", ApiEndpoints.helpWebUrl));
        Launcher.settle(300);
        // The same WebView is checked, which shows that the instance was reused and not recreated.
        assertEquals(ApiEndpoints.helpWebUrl, page.getUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        assertEquals(View.VISIBLE, page.getVisibility());

        // closing it drops the web sessions
        CookieManager.getInstance().setCookie(share, "g=1");
        controller.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie(share));
    }
}

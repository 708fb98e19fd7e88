/*
 * Checks the share flow: a share opens an ActionSheet chooser, a tap on a network starts that
 * network's share address for a result, and the result comes back to MainActivity. Invite shares
 * from the referral tab report nothing, while shares made from a page through the bridge report
 * each outcome, with network and post id, to Launcher.rewards under the signed-in name. The two
 * static helpers pick a network and encode a link as the share addresses expect.
 */
package com.brirorex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.MainActivity;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.view.ActionSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialShareManagerTest {
    private String name;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        name = TestAccounts.signedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Screens the main activity started on its own are dropped, so the first intent read later
        // is the share's.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Picks a network in the chooser that the share opened; returns the share screen started. */
    static ShadowActivity.IntentForResult choose(Activity activity, int type) {
        // The sheet's rows carry ids 100 to 104 for Cancel, Facebook, Twitter, Google+ and
        // WhatsApp, so type 0 picks Facebook at id 101, 1 Twitter, 2 Google+ and 3 WhatsApp. A tap
        // closes the sheet; the return is null when the choice started nothing for a result.
        Launcher.settle(20);
        ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(101 + type).performClick();
        assertFalse(sheet.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Form-encodes with UTF-8, the same encoding the share addresses use for the shared link in
     * their query.
     */
    static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    @Test
    public void inviteSharesTheReferralLinkWithoutReporting() throws Exception {
        main.findViewById(R.id.refferal).performClick();
        Launcher.settle(20);
        main.findViewById(R.id.shareLayout).performClick();
        Launcher.settle(20);
        ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
        String[] texts = new String[5];
        for (int i = 0; i < 5; i++) {
            texts[i] = ((TextView) sheet.findViewById(100 + i)).getText().toString();
        }
        assertEquals(Arrays.asList("Cancel", "Facebook", "Twitter", "Google+", "WhatsApp"), Arrays.asList(texts));

        ShadowActivity.IntentForResult facebook = choose(main, 0);
        String referral = PrefsStore.getString("brirorex_referral_url");
        assertFalse(referral.isEmpty());
        assertEquals(Intent.ACTION_VIEW, facebook.intent.getAction());
        // The Facebook address puts the encoded referral URL stored in prefs after u=.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + encode(referral), facebook.intent.getDataString());

        // coming back from the share: an invite asks for no report
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled result is given 500 to settle before checking that no share was
        // recorded.
        Launcher.settle(500);
        assertEquals(Collections.emptyList(), Launcher.rewards.shares(name));
    }

    @Test
    public void pageSharesAddTheirParamsAndReportEachResult() throws Exception {
        WebView page = (WebView) main.findViewById(R.id.webView);
        ProxyBridge bridge = (ProxyBridge) shadowOf(page).getJavascriptInterface(ProxyBridge.PROXY_BRIDGE);
        String post = ApiEndpoints.categoryWebUrl + "post/101";
        String img = ApiEndpoints.categoryWebUrl + "img.png";

        bridge.html5Share(post, "Breakfast", img, "101", "1");
        ShadowActivity.IntentForResult twitter = choose(main, 1);
        // Twitter shares of a page get utm_source=twitter, utm_medium=free and utm_campaign=share
        // added to the link before it is encoded into url=.
        assertEquals("https://twitter.com/intent/tweet?url="
                + encode(post + "?utm_source=twitter&utm_medium=free&utm_campaign=share"), twitter.intent.getDataString());

        // Google+ is left to the page itself
        bridge.html5Share(post, "Breakfast", img, "101", "0");
        // Google+ starts no screen; the page's own jsShare gets the plain post link, encoded and
        // without tracking params.
        assertNull(choose(main, 2));
        assertEquals("javascript:jsShare('https://plus.google.com/share?url=" + encode(post) + "')",
                shadowOf(page).getLastLoadedUrl());

        bridge.html5Share(post, "Breakfast", img, "101", "1");
        ShadowActivity.IntentForResult facebook = choose(main, 0);
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_OK, null);
        // The report is polled for up to 10000, as a record of outcome, network and post id.
        assertTrue(Launcher.settleUntil(() -> Launcher.rewards.shares(name).contains("success facebook 101"), 10000));

        // without WhatsApp: a toast, and the failure is reported
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.html5Share(post, "Breakfast", img, "101", "1");
        // Here WhatsApp starts no screen, shows a toast and is reported as a failure.
        assertNull(choose(main, 3));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(Launcher.settleUntil(() -> Launcher.rewards.shares(name).contains("failure whatsapp 101"), 10000));
    }
}

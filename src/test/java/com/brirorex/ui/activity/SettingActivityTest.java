/*
 * Exercises the settings screen: cache size and clearing, the image toggle and its effect on web
 * pages, the profile reward tag, and logging out. open builds SettingActivity with the reward-tag
 * extra. Dialog confirmations go through DialogTaps. The logout test checks the local preferences
 * and also replays the old session cookie to the server directly.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.api.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /**
     * The boolean extra decides whether the profile reward tag is shown.
     */
    private static SettingActivity open(boolean profileRewardTag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("extra_display_update_profile_reward_tag", profileRewardTag);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clearsCacheSwitchesImagesOffForPagesAndShowsVersion() throws Exception {
        // Writes 2048 bytes into the app cache directory, so the size text reads "2.00KB" (2048 /
        // 1024 = 2.00).
        try (FileOutputStream out = new FileOutputStream(
                new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = open(true);
        assertEquals("2.00KB", text(settings, R.id.cacheTxt));
        assertEquals("Current Version:1.0", text(settings, R.id.txt_current_Version));

        DialogTaps.click(settings.findViewById(R.id.clearCacheLayout));
        assertTrue(DialogTaps.texts().contains("Clear the cache?"));
        DialogTaps.tap("Yes");
        // After clearing, the size is shown as "0K", not "0.00KB".
        assertEquals("0K", text(settings, R.id.cacheTxt));
        assertEquals("Clear buffer Success", ShadowToast.getTextOfLatestToast());

        // One tap turns image showing off. The privacy policy link then opens WebActivity with
        // policyUrl.
        DialogTaps.click(settings.findViewById(R.id.showImageLayout));
        assertFalse(((CheckBox) settings.findViewById(R.id.showImageArrow)).isChecked());
        DialogTaps.click(settings.findViewById(R.id.privatePolicyLayout));
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiEndpoints.policyUrl, page.getStringExtra("web_url"));
        // Building WebActivity is what sets the is_show_img cookie for the page URL.
        Robolectric.buildActivity(WebActivity.class, page).setup();
        assertTrue(CookieManager.getInstance().getCookie(ApiEndpoints.policyUrl).contains("is_show_img=no"));
        // the next visit keeps the choice
        assertFalse(((CheckBox) open(true).findViewById(R.id.showImageArrow)).isChecked());
    }

    @Test
    public void profileRewardTagShowsOnlyWhileTheProfileEarnsOne() {
        // Hidden as INVISIBLE rather than GONE, so the tag keeps its space in the layout.
        assertEquals(View.VISIBLE, open(true).findViewById(R.id.txt_edit_profile_rewards).getVisibility());
        assertEquals(View.INVISIBLE, open(false).findViewById(R.id.txt_edit_profile_rewards).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
        TestAccounts.signedIn();
        // The cookie is copied before logging out so it can be replayed afterwards.
        String session = PrefsStore.getString("wordpress_logged_in");
        SettingActivity settings = open(false);

        DialogTaps.click(settings.findViewById(R.id.okBtn));
        assertTrue(DialogTaps.texts().contains("Log out of this account?"));
        DialogTaps.tap("Yes");

        assertTrue(Launcher.settleUntil(settings::isFinishing, 10000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both stored values are emptied to "" rather than removed.
        assertEquals("", PrefsStore.getString("brirorex_user_id"));
        assertEquals("", PrefsStore.getString("wordpress_logged_in"));
        // the server no longer knows the old session
        HttpURLConnection points = (HttpURLConnection) new URL(Launcher.rewards.url()
                + "/wp-json/wp/v2/users/point").openConnection();
        // Sends the old session cookie straight to the server. A 401 shows that the session ended
        // on the server as well, not just on the device.
        points.setRequestProperty("Cookie", session);
        assertEquals(401, points.getResponseCode());
    }
}

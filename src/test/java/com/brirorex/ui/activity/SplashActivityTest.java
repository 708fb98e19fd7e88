/*
 * Runs the splash screen through its ad, upgrade dialog and timed hand-off. Which screen follows
 * depends on whether a user id is stored. start builds SplashActivity and returns the ad
 * container, and find searches it for ad views by type and text. A silent upgrade check always
 * raises a dialog here, which cancelUpgrade dismisses. next reads the start the splash made, and
 * the main looper is idled by hand to move time past the 8 second hand-off.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brimera.sdk.ABBannerAd;
import com.brirorex.R;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.net.http.ApiClient;
import com.brirorex.config.api.session.SessionChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Set by start() or directly by a test. next() reads starts from it.
     */
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /** The first view under root of the given class whose text (if any) matches the pattern. */
    private static View find(View root, Class<?> type, String text) {
        // A null text matches any view of the type. Otherwise the cast needs type to be a TextView
        // kind, and matches() must match the whole text.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().matches(text))) {
            return root;
        }
        // Depth-first in child order: the first match found is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ViewGroup start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return splash.findViewById(R.id.ad_splash);
    }

    /** The silent upgrade check finds the server's newer version; Cancel lets the splash go on. */
    private void cancelUpgrade() {
        // The dialog must appear without any toast before the left button cancels it.
        assertTrue(Launcher.settleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogButtonLeft).performClick();
    }

    private String next() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when the splash started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsTheAdWithCountdownThenLoginWithoutAStoredUser() {
        assertTrue(ImageLoader.getInstance().isInited());
        // Both are set up at application start, before the splash is built.
        assertTrue(ApiClient.getInstance().getOkHttpClient().cookieJar() instanceof SessionChecker);
        // Taken before the splash is built, so the 8 second window is measured from no later than
        // its start.
        long started = SystemClock.uptimeMillis();
        ViewGroup ad = start();
        assertTrue(Launcher.settleUntil(() -> find(ad, TextView.class, "Brimera test ad") != null
                && find(ad, TextView.class, "[1-7] skip") != null, 10000));
        cancelUpgrade();
        find(ad, TextView.class, "\\d skip").performClick();
        // Skip empties the ad container but does not move on.
        assertEquals(0, ad.getChildCount());

        // the splash stays its 8 seconds, then opens Login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 7900 - SystemClock.uptimeMillis()));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsTheMediatedAdWhenBrimeraHasNoneThenMainWithAStoredUser() {
        // A stored user id sends the splash to MainActivity instead of login.
        PrefsStore.putString("brirorex_user_id", "1");
        // With no ad from Brimera, the mediated ad is shown instead.
        Launcher.ads.setBrimeraFill(false);
        ViewGroup ad = start();
        assertTrue(Launcher.settleUntil(() -> find(ad, TextView.class, "Mediated test ad") != null, 10000));
        cancelUpgrade();
        // closing the mediated ad moves on at once
        find(find(ad, ABBannerAd.class, null), ImageButton.class, null).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), next());
        // and only once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(next());
    }

    @Test
    public void aSplashLeftEarlyOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        cancelUpgrade();
        // Destroyed well before the 8 seconds are up; after 9 seconds idle, nothing has been
        // started.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(next());
    }
}

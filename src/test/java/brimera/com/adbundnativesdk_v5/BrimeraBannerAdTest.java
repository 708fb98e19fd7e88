/*
 * Robolectric tests for BrimeraBannerAd, run against the host that Launcher sets up. A banner
 * placed in a RelativeLayout should add two children, the second a WebView holding the ad markup,
 * call its listener once, and leave a slot hit in Launcher.ads.hits(). Each slot gets a
 * System.nanoTime suffix, so hits from other tests cannot satisfy its checks.
 */
package brimera.com.adbundnativesdk_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrimeraBannerAdTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    @Test
    public void bannerLoadsItsMarkupIntoTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        String slot = "banner" + System.nanoTime();
        List<String> events = new ArrayList<>();
        new BrimeraBannerAd(activity, container, slot).setBannerAdListener(new BrimeraBannerAd.BannerAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(Exception e) {
                events.add("failed");
            }
        });

        // settleUntil returns true if the condition comes true within the given milliseconds, and
        // a count of two children marks a finished load.
        assertTrue(Launcher.settleUntil(() -> container.getChildCount() == 2, 10000));
        assertEquals("[loaded]", events.toString());
        WebView web = (WebView) container.getChildAt(1);
        // The test reads the markup that the WebView last loaded with loadDataWithBaseURL through
        // its Robolectric shadow.
        String markup = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(markup.contains("/t/click/?slotid=" + slot));
        assertTrue(markup.contains("/img/banner.png"));
        // Expects the hit with action sspPv for this exact slot.
        assertTrue(Launcher.ads.hits().contains("/t/slot/?slotid=" + slot + "&action=sspPv"));
    }

    @Test
    public void bannerWithoutAListenerLoadsWithoutCrashing() {
        // A crash on another thread would not fail the test by itself, so the default handler is
        // swapped for one that collects crashes and is restored in finally.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RelativeLayout container = new RelativeLayout(activity);
            activity.setContentView(container);
            new BrimeraBannerAd(activity, container, "banner" + System.nanoTime());

            assertTrue(Launcher.settleUntil(() -> container.getChildCount() == 2, 10000));
            // Waits one more second for a late crash, and the settle returns false only if none
            // came.
            assertFalse(Launcher.settleUntil(() -> !crashes.isEmpty(), 1000));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
        }
    }

    @Test
    public void slotWithNonAsciiLettersReachesTheAdServerIntact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        String slot = "bannière" + System.nanoTime();
        new BrimeraBannerAd(activity, container, slot);

        assertTrue(Launcher.settleUntil(() -> container.getChildCount() == 2, 10000));
        WebView web = (WebView) container.getChildAt(1);
        // The quote right after the slot shows that the slot appears in full, non-ASCII letter
        // included, rather than cut short or percent-encoded.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/t/click/?slotid=" + slot + "\""));
    }
}

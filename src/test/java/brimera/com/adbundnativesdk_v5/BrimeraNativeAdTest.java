/*
 * Robolectric tests for BrimeraNativeAd. An ad loads for a fresh slot, its title, call-to-action
 * and icon views are bound, and a click on the registered area opens the landing page and sends
 * tracking hits. Both tests share one listener that adds each callback to events, so the order of
 * the callbacks can be checked as a single string.
 */
package brimera.com.adbundnativesdk_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrimeraNativeAdTest {
    private Activity activity;
    /**
     * JUnit makes a new instance of the test class for each test, so events starts empty every
     * time.
     */
    private final List<String> events = new ArrayList<>();
    private final BrimeraNativeAd.NativeAdListener listener = new BrimeraNativeAd.NativeAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(Exception e) {
            events.add("failed: " + e.getMessage());
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }
    };

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeAdBindsItsViewsAndTracksImpressionAndClick() {
        String slot = "native" + System.nanoTime();
        BrimeraNativeAd ad = new BrimeraNativeAd(activity, slot);
        ad.setNativeAdListener(listener);
        // The views are bound only after isLoaded turns true.
        assertTrue(Launcher.settleUntil(() -> ad.isLoaded(), 10000));

        TextView title = new TextView(activity);
        Button cta = new Button(activity);
        ImageView icon = new ImageView(activity);
        FrameLayout area = new FrameLayout(activity);
        ad.bindTitleView(title).bindCtaButton(cta).bindIconView(icon).registerClickArea(area);
        // The wait covers the icon, whose drawable arrives later, and the title and button texts
        // are expected to be set by then.
        assertTrue(Launcher.settleUntil(() -> icon.getDrawable() != null, 10000));
        assertEquals("Brimera test ad", title.getText().toString());
        assertEquals("Open", cta.getText().toString());

        area.performClick();
        // Robolectric records a started intent instead of launching it, so the ACTION_VIEW sent by
        // the click can be read back.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/landing/"));
        // The click hit is awaited first, before the list of hits is read once for the other
        // checks.
        assertTrue(Launcher.settleUntil(() -> Launcher.ads.hits().contains("/t/click/?slotid=" + slot), 10000));
        List<String> hits = Launcher.ads.hits();
        assertTrue(hits.contains("/t/slot/?slotid=" + slot + "&action=clientPv"));
        assertTrue(hits.contains("/t/slot/?slotid=" + slot + "&action=sspPv"));
        assertTrue(hits.contains("/t/imp/?slotid=" + slot));
        assertEquals("[loaded, clicked]", events.toString());
    }

    @Test
    public void adWithoutEventTrackingIsLoadedOnly() {
        // Launcher.ads is reached statically and outlives this test, so tracking is switched back
        // on in finally for the tests that follow.
        Launcher.ads.setBrimeraTracking(false);
        try {
            BrimeraNativeAd ad = new BrimeraNativeAd(activity, "native" + System.nanoTime());
            ad.setNativeAdListener(listener);
            assertTrue(Launcher.settleUntil(() -> !events.isEmpty(), 10000));
            // The extra half second lets any late callback arrive before the list is compared.
            Launcher.settle(500);
            assertEquals("[loaded]", events.toString());
            assertTrue(ad.isLoaded());
        } finally {
            Launcher.ads.setBrimeraTracking(true);
        }
    }
}

/*
 * Robolectric tests for BrimeraSplashAd, placed in a RelativeLayout that is the activity's content
 * view. A splash shows a skip label counting down from 8 and then the loaded ad. Skipping, closing
 * or a failed load empties the container, and the tests then wait past the countdown to check that
 * no further callback arrives. findText finds the visible labels by regex, so the tests need no
 * view IDs.
 */
package brimera.com.adbundnativesdk_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class BrimeraSplashAdTest {
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    /** The first visible TextView under view whose text matches regex, or null. */
    public static TextView findText(View view, String regex) {
        // Only shown views count, so a hidden label with matching text is passed over, and matches
        // requires the whole text to fit regex.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(regex)) {
            return (TextView) view;
        }
        // Searches depth first in child order and stops at the first hit.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), regex);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashShowsTheAdCountsDownAndIsSkipped() {
        List<String> events = new ArrayList<>();
        splash(events);
        // The skip label reads "8 skip" right after the splash is built, before the ad has loaded.
        TextView skip = findText(container, "8 skip");
        assertNotNull(skip);
        assertTrue(Launcher.settleUntil(() -> findText(container, "Brimera test ad") != null, 10000));
        assertNotNull(findText(container, "A native ad from the ad server stand-in"));
        // Within five more seconds the label should have counted down to somewhere between 1 and
        // 6.
        assertTrue(Launcher.settleUntil(() -> skip.getText().toString().matches("[1-6] skip"), 5000));

        skip.performClick();
        // Skipping calls onAdDismissed once, after onAdLoaded, and removes the splash from the
        // container.
        assertEquals("[loaded, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    /** A splash ad in the container whose callbacks are added to events. */
    private BrimeraSplashAd splash(List<String> events) {
        BrimeraSplashAd splash = new BrimeraSplashAd(activity, container, "BRIMERA_SPLASH_ID");
        splash.setSplashAdListener(new BrimeraSplashAd.SplashAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(Exception e) {
                events.add("failed");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        return splash;
    }

    @Test
    public void closeDismissesTheAdAndStopsTheCountdown() {
        List<String> events = new CopyOnWriteArrayList<>();
        BrimeraSplashAd splash = splash(events);
        assertTrue(Launcher.settleUntil(() -> events.contains("loaded"), 10000));

        splash.getChildAt(splash.getChildCount() - 1).performClick(); // the close button, added last
        assertEquals("[loaded, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
        // The nine seconds outlast the countdown that starts at 8, so a countdown still running
        // would add a third event here.
        assertFalse(Launcher.settleUntil(() -> events.size() > 2, 9000));
    }

    @Test
    public void failedLoadStopsTheCountdown() {
        // With fill off the load fails, as the "[failed]" check below shows.
        Launcher.ads.setBrimeraFill(false);
        List<String> events = new CopyOnWriteArrayList<>();
        splash(events);
        // After a failed load the splash removes itself and leaves the container empty.
        assertTrue(Launcher.settleUntil(() -> container.getChildCount() == 0, 10000));

        // Only the single failure callback may arrive, even after the time the countdown would
        // have taken.
        assertFalse(Launcher.settleUntil(() -> events.size() > 1, 9000));
        assertEquals("[failed]", events.toString());
    }
}

/*
 * Drives banner and splash mediation against the host's fake ad server and checks which tracking
 * hits it records. One test turns off the house fill and expects the splash screen to show the
 * mediated ad with its "Open" button and to report show and facebook play hits. The other turns
 * off facebook fill for a standalone ABBannerAd and expects a single failure callback, with
 * nothing added to the container. Launcher.ads keeps hits across tests, so each test either slices
 * from a starting index or uses a slot name unique to the run.
 */
package com.brimera.sdk;

import static brimera.com.adbundnativesdk_v5.BrimeraSplashAdTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirorex.R;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABBannerAdTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /**
     * Returns only the hits recorded from index from onward, so hits left in the shared log by
     * earlier tests cannot satisfy the assertions.
     */
    private static List<String> hitsSince(int from) {
        List<String> hits = Launcher.ads.hits();
        return hits.subList(from, hits.size());
    }

    @Test
    public void splashWithoutBrimeraAdHandsOverToTheMediatedAd() {
        Launcher.ads.setBrimeraFill(false);
        // Records the log length before the activity starts its ad request.
        int from = Launcher.ads.hits().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.ad_splash);

        assertTrue(Launcher.settleUntil(() -> findText(container, "Mediated test ad") != null, 10000));
        assertTrue(findText(container, "Open") != null);
        assertTrue(Launcher.settleUntil(() -> hitsSince(from).contains("/t/slot/?slotid=1&action=show"), 10000));
        assertTrue(hitsSince(from).contains("/t/union/?union=facebook&slotid=1&action=play"));
    }

    @Test
    public void mediatedAdWalksItsNetworkPriorityToFail() {
        Launcher.ads.setFacebookFill(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        // A nanoTime suffix makes the slot id, and every hit that carries it, unique to this run.
        String slot = "walk" + System.nanoTime();
        List<String> events = new ArrayList<>();
        ABBannerAd banner = new ABBannerAd(activity, container, slot);
        banner.setAdListener(new SplashAdListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onClick() {
                events.add("click");
            }
        });

        // Waits for the first callback of any kind; the exact list is checked next, so a show or a
        // second fail would be caught.
        assertTrue(Launcher.settleUntil(() -> !events.isEmpty(), 10000));
        assertEquals("[fail]", events.toString());
        assertEquals(0, container.getChildCount());
        String sspPv = "&slotid=" + slot + "&action=sspPv";
        assertTrue(Launcher.settleUntil(() -> Launcher.ads.hits().contains("/t/union/?union=admobExpress" + sspPv), 5000));
        List<String> hits = Launcher.ads.hits();
        // Before the banner gives up, facebook's page-view hit for this slot is expected exactly
        // twice, and admobExpress's at least once.
        assertEquals(2, hits.stream().filter(h -> h.equals("/t/union/?union=facebook" + sspPv)).count());
        // No play hit may mention this slot, since no network filled it.
        assertTrue(hits.stream().noneMatch(h -> h.contains(slot + "&action=play")));
    }
}

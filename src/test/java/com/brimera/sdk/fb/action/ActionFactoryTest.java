package com.brimera.sdk.fb.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brirorex.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {

    @Test
    public void clickActionsOpenTheLinkOrStorePageAndReportTheClick() throws Exception {
        Launcher.setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        String hit = "/t/click/?slotid=action" + System.nanoTime();
        // The report URL is percent-encoded so it survives as one query parameter; the log is
        // checked for its path and query, hit.
        String report = Uri.encode("http://g.adserver.example" + hit);

        ActionFactory.create(app, Uri.parse("ad://open_link?link=http%3A%2F%2Fshop.example%2Fa&native_click_report_url=" + report)).perform();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://shop.example/a", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The click report arrives asynchronously, so the hit log is polled for up to 10 seconds.
        assertTrue(Launcher.settleUntil(() -> Launcher.ads.hits().contains(hit), 10000));
        // an open-link action without a link opens nothing
        ActionFactory.create(app, Uri.parse("ad://open_link")).perform();
        // getNextStartedActivity consumes each intent, so null here means this perform started
        // nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActionFactory.create(app, Uri.parse("ad://store?store_id=com.example.game")).perform();
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());

        // a store link with a video opens the store page and reports the click too
        String videoHit = "/t/click/?slotid=video" + System.nanoTime();
        ActionFactory.create(app, Uri.parse("ad://store?store_id=com.example.video&video_url=v&native_click_report_url="
                + Uri.encode("http://g.adserver.example" + videoHit))).perform();
        assertEquals("market://details?id=com.example.video", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(Launcher.settleUntil(() -> Launcher.ads.hits().contains(videoHit), 10000));
        // an unknown action is none
        assertNull(ActionFactory.create(app, Uri.parse("ad://unknown")));
    }
}

/*
 * Passes notices parsed by Gson from JSON with text, action and url to AdverNoticeHandler.open. An
 * action with no in-app screen but with a URL is expected to open WebActivity with the URL in the
 * web_url extra. An unknown action with an empty URL is expected to start nothing.
 */
package com.brirorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirorex.biz.AdVerNotice;
import com.brirorex.ui.activity.WebActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdverNoticeHandlerTest {

    private static AdVerNotice notice(String action, String url) {
        // Values are spliced into the JSON unescaped, so action and url must not contain quotes or
        // backslashes.
        return new Gson().fromJson("{\"text\":\"t\",\"action\":\"" + action + "\",\"url\":\"" + url + "\"}", AdVerNotice.class);
    }

    @Test
    public void aRouteWithoutScreenFallsBackToThePageAndNoTargetOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdverNoticeHandler.open(activity, notice("app_referral", "http://127.0.0.1/help/"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help/", page.getStringExtra("web_url"));

        AdverNoticeHandler.open(activity, notice("app_unknown", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

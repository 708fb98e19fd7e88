/*
 * Checks that the manifest routes the push action broadcast, addressed to this app's package, to
 * exactly one receiver, PushReceiver. It also checks that the receiver handles a numeric code, a
 * non-numeric code and a missing code without throwing when the main looper runs them. push builds
 * each intent with fixed action and sn extras and the given code.
 */
package com.brirorex.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * setPackage limits the broadcast to this app's receivers, both for the manifest query and for
     * delivery.
     */
    private static Intent push(String code) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent("com.igexin.sdk.action.brirorex").setPackage(app.getPackageName())
                .putExtra("action", 10009).putExtra("sn", "sn1").putExtra("code", code);
    }

    @Test
    public void pushBroadcastReachesTheReceiverWhichReadsItsCode() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push("0"), 0);
        assertEquals(1, receivers.size());
        assertEquals(PushReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.sendBroadcast(push("0"));
        // Broadcasts are delivered on the main looper, so idling it runs onReceive, and an
        // exception there fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        // a code that is not a number, or none, is ignored
        app.sendBroadcast(push("x"));
        app.sendBroadcast(push(null));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

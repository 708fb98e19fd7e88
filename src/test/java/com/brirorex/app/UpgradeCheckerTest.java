/*
 * Drives the version check from SettingActivity's detectNewVersion button against the host's
 * rewards server, with the installed versionName set through the package manager shadow. Going by
 * the assertions, 1.0 gets an optional upgrade prompt with the change log, 1.1 is current, and 0.8
 * gets a prompt with no left button that ignores Back. Accepting the prompt downloads the package,
 * shows "Completed!", starts an install intent for the saved file and kills the process.
 */
package com.brirorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.dialog.CommonDialog;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /** Checks for a new version from Settings, the app being at the given version. */
    private void check(String version) {
        // Sets the version name Robolectric reports for com.brirorex, the installed version for
        // this check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.brirorex").versionName = version;
        // A new activity per call, so the second check in a test starts from a fresh screen.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.detectNewVersion).performClick();
    }

    private Dialog prompt() {
        // Polls until the newest dialog is a CommonDialog, since the check's reply arrives
        // asynchronously.
        assertTrue(Launcher.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionPromptsWithChangeLogThenDownloadsAndInstalls() {
        check("1.0");
        assertEquals(settings.getString(R.string.checking_new_app_edtion), ShadowToast.getTextOfLatestToast());
        Dialog prompt = prompt();
        assertEquals("Faster pages\nNew daily sign-in rewards", text(prompt, R.id.DialogMessage));
        // Per the forced case below, the left button is hidden when the upgrade is forced, so here
        // it must be visible.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.DialogButtonLeft).getVisibility());
        prompt.findViewById(R.id.DialogButtonRight).performClick();

        // Waiting for the process kill covers the whole download; the toast and the install intent
        // are checked after it.
        assertTrue(Launcher.settleUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 10000));
        assertEquals("Completed!", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path points at the downloaded package, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void upToDateSaysSoAndForcedUpgradeOffersNoCancel() {
        check("1.1");
        assertTrue(Launcher.settleUntil(() -> "Already Latest Version".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The current-version label is expected to show the same text as the toast.
        assertEquals("Already Latest Version", ((TextView) settings.findViewById(R.id.txt_current_Version)).getText().toString());

        check("0.8");
        Dialog prompt = prompt();
        assertEquals(View.GONE, prompt.findViewById(R.id.DialogButtonLeft).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.DialogButtonRight).getVisibility());
        prompt.onBackPressed();
        // Back must not dismiss a forced prompt.
        assertTrue(prompt.isShowing());
    }
}

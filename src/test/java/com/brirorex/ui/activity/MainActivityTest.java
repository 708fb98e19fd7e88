/*
 * Tests MainActivity for a freshly signed-in account. It checks which tab page shows, the tab
 * bar's selected icon and colour, and the top bar buttons on the Me tab. It also checks the unread
 * badges fed by the server's counts and by MessageStatusNotifier's broadcast, and the leave dialog
 * on back. tap clicks and settles briefly, shownPage reads the URL of the visible fragment's
 * WebView, and assertSelected checks all four tabs at once.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.MessageStatusNotifier;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.api.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The signed-in account name, which the Me tab shows as its title.
     */
    private String name;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        name = TestAccounts.signedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // A short settle lets the work posted by the tab switch run before anything is checked.
        Launcher.settle(20);
    }

    /** The page of the one tab fragment that is shown, or null when it holds none. */
    private String shownPage() {
        // Returns at the first visible fragment; a shown tab with no webView gives null, and no
        // visible fragment at all fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                WebView page = (WebView) fragment.getView().findViewById(R.id.webView);
                return page == null ? null : page.getUrl();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Only the tab at index shows its red icon and coloured text. */
    private void assertSelected(int index) {
        // Each row holds the icon view, the selected image, the unselected image and the label
        // view; with index 2, row 2 expects refferal_red and the others their gray images.
        int[][] tabs = {{R.id.shareIcon, R.mipmap.share_red, R.mipmap.share_gray, R.id.shareTxt},
                {R.id.offerIcon, R.mipmap.offer_red, R.mipmap.offer_gray, R.id.offerTxt},
                {R.id.refferalIcon, R.mipmap.refferal_red, R.mipmap.refferal_gray, R.id.refferalTxt},
                {R.id.meIcon, R.mipmap.me_red, R.mipmap.me_gray, R.id.meTxt}};
        View bar = main.findViewById(R.id.mainBottomView);
        for (int i = 0; i < tabs.length; i++) {
            // Column 1 or 2 is picked by whether this row is the selected one, and
            // getCreatedFromResId tells which mipmap the icon came from.
            assertEquals(tabs[i][i == index ? 1 : 2],
                    shadowOf(((ImageView) bar.findViewById(tabs[i][0])).getDrawable()).getCreatedFromResId());
            assertEquals(main.getResources().getColor(i == index ? R.color.loginTopBg : R.color.hintColor),
                    ((TextView) bar.findViewById(tabs[i][3])).getCurrentTextColor());
        }
    }

    @Test
    public void tabsShowTheirPagesAndTheTopBarOpensMessagesAndShowOff() {
        assertSelected(0);
        assertEquals(ApiEndpoints.categoryWebUrl, shownPage());

        tap(R.id.offer);
        assertSelected(1);
        assertEquals(ApiEndpoints.taskWebUrl, shownPage());

        tap(R.id.refferal);
        assertSelected(2);
        assertEquals(PrefsStore.getString("brirorex_invite_code"),
                ((TextView) main.findViewById(R.id.inviteCodeTxt)).getText().toString());
        // This guards against both sides being empty and matching by accident.
        assertFalse(PrefsStore.getString("brirorex_invite_code").isEmpty());

        tap(R.id.me);
        assertSelected(3);
        assertEquals(name, ((TextView) main.findViewById(R.id.top_title)).getText().toString());
        // The top bar, with its message and show-off buttons, is shown while the Me tab is
        // selected.
        assertTrue(main.findViewById(R.id.mainTopView).isShown());

        tap(R.id.btn_left);
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(ApiEndpoints.messageWebUrl, messages.getStringExtra("web_url"));
        // Both buttons open fixed URLs: messages in WebActivity, show-off in WebActivityWithShare.
        main.findViewById(R.id.btn_right).performClick();
        Intent showOff = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityWithShare.class.getName(), showOff.getComponent().getClassName());
        assertEquals(ApiEndpoints.showoffWebUrl, showOff.getStringExtra("web_url"));

        // back on the Share tab, the same page is shown again and the top bar hides
        tap(R.id.share);
        assertSelected(0);
        assertEquals(ApiEndpoints.categoryWebUrl, shownPage());
        assertFalse(main.findViewById(R.id.mainTopView).isShown());
    }

    @Test
    public void badgesShowTheServersCountsAndClearWhenMessagesAreRead() {
        // a new user has the unread welcome message
        View dot = main.findViewById(R.id.icon_new_msg);
        // The dot appears once the server's counts arrive; the -1 default would show that the
        // withdrawal count was never written.
        assertTrue(Launcher.settleUntil(dot::isShown, 10000));
        assertEquals(1, PrefsStore.getInt("brirorex_system_message_count", 0));
        assertEquals(0, PrefsStore.getInt("brirorex_withdrawal_msg_count", -1));

        tap(R.id.me);
        View badge = main.findViewById(R.id.img_message_icon);
        assertTrue(badge.isShown());

        // reading the messages clears both, the dot through the broadcast
        tap(R.id.btn_left);
        // Opening the messages clears the Me badge, the dot and the stored system count together.
        assertFalse(badge.isShown());
        assertFalse(dot.isShown());
        assertEquals(0, PrefsStore.getInt("brirorex_system_message_count", -1));

        // a pending withdrawal message shows the dot again through the same broadcast
        PrefsStore.putInt("brirorex_withdrawal_msg_count", 1);
        // Broadcasting after changing the stored count updates the dot without any server reply,
        // and settling delivers the broadcast.
        MessageStatusNotifier.broadcastTotalStatus();
        Launcher.settle(100);
        assertTrue(dot.isShown());
    }

    @Test
    public void backAsksToLeaveAndNoStays() {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is read from the string resource, so the check follows the app's own
        // wording.
        assertTrue(DialogTaps.texts().contains(main.getString(R.string.leave_app_desc)));

        DialogTaps.tap(main.getString(R.string.btn_no_title));
        Launcher.settle(100);
        // No closes the dialog and leaves Main running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}

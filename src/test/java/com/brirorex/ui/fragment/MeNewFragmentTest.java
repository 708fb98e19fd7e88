/*
 * Checks the Me tab inside MainActivity: earnings shown and refreshed, the grid entries and
 * buttons that open other screens, the daily sign-in reward, the notice ticker and the banner ads.
 * openMe opens Main, switches to Me, finds the fragment, waits for the balance to load and empties
 * the queue of started screens, so later checks see only what the test's taps start. started()
 * takes the next intent from the application's queue; tap and tapEntry let posted work run after
 * each click, since the listeners ignore a second tap until then.
 */
package com.brirorex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.EarningDetailsActivity;
import com.brirorex.ui.activity.MainActivity;
import com.brirorex.ui.activity.MyReferralActivity;
import com.brirorex.ui.activity.RecordsActivity;
import com.brirorex.ui.activity.SettingActivity;
import com.brirorex.ui.activity.UserSignInDisplayActivity;
import com.brirorex.ui.activity.WebActivity;
import com.brirorex.ui.activity.WithdrawalsRankingListActivity;
import com.brirorex.ui.api.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeNewFragmentTest {
    /**
     * Replaced on each openMe, so a test that reopens works on the new activity and fragment.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MeNewFragment me;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /** Opens Main on the Me tab (the user signed in already) and waits for the profile. */
    private void openMe() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.me).performClick();
        // Lets the tab switch finish before the fragments are listed.
        Launcher.settle(100);
        // If no MeNewFragment is found, me stays null and the first view lookup throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeNewFragment) {
                me = (MeNewFragment) fragment;
            }
        }
        // A balance still at "0.00" means the profile has not arrived.
        assertTrue(Launcher.settleUntil(() -> !text(R.id.accountTxt).equals("0.00"), 10000));
        // Each call takes one intent off the queue, so the loop ends once it is empty.
        while (started() != null) {
            // drops the screens that signing in started
        }
    }

    private View view(int id) {
        return me.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a view, then lets the tap's posted work run (the click listeners ignore a second tap until then). */
    private static void tap(View view) {
        view.performClick();
        Launcher.settle(0);
    }

    private static void assertOpens(Class<?> screen, String url) {
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A null url also matches a screen started with no "web_url" extra, since getStringExtra
        // returns null for a missing key.
        assertEquals(url, next.getStringExtra("web_url"));
    }

    private void tapEntry(int position) {
        AdapterView<?> grid = (AdapterView<?>) view(R.id.gridview);
        // The position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Launcher.settle(0);
    }

    @Test
    public void showsEarningsRefreshesAndOpensEachEntry() throws Exception {
        String name = TestAccounts.signedIn();
        openMe();
        // A fresh signed-in account shows 0.50 today and nothing from referrals.
        assertEquals("0.50", text(R.id.todayTxt));
        assertEquals("0.00", text(R.id.refferalTxt));

        // One invited friend adds 0.50: the balance and today go from 0.50 to 1.00, referrals from
        // 0.00 to 0.50.
        TestAccounts.newAccount(TestAccounts.inviteCode(name));
        me.onRefresh();
        assertTrue(Launcher.settleUntil(() -> text(R.id.accountTxt).equals("1.00"), 10000));
        assertEquals("1.00", text(R.id.todayTxt));
        assertEquals("0.50", text(R.id.refferalTxt));

        // Entry 1 is sign-in, tested on its own below.
        tapEntry(0);
        assertOpens(WebActivity.class, ApiEndpoints.withdrawalWebUrl);
        tapEntry(2);
        assertOpens(RecordsActivity.class, null);
        tapEntry(3);
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is asked to show the update-profile reward mark.
        assertTrue(settings.getBooleanExtra("extra_display_update_profile_reward_tag", false));
        tapEntry(4);
        assertOpens(WebActivity.class, ApiEndpoints.helpWebUrl);
        tapEntry(5);
        assertOpens(WebActivity.class, ApiEndpoints.feedbackWebUrl);
        tap(view(R.id.earningDetailBtn));
        assertOpens(EarningDetailsActivity.class, null);
        tap(view(R.id.myRefferalLayout));
        assertOpens(MyReferralActivity.class, null);
    }

    @Test
    public void aProfileReplyAfterTheViewIsGoneChangesNothing() throws Exception {
        TestAccounts.signedIn();
        openMe();
        me.onRefresh();
        // Destroys the activity while the refresh reply is still pending.
        controller.pause().stop().destroy();
        // Lets the reply arrive; the test passes if handling it throws nothing and the view stays
        // gone.
        Launcher.settle(1000);
        assertNull(me.getView());
    }

    /** Taps Sign In and waits for the reward display that it opens. */
    private Intent signIn() {
        tapEntry(1);
        // peekNextStartedActivity waits without taking the intent, which started() then takes.
        assertTrue(Launcher.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return started();
    }

    private static String shown(ActivityController<UserSignInDisplayActivity> display) {
        // Joins the welcome text and the amount with a space, as the expected strings show.
        return ((TextView) display.get().findViewById(R.id.txt_welcome_info)).getText() + " "
                + ((TextView) display.get().findViewById(R.id.accountTxt)).getText();
    }

    @Test
    public void signInRewardsOnceADayAndMoreOnTheSeventhInARow() throws Exception {
        String name = TestAccounts.signedIn();
        openMe();
        ActivityController<UserSignInDisplayActivity> display = Robolectric.buildActivity(UserSignInDisplayActivity.class, signIn()).setup();
        assertEquals("Daily sign-in: you got $0.10! 0.1", shown(display));
        // The first sign-in adds 0.10 to the starting 0.50, making 0.60.
        assertEquals("0.60", Launcher.rewards.points(name));
        tap(display.get().findViewById(R.id.txt_btn_ok));
        assertTrue(display.get().isFinishing());
        display.pause().stop().destroy();
        Launcher.settle(200);
        // Closing the reward display opens nothing further.
        assertNull(started());

        tapEntry(1);
        Launcher.settle(1000);
        // A second sign-in the same day opens nothing and adds nothing.
        assertNull(started());
        assertEquals("0.60", Launcher.rewards.points(name));

        try {
            for (int day = 2; day <= 7; day++) {
                // Each step moves the host one day on, so days 2 to 7 are signed in on six
                // separate days.
                Launcher.rewards.shiftDays(1);
                display = Robolectric.buildActivity(UserSignInDisplayActivity.class, signIn()).setup();
                // Each daily display is closed with its red package close button.
                display.get().findViewById(R.id.img_red_package_close).performClick();
                display.pause().stop().destroy();
                Launcher.settle(200);
            }
            Intent serial = started();
            // After the seventh day in a row another display is queued, with extra_show_dialy_sign
            // set to false.
            assertFalse(serial.getBooleanExtra("extra_show_dialy_sign", true));
            display = Robolectric.buildActivity(UserSignInDisplayActivity.class, serial).setup();
            assertEquals("7 days in a row: you got $1.00 more! 1.0", shown(display));
            display.pause().stop().destroy();
            // 0.60 plus six days of 0.10 gives 1.20, and the 1.00 bonus gives 2.20.
            assertEquals("2.20", Launcher.rewards.points(name));
        } finally {
            // Moves the host back by the six days even if a check failed.
            Launcher.rewards.shiftDays(-6);
        }
    }

    @Test
    public void noticesScrollOpenTheirTargetsAndClose() throws Exception {
        TestAccounts.signedIn();
        openMe();
        // The notice area shows once its content has loaded.
        assertTrue(Launcher.settleUntil(() -> view(R.id.referralFriendTxts).isShown(), 10000));
        ViewGroup ticker = (ViewGroup) view(R.id.brirorex_ads_view);
        // each notice is one page of the ticker from its first layout on
        assertTrue(ticker.getHeight() > 0);
        assertEquals(ticker.getHeight(), ticker.getChildAt(0).getHeight());
        assertEquals("Invite friends and earn $0.50 for each one who joins", ((TextView) ticker.getChildAt(0).findViewById(R.id.title)).getText().toString());
        tap(ticker.getChildAt(0));
        // The first notice opens a help page of the host in WebActivity.
        assertOpens(WebActivity.class, Launcher.rewards.url() + "/help/invite-friends-to-multiply-your-earning");

        // Running the main looper 10 seconds on scrolls the ticker to the next notice, which is
        // child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View bottom = ticker.getChildAt(1);
        assertEquals("See who withdrew the most", ((TextView) bottom.findViewById(R.id.title)).getText().toString());
        tap(bottom);
        assertOpens(WithdrawalsRankingListActivity.class, null);

        tap(view(R.id.closeHint));
        // The close button hides the notice area.
        assertFalse(view(R.id.referralFriendTxts).isShown());
    }

    private static int banners(ViewGroup container, Class<?> type) {
        // Counts direct children only, not deeper descendants.
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += type.isInstance(container.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }

    private static boolean shows(View view, String text) {
        // A matching TextView counts only if it is shown; when it is hidden, the caller's loop
        // goes on with the next sibling.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the Offer tab and returns its banner's place. */
    private ViewGroup offerBanner() {
        tap(main.findViewById(R.id.offer));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The visible ShareFragment is the Offer tab; without one the method throws
            // AssertionError.
            if (fragment instanceof ShareFragment && !fragment.isHidden()) {
                return (ViewGroup) fragment.getView().findViewById(R.id.banner_view);
            }
        }
        throw new AssertionError("no Offer tab");
    }

    @Test
    public void bannersShowOnMeAndOfferTabs() throws Exception {
        TestAccounts.signedIn();
        openMe();
        ViewGroup ads = (ViewGroup) view(R.id.ads_container);
        assertTrue(Launcher.settleUntil(() -> banners(ads, WebView.class) == 1, 10000));
        // An array so that the listener below can add to it.
        final int[] added = {0};
        ads.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0] += child instanceof WebView ? 1 : 0;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        me.onRefresh();
        // Refreshing adds one new web banner and the count stays at one, so the new banner takes
        // the old one's place.
        assertTrue(Launcher.settleUntil(() -> added[0] == 1, 10000));
        assertEquals(1, banners(ads, WebView.class));

        ViewGroup offer = offerBanner();
        assertTrue(Launcher.settleUntil(() -> banners(offer, WebView.class) == 1, 10000));
    }

    @Test
    public void bannersFallBackToTheMediatedAdThenHide() throws Exception {
        TestAccounts.signedIn();
        // With setBrimeraFill(false), both banners fall back to the ad that shows "Mediated test
        // ad".
        Launcher.ads.setBrimeraFill(false);
        openMe();
        assertTrue(Launcher.settleUntil(() -> shows(view(R.id.ads_container), "Mediated test ad"), 10000));
        View offer = offerBanner();
        assertTrue(Launcher.settleUntil(() -> shows(offer, "Mediated test ad"), 10000));

        Launcher.ads.setFacebookFill(false);
        // Once setFacebookFill(false) is set as well, a new Main opens its Me tab with the ad
        // container hidden.
        openMe();
        assertTrue(Launcher.settleUntil(() -> !view(R.id.ads_container).isShown(), 10000));
    }
}

/*
 * Checks the referral list screen against real accounts on the test host. Each test creates a
 * referrer and registers friends with its invite code. It then signs the referrer in, and only
 * after that builds MyReferralActivity, so the first page is fetched for that session.
 * Lists.loaded waits for that page before any row or view is checked.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyReferralActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    @Test
    public void friendsWhoJoinedWithTheInviteCodeArePagedAndRanked() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // The first friend is kept by name because the test expects it in the top row with rank
        // "1". The loop adds ten more, making eleven, one more than the ten rows expected on the
        // first page.
        String first = TestAccounts.newAccount(code);
        for (int i = 0; i < 10; i++) {
            TestAccounts.newAccount(code);
        }
        TestAccounts.signIn(name);
        MyReferralActivity screen = Robolectric.buildActivity(MyReferralActivity.class).setup().get();
        Lists.loaded(screen);

        assertEquals(10, Lists.rows(screen));
        assertEquals("1", Lists.text(screen, 0, R.id.leftTxt));
        assertEquals(first, Lists.text(screen, 0, R.id.midTxt));
        assertEquals("0.50", Lists.text(screen, 0, R.id.rightTxt));
        // Eleven friends give ten rows at first and eleven after scrolling to the end, so the
        // second page holds the one remaining friend, ranked "11" at index 10.
        assertEquals(11, Lists.scrollToEnd(screen));
        assertEquals("11", Lists.text(screen, 10, R.id.leftTxt));
    }

    @Test
    public void aScrollRestingAgainBeforeTheReplyAsksForNoFurtherPage() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // Twenty-one friends make two full pages of ten plus one. The test expects resting at the
        // end twice before the reply to leave exactly 20 rows, so the second rest fetches nothing
        // more.
        for (int i = 0; i < 21; i++) {
            TestAccounts.newAccount(code);
        }
        TestAccounts.signIn(name);
        MyReferralActivity screen = Robolectric.buildActivity(MyReferralActivity.class).setup().get();
        Lists.loaded(screen);

        assertEquals(20, Lists.restAtEnd(screen, 2));
        assertEquals("20", Lists.text(screen, 19, R.id.leftTxt));
    }

    @Test
    public void noReferralsShowsTheEmptyView() throws Exception {
        // A signed-in account that invited nobody, so the first page comes back empty.
        TestAccounts.signedIn();
        MyReferralActivity screen = Robolectric.buildActivity(MyReferralActivity.class).setup().get();
        Lists.loaded(screen);

        assertTrue(screen.findViewById(R.id.nodataView).isShown());
        assertEquals(0, Lists.rows(screen));
    }
}

/*
 * Tests the earnings list screen against accounts made on the test host. One account invites
 * others with its code, each signup adding a referral reward. The first test checks pages of ten
 * rows, the sign and colour of amounts, loading more on scroll, and pull-to-refresh starting over
 * at page one. The second test uses Lists to make a page fail while the server is down and be
 * asked for again, then checks the result code the screen sets when it finishes.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarningDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    @Test
    public void pagesOfTenTellGainsFromSpendingsAndRefreshStartsOver() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // Eleven referrals, the inviter's own registration reward and the withdrawal make 13
        // entries: a first page of ten and a second page of three.
        for (int i = 0; i < 11; i++) {
            TestAccounts.newAccount(code);
        }
        TestAccounts.withdraw(name, "1.00");
        TestAccounts.signIn(name);
        EarningDetailsActivity screen = Robolectric.buildActivity(EarningDetailsActivity.class).setup().get();
        Lists.loaded(screen);

        assertEquals(10, Lists.rows(screen));
        // The newest entry, the withdrawal, comes first and shows as negative in the hint colour;
        // gains show with a plus sign in red.
        assertEquals("-$1.00", Lists.text(screen, 0, R.id.moneyTxt));
        assertEquals("Withdrawal via PayPal", Lists.text(screen, 0, R.id.moneyTypeTxt));
        assertEquals(screen.getResources().getColor(R.color.hintColor), Lists.cell(screen, 0, R.id.moneyTxt).getCurrentTextColor());
        assertEquals("+$0.50", Lists.text(screen, 1, R.id.moneyTxt));
        assertEquals(screen.getResources().getColor(R.color.money_red_color), Lists.cell(screen, 1, R.id.moneyTxt).getCurrentTextColor());
        assertEquals(13, Lists.scrollToEnd(screen));
        assertEquals("Registration reward", Lists.text(screen, 12, R.id.moneyTypeTxt));

        String friend = TestAccounts.newAccount(code);
        // A referral made after the first load reaches the top only when refresh reloads page one,
        // and the total becomes 14.
        Lists.pull(screen);
        assertEquals(10, Lists.rows(screen));
        assertEquals("Referral reward: " + friend, Lists.text(screen, 0, R.id.moneyTypeTxt));
        assertEquals(14, Lists.scrollToEnd(screen));
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgainAndLeavingAnswers501() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // Twenty referrals plus the registration reward make 21 entries, which
        // failedPageIsToldAndAskedForAgain needs as pages of 10, 10 and 1.
        for (int i = 0; i < 20; i++) {
            TestAccounts.newAccount(code);
        }
        TestAccounts.signIn(name);
        EarningDetailsActivity screen = Robolectric.buildActivity(EarningDetailsActivity.class).setup().get();
        Lists.loaded(screen);
        Lists.failedPageIsToldAndAskedForAgain(screen);
        screen.finish();
        assertEquals(501, shadowOf(screen).getResultCode());
    }
}

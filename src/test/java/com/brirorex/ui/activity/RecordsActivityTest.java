/*
 * Checks the withdrawal records screen against withdrawals made for a referrer account through
 * TestAccounts. Each test registers invitees under the account's code and records withdrawals,
 * then signs in and builds RecordsActivity. Lists.loaded waits for the first page before the rows
 * or the empty view are checked.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class RecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    @Test
    public void withdrawalsFromTheWebFormArePaged() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // Twenty-two invitees are registered before any withdrawal is made.
        for (int i = 0; i < 22; i++) {
            TestAccounts.newAccount(code);
        }
        for (int i = 0; i < 10; i++) {
            TestAccounts.withdraw(name, "1.00");
        }
        // Made last, the 1.50 withdrawal is expected in row 0 as "Pending". Eleven records in all
        // give a first page of ten and one more row after scrolling.
        TestAccounts.withdraw(name, "1.50");
        TestAccounts.signIn(name);
        RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        Lists.loaded(screen);

        assertFalse(screen.findViewById(R.id.nodataView).isShown());
        assertEquals(10, Lists.rows(screen));
        assertEquals("1.50", Lists.text(screen, 0, R.id.rightTxt));
        assertEquals("Pending", Lists.text(screen, 0, R.id.midTxt));
        assertEquals(11, Lists.scrollToEnd(screen));
        assertEquals("1.00", Lists.text(screen, 10, R.id.rightTxt));
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgainAndAPendingOneOnlyOnce() throws Exception {
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        // Forty-one invitees, then twenty-one withdrawals. That is three pages (10, 10, 1), so a
        // further page exists to be asked for after a failure.
        for (int i = 0; i < 41; i++) {
            TestAccounts.newAccount(code);
        }
        for (int i = 0; i < 21; i++) {
            TestAccounts.withdraw(name, "1.00");
        }
        TestAccounts.signIn(name);
        RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        Lists.loaded(screen);
        // The failure, retry and single-pending-request assertions are carried out by Lists.
        Lists.failedPageIsToldAndAskedForAgain(screen);
    }

    @Test
    public void noWithdrawalsShowsTheEmptyView() throws Exception {
        // The account has no withdrawals, so the first page is empty.
        TestAccounts.signedIn();
        RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        Lists.loaded(screen);

        assertTrue(screen.findViewById(R.id.nodataView).isShown());
    }
}

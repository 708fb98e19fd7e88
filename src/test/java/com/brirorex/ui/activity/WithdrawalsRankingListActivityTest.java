/*
 * Checks the withdrawals ranking screen, which lists everyone's withdrawals in pages, largest
 * amount first. withdrawer creates an account that earns by inviting one or two friends and then
 * withdraws that amount. Lists, a helper in the same package, waits for the list, counts and reads
 * rows and scrolls; the tests drive the screen only through it.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsRankingListActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /** A new user who has withdrawn 1.00, or 1.50 with a second friend's reward. */
    private static String withdrawer(boolean more) throws Exception {
        // Every friend account is created with this account's invite code, so each reward goes to
        // it.
        String name = TestAccounts.newAccount();
        String code = TestAccounts.inviteCode(name);
        TestAccounts.newAccount(code);
        if (more) {
            TestAccounts.newAccount(code);
        }
        // 1.50 goes with two friends and 1.00 with one, as the comment above says.
        TestAccounts.withdraw(name, more ? "1.50" : "1.00");
        return name;
    }

    @Test
    public void everyonesWithdrawalsArePagedLargestFirst() throws Exception {
        List<String> mine = new ArrayList<>();
        // One account withdraws 1.50 and ten withdraw 1.00, so the first account must rank above
        // all ten.
        String top = withdrawer(true);
        for (int i = 0; i < 10; i++) {
            mine.add(withdrawer(false));
        }
        WithdrawalsRankingListActivity screen = Robolectric.buildActivity(WithdrawalsRankingListActivity.class).setup().get();
        Lists.loaded(screen);
        // The first page holds 10 rows.
        assertEquals(10, Lists.rows(screen));
        // Scrolls to the end until a scroll adds no rows, so every page is loaded when the loop
        // stops.
        for (int before = 0; Lists.rows(screen) > before; ) {
            before = Lists.rows(screen);
            Lists.scrollToEnd(screen);
        }

        List<String> names = new ArrayList<>();
        BigDecimal last = null;
        for (int i = 0; i < Lists.rows(screen); i++) {
            names.add(Lists.text(screen, i, R.id.leftTxt));
            // midTxt holds the amount, parsed exactly with BigDecimal; each row must be no larger
            // than the one before.
            BigDecimal creds = new BigDecimal(Lists.text(screen, i, R.id.midTxt));
            assertTrue(last == null || last.compareTo(creds) >= 0);
            last = creds;
        }
        // Checks that the ten names are present, not an exact list, so other rows on the host do
        // not break the test.
        assertTrue(names.containsAll(mine));
        assertTrue(names.indexOf(top) < names.indexOf(mine.get(0)));
    }

    @Test
    public void aScrollRestingAgainBeforeTheReplyAsksForNoFurtherPage() throws Exception {
        for (int i = 0; i < 21; i++) {
            withdrawer(false);
        }
        WithdrawalsRankingListActivity screen = Robolectric.buildActivity(WithdrawalsRankingListActivity.class).setup().get();
        Lists.loaded(screen);

        // 21 withdrawals would fill three pages of 10, yet two rests at the end before the reply
        // give 20: the first page plus a single further page.
        assertEquals(20, Lists.restAtEnd(screen, 2));
    }
}

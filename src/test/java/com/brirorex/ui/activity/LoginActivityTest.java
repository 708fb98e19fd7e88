/*
 * Drives LoginActivity against the test rewards server. The tests cover sign-in by name or e-mail,
 * server errors shown in toasts, and registration with an e-mail code and an invite. They also
 * cover field checks, registration with codes turned off in the server's seed, and the links to
 * the agreement, password reset, looking around and back from Main's tabs. setUp builds a fresh
 * screen for each test; tap clicks and waits for a toast, and next reads the application's next
 * started activity.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.host.RewardsServer;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt in one test after the seed changes, and the helpers read this field, so they act on
     * the current screen.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String name, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        // This only sends the request, so callers wait for its outcome themselves.
        login.findViewById(R.id.loginBtn).performClick();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /** Clicks, then runs what the click posted (ButterKnife takes no other click until then). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and says what the toast then says, once the reply (if any) is in. */
    private String tap(int id) {
        // Clearing first keeps getTextOfLatestToast null until this tap's toast appears, so an
        // older toast cannot end the wait.
        ShadowToast.reset();
        click(login.findViewById(id));
        // The wait's result is not asserted; if no toast comes, null is returned and the caller's
        // assertEquals fails.
        Launcher.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the replies to the screen's own start-up requests (their loading dialogs) arrive. */
    private static void settleRequests() {
        // Only an exact Dialog that is showing counts as pending; subclasses of Dialog do not.
        assertTrue(Launcher.settleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }

    private static String next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives null when nothing more was started, so a caller can compare the result without a
        // null check.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The replacement server's seed, which tells whether registration asks for e-mail codes. */
    private static JsonObject seed() throws Exception {
        // The field's own object is returned, so changes made to it last until they are undone,
        // hence the finally in the test that uses it.
        Field seed = RewardsServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JsonObject) seed.get(Launcher.rewards);
    }

    @Test
    public void signingInByEmailOpensMain() throws Exception {
        String name = TestAccounts.newAccount();
        signIn(name + "@example.com", TestAccounts.PASSWORD);

        // Finishing the login screen marks success; the stored display name must be the account
        // name even though an e-mail was typed.
        assertTrue(Launcher.settleUntil(() -> login.isFinishing(), 10000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, PrefsStore.getString("brirorex_display_user_name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String name = TestAccounts.newAccount();
        signIn(name, "wrong");

        assertTrue(Launcher.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The toast shows the server's message word for word.
        assertEquals("The password is incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringWithCodeAndInviteShowsTheRewardThenMain() throws Exception {
        String inviter = TestAccounts.signedIn();
        // The name comes from the clock's nanoseconds kept to at most eight digits, so runs rarely
        // reuse a name.
        String name = "new" + System.nanoTime() % 100000000;
        String email = name + "@example.com";
        settleRequests();
        click(login.findViewById(R.id.signUp));
        type(R.id.signUpUserName, name);
        type(R.id.signUpEmail, email);
        assertEquals("Get code success", tap(R.id.btn_get_email_code));

        // the server checks the code when it registers the user
        String code = Launcher.rewards.lastCode(email);
        // A wrong code is whichever of two fixed values differs from the real one; a real 111111
        // gives 222222, anything else gives 111111.
        type(R.id.signUpEmailCode, code.equals("111111") ? "222222" : "111111");
        type(R.id.signUpPassword, TestAccounts.PASSWORD);
        type(R.id.signUpInviteCode, PrefsStore.getString("brirorex_invite_code"));
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        // The refusal shows the server checks the code when it registers the user, since the app
        // sent a well-formed code.
        assertEquals("invalid verified code", tap(R.id.signUpBtn));
        type(R.id.signUpEmailCode, code);
        click(login.findViewById(R.id.signUpBtn));
        assertTrue(Launcher.settleUntil(() -> login.isFinishing(), 10000));
        assertEquals(MainActivity.class.getName(), next());

        Launcher.settle(200);
        // The reward screen is started through the application after Main, and is then built from
        // that intent to read its texts.
        Intent reward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserSignInDisplayActivity display = Robolectric.buildActivity(UserSignInDisplayActivity.class, reward).setup().get();
        assertEquals("0.5", ((TextView) display.findViewById(R.id.accountTxt)).getText().toString());
        assertEquals("Welcome to BriroRex! You got $0.50 for signing up.",
                ((TextView) display.findViewById(R.id.txt_welcome_info)).getText().toString());
        // The new user gets 0.50 for signing up; the inviter's 1.00 is its own 0.50 plus 0.50 for
        // this referral.
        assertEquals("0.50", Launcher.rewards.points(name));
        assertEquals("1.00", Launcher.rewards.points(inviter));
        assertEquals(name, PrefsStore.getString("brirorex_display_user_name"));
    }

    @Test
    public void emptyFieldsABadEmailAndAnUncheckedCodeAreRefused() {
        settleRequests();
        // The checks run in field order, so filling each field in turn brings up the next message.
        assertEquals("Username/E-mail can not be null", tap(R.id.loginBtn));
        type(R.id.userName, "someone");
        assertEquals("Password can not be null", tap(R.id.loginBtn));

        click(login.findViewById(R.id.signUp));
        assertEquals("Username can not be null", tap(R.id.signUpBtn));
        type(R.id.signUpUserName, "someone");
        assertEquals("E-mail can not be null", tap(R.id.signUpBtn));
        type(R.id.signUpEmail, "someone@example");
        assertEquals("E-mail format is incorrect", tap(R.id.signUpBtn));
        // Asking for a code runs the same e-mail format check before any request is made.
        assertEquals("E-mail format is incorrect", tap(R.id.btn_get_email_code));
        type(R.id.signUpEmail, "someone@example.com");
        // With a name and a valid e-mail but no code typed or requested, the remaining refusal is
        // about the code.
        assertEquals("invalid verified code", tap(R.id.signUpBtn));
    }

    @Test
    public void withoutCodesTheRowHidesAndATakenNameIsRefused() throws Exception {
        String taken = TestAccounts.newAccount();
        // Setting verify_email_code to 0 turns codes off, and the screen is rebuilt so that it
        // starts with the changed seed.
        seed().addProperty("verify_email_code", 0);
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The code row hides only once the reply is in, so the test waits for it.
            assertTrue(Launcher.settleUntil(() -> login.findViewById(R.id.ll_email_verified_code_container)
                    .getVisibility() == View.GONE, 10000));
            click(login.findViewById(R.id.signUp));
            type(R.id.signUpUserName, taken);
            type(R.id.signUpEmail, "other" + taken + "@example.com");
            type(R.id.signUpPassword, TestAccounts.PASSWORD);
            ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
            // A name already in use is refused even with a new e-mail.
            assertEquals("The user name or e-mail is already registered", tap(R.id.signUpBtn));

            type(R.id.signUpUserName, "other" + taken);
            click(login.findViewById(R.id.signUpBtn));
            assertTrue(Launcher.settleUntil(() -> login.isFinishing(), 10000));
        } finally {
            // This runs even if the test fails, so later tests find codes required again.
            seed().addProperty("verify_email_code", 1);
        }
    }

    @Test
    public void lookingAroundOpensMainWhoseReferralAndMeTabsLeadBackToLogin() {
        Spanned agreement = (Spanned) ((TextView) login.findViewById(R.id.agreementTxt)).getText();
        // The first clickable span in the agreement text opens the agreement URL in WebActivity.
        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(login.findViewById(R.id.agreementTxt));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiEndpoints.agreementUrl, page.getStringExtra("web_url"));
        click(login.findViewById(R.id.forgetPassword));
        assertEquals(ForgetPasswordActivity.class.getName(), next());
        // Password reset leaves the login screen open, while looking around finishes it.
        assertFalse(login.isFinishing());

        click(login.findViewById(R.id.lookAround));
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(login.isFinishing());
        // Without a signed-in user, the Referral and Me tabs each finish Main and open login
        // again.
        for (int tab : new int[] {R.id.refferal, R.id.me}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(tab));
            assertTrue(main.isFinishing());
            assertEquals(LoginActivity.class.getName(), next());
        }
    }
}

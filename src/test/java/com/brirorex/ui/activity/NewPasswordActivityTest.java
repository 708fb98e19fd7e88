/*
 * Drives both ways into NewPasswordActivity: a forgotten password reset through
 * ForgetPasswordActivity, and a change started from SettingActivity. Each flow is confirmed by
 * logging in with the new password through LoginActivity. The helper next() takes the intent from
 * the application shadow, so it must be called after the click that starts a screen, and each
 * intent is consumed once. newPassword then builds the screen from that intent and fills both
 * fields. tap clears old toasts, clicks, and waits for a toast to appear.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.popup.dialog.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The password screens: a forgotten one reset with the e-mailed code, a change from Settings. */
@RunWith(RobolectricTestRunner.class)
public class NewPasswordActivityTest {
    /**
     * The password each flow sets and logsIn later tries. newPassword puts it in both fields so
     * they match.
     */
    private static final String NEW_PASSWORD = "secret2";

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and says what the toast then says, once the reply (if any) is in. */
    private static String tap(Activity activity, int id) {
        // Clearing first means the wait below ends only on a toast raised by this tap, not on one
        // left over from an earlier step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // also lets ButterKnife take the next click
        shadowOf(Looper.getMainLooper()).idle();
        // Local validation toasts appear at once, while server replies need the wait. If no toast
        // shows before the limit, null is returned.
        Launcher.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next() {
        // The application shadow records starts from every activity, so this sees intents sent by
        // ForgetPassword, Settings and NewPassword screens alike.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static NewPasswordActivity newPassword(Intent intent) {
        // Fails before building anything if the last start was not the password screen.
        assertEquals(NewPasswordActivity.class.getName(), intent.getComponent().getClassName());
        NewPasswordActivity activity = Robolectric.buildActivity(NewPasswordActivity.class, intent).setup().get();
        type(activity, R.id.newPass, NEW_PASSWORD);
        type(activity, R.id.newPass2, NEW_PASSWORD);
        return activity;
    }

    /** Whether the server now takes the new password, through the login screen. */
    private static boolean logsIn(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, name);
        type(login, R.id.userPwd, NEW_PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        // A successful login finishes LoginActivity. The result is true only if that happens
        // within the wait.
        return Launcher.settleUntil(login::isFinishing, 10000);
    }

    @Test
    public void resettingAForgottenPasswordWithTheEmailedCodeThenLoggingIn() throws Exception {
        String name = TestAccounts.newAccount();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The account's e-mail is its name at example.com, and the code is read back from
        // Launcher.rewards under that same address.
        type(forget, R.id.email, name + "@example.com");
        assertEquals("code send successful", tap(forget, R.id.getCodeBtn));
        type(forget, R.id.v_code, Launcher.rewards.lastCode(name + "@example.com"));
        forget.findViewById(R.id.okBtn).performClick();
        // A correct code finishes the forget screen and starts NewPasswordActivity, which next()
        // then picks up.
        assertTrue(Launcher.settleUntil(forget::isFinishing, 10000));

        NewPasswordActivity reset = newPassword(next());
        assertEquals("Reset password successfully ~", tap(reset, R.id.okBtn));
        assertTrue(reset.isFinishing());
        // The reset screen finishes itself and opens the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(logsIn(name));
    }

    @Test
    public void changingThePasswordFromSettingsConfirmsThenLogsOut() throws Exception {
        String name = TestAccounts.signedIn();
        // Checked first so that the false result after logging out shows the change actually ended
        // the session.
        assertTrue(BrirorexApplication.getInstance().isSessionValid());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.changPwdLayout).performClick();
        NewPasswordActivity change = newPassword(next());
        // A plain click rather than tap(), because success here is shown in a ConfirmDialog, not a
        // toast.
        change.findViewById(R.id.okBtn).performClick();

        // the request carries the session cookie kept at sign-in: the server refuses it without one
        assertTrue(Launcher.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000));
        // The dialog view is the first child of its content frame. The test reads the message from
        // the third-last child and takes the last child as the button row, whose last button
        // confirms.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Your password has been revised successfully ~",
                ((TextView) dialog.getChildAt(dialog.getChildCount() - 3)).getText().toString());
        ViewGroup buttons = (ViewGroup) dialog.getChildAt(dialog.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Gives the confirm handler time to finish both screens and start login.
        Launcher.settle(200);

        assertTrue(change.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The session and the stored login flag are both cleared, yet logging in with the new
        // password still works.
        assertFalse(BrirorexApplication.getInstance().isSessionValid());
        assertFalse(PrefsStore.isLoggedIn());
        assertTrue(logsIn(name));
    }

    @Test
    public void emptyFieldsAndUnmatchedPasswordsAreRefused() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // With an empty e-mail, getCode and OK report different messages. OK checks the e-mail
        // before the code.
        assertEquals("Please input your Email", tap(forget, R.id.getCodeBtn));
        assertEquals("Email canot be null", tap(forget, R.id.okBtn));
        type(forget, R.id.email, "someone@example.com");
        assertEquals("Verification code canot be null", tap(forget, R.id.okBtn));

        NewPasswordActivity change = Robolectric.buildActivity(NewPasswordActivity.class,
                new Intent().putExtra("reset_pwd_type", "new_pwd")).setup().get();
        assertEquals("Please input your new password", tap(change, R.id.okBtn));
        type(change, R.id.newPass, NEW_PASSWORD);
        assertEquals("Please input your new password again", tap(change, R.id.okBtn));
        // A trailing space alone counts as a mismatch, so the two fields are compared untrimmed.
        type(change, R.id.newPass2, NEW_PASSWORD + " ");
        assertEquals("Passwords do not match either", tap(change, R.id.okBtn));
    }
}

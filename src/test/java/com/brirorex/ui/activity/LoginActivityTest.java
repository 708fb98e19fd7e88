package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String name, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void signingInByEmailOpensMain() throws Exception {
        String name = TestAccounts.newAccount();
        signIn(name + "@example.com", TestAccounts.PASSWORD);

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
        assertEquals("The password is incorrect", ShadowToast.getTextOfLatestToast());
    }
}

package com.brirorex;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;

import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** Accounts for tests: made on the replacement server as another client would, signed in through the app. */
public final class TestAccounts {
    public static final String PASSWORD = "secret1";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestAccounts() {
    }

    /** Registers a new user on the server (with its e-mail code) and returns the user name. */
    public static String newAccount() throws IOException {
        String name = "user" + System.nanoTime() % 100000000 + "x" + COUNT.incrementAndGet();
        String email = name + "@example.com";
        post("send_email_code", "user_email=" + email);
        post("register", "user_login=" + name + "&user_email=" + email + "&user_pass=" + PASSWORD
                + "&imei=1&check_code=yes&user_code=" + Launcher.rewards.lastCode(email));
        return name;
    }

    /** Signs the user in through LoginActivity, as a person would, and leaves the app on Main. */
    public static void signIn(String name) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.userName)).setText(name);
        ((EditText) login.get().findViewById(R.id.userPwd)).setText(PASSWORD);
        login.get().findViewById(R.id.loginBtn).performClick();
        assertTrue(Launcher.settleUntil(() -> !TextUtils.isEmpty(PrefsStore.getString("brirorex_user_id")), 10000));
        login.pause().stop().destroy();
    }

    /** A new account, signed in. */
    public static String signedIn() throws IOException {
        String name = newAccount();
        signIn(name);
        return name;
    }

    private static void post(String endpoint, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Launcher.rewards.url()
                + "/wp-json/wp/v2/users/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.replace("@", URLEncoder.encode("@", "UTF-8")).getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(endpoint + ": HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }
}

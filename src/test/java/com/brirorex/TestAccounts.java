package com.brirorex;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Accounts for tests: made on the replacement server as another client would, signed in through the app. */
public final class TestAccounts {
    public static final String PASSWORD = "secret1";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestAccounts() {
    }

    /** Registers a new user on the server (with its e-mail code) and returns the user name. */
    public static String newAccount() throws IOException {
        return newAccount("");
    }

    /** Registers a new user who joins with the given invite code ("" for none); returns the user name. */
    public static String newAccount(String inviteCode) throws IOException {
        String name = "user" + System.nanoTime() % 100000000 + "x" + COUNT.incrementAndGet();
        String email = name + "@example.com";
        post("send_email_code", "user_email=" + email);
        post("register", "user_login=" + name + "&user_email=" + email + "&user_pass=" + PASSWORD
                + "&imei=1&check_code=yes&invite_code=" + inviteCode + "&user_code=" + Launcher.rewards.lastCode(email));
        return name;
    }

    /** Signs the user in through LoginActivity, as a person would, and leaves the app on Main. */
    public static void signIn(String name) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.userName)).setText(name);
        ((EditText) login.get().findViewById(R.id.userPwd)).setText(PASSWORD);
        login.get().findViewById(R.id.loginBtn).performClick();
        // PrefsStore keeps an earlier test's user, so wait for this one's name
        assertTrue(Launcher.settleUntil(() -> name.equals(PrefsStore.getString("brirorex_display_user_name")), 10000));
        login.pause().stop().destroy();
    }

    /** A new account, signed in. */
    public static String signedIn() throws IOException {
        String name = newAccount();
        signIn(name);
        return name;
    }

    /** The user's invite code, from a log-in on the server as another client would. */
    public static String inviteCode(String name) throws IOException {
        Matcher code = Pattern.compile("\"invite_code\":\"(\\w+)\"").matcher(read(logIn(name)));
        assertTrue(code.find());
        return code.group(1);
    }

    /** Withdraws the amount via PayPal through the withdrawal page's form, as in the app's web screen. */
    public static void withdraw(String name, String amount) throws IOException {
        String session = logIn(name).getHeaderField("Set-Cookie").split(";")[0];
        assertTrue(read(send("/withdrawal/", "amount=" + amount + "&platform=PayPal&account=" + name, session))
                .contains("is pending"));
    }

    private static HttpURLConnection logIn(String name) throws IOException {
        return send("/wp-json/wp/v2/users/login", "user_login=" + name + "&user_pass=" + PASSWORD, null);
    }

    private static void post(String endpoint, String form) throws IOException {
        read(send("/wp-json/wp/v2/users/" + endpoint, form, null));
    }

    private static HttpURLConnection send(String path, String form, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Launcher.rewards.url() + path).openConnection();
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.replace("@", URLEncoder.encode("@", "UTF-8")).getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(path + ": HTTP " + connection.getResponseCode());
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        return body.toString("UTF-8");
    }
}

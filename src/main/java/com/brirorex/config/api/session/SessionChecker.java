package com.brirorex.config.api.session;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.brirorex.config.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP client's cookie jar: keeps the server's wordpress_logged_in... cookie and its other
 * wordpress_... cookie in PrefsStore as whole name=value strings (the web screens read them
 * there too) and sends them with every request.
 */
public class SessionChecker implements CookieJar {
    private static final String LOGGED_IN_KEY = "wordpress_logged_in";
    private static final String OTHER_KEY = "wordpress_";

    private final Context context;

    public SessionChecker(Context context) {
        this.context = context;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        PrefsStore.init(context);
        for (Cookie cookie : cookies) {
            String key;
            if (cookie.name().startsWith(LOGGED_IN_KEY)) {
                key = LOGGED_IN_KEY;
            } else if (cookie.name().startsWith(OTHER_KEY)) {
                key = OTHER_KEY;
            } else {
                continue;
            }
            // A cookie sent already expired is the server ending the session.
            boolean expired = cookie.expiresAt() <= System.currentTimeMillis();
            PrefsStore.putString(key, expired ? "" : cookie.name() + "=" + cookie.value());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        addCookie(cookies, url, PrefsStore.getString(LOGGED_IN_KEY));
        addCookie(cookies, url, PrefsStore.getString(OTHER_KEY));
        return cookies;
    }

    private void addCookie(List<Cookie> cookies, HttpUrl url, String stored) {
        if (!TextUtils.isEmpty(stored)) {
            Cookie cookie = Cookie.parse(url, stored);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
    }

    /** Whether a logged-in session cookie is held. */
    public boolean isValid() {
        return !TextUtils.isEmpty(PrefsStore.getString(LOGGED_IN_KEY));
    }
}

/*
 * Exercises ApiClient's request builders against the test host for a signed-in account. The calls
 * are a GET whose URL already has a query and gets another parameter, a multipart POST that
 * uploads a file and reports progress, and a GET whose JSON reply is parsed into a
 * UserProfileContainerItem. send runs one call, waits up to ten seconds for a callback to record a
 * reply, and returns the first one. The shared StringCallback also checks that it runs on the main
 * looper and records upload progress.
 */
package com.brirorex.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brirorex.TestAccounts;
import com.brirorex.biz.UserProfileContainerItem;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.http.request.RequestCall;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.net.http.callback.RequestCallback;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/** The HTTP layer's request forms that no screen's test takes: a GET on a URL with a query, a file upload. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Filled by the callbacks; send clears it before each call, so get(0) is that call's reply.
     */
    private final List<Object> replies = new ArrayList<>();
    /**
     * Never cleared, so only its last entry, read right after the upload, is checked.
     */
    private final List<Float> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        TestAccounts.signedIn();
    }

    private Object send(RequestCall call, RequestCallback<?> callback) {
        replies.clear();
        call.execute(callback);
        // If no reply came within the time, settleUntil returns false and this fails before get(0)
        // could throw on an empty list.
        assertTrue(Launcher.settleUntil(() -> !replies.isEmpty(), 10000));
        return replies.get(0);
    }

    private final StringCallback text = new StringCallback() {
        @Override
        public void onSuccess(String body) {
            // Replies must be delivered on the main thread, not on the thread that ran the
            // request.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            replies.add(body);
        }

        @Override
        public void onProgress(float done) {
            progress.add(done);
        }
    };

    @Test
    public void getKeepsTheUrlsQueryAndPostUploadsAFile() throws Exception {
        String userId = PrefsStore.getString("brirorex_user_id");
        RequestCall get = ApiClient.get().url(ApiEndpoints.getProfileUrl()).addParam("page", "2").build();
        // The reply must contain the signed-in user's id as a JSON number followed by a comma.
        assertTrue(((String) send(get, text)).contains("\"user_id\":" + userId + ","));
        // The built request's URL must keep the user_id and version=1.0 that the endpoint's URL
        // carries, with page=2 added to them.
        HttpUrl url = get.getRequest().url();
        assertEquals(userId, url.queryParameter("user_id"));
        assertEquals("1.0", url.queryParameter("version"));
        assertEquals("2", url.queryParameter("page"));

        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[20000]);
        }
        send(ApiClient.post().url(ApiEndpoints.updateProfileUrl).addParam("user_nickname", "Nick")
                .addFile("head_portrait", "image.png", avatar).build(), text);
        // The final progress report must be exactly 1, which means the whole body was sent.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);

        // Reading the profile back confirms that the POST stored the nickname and an avatar path
        // containing /avatar/.
        UserProfileContainerItem profile = (UserProfileContainerItem) send(ApiClient.get().url(ApiEndpoints.myProfileUrl).build(),
                new JsonCallback<UserProfileContainerItem>(null) {
                    @Override
                    public TypeToken<UserProfileContainerItem> getTypeToken() {
                        return new TypeToken<UserProfileContainerItem>() {
                        };
                    }

                    @Override
                    public void onSuccess(UserProfileContainerItem item) {
                        replies.add(item);
                    }
                });
        assertEquals("Nick", profile.getUser().getUser_nickname());
        assertTrue(profile.getUser().getHead_portrait().contains("/avatar/"));
    }
}

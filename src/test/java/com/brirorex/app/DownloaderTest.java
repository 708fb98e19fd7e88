/*
 * Exercises Downloader's download into files/upgrade/brirorex.apk, with a sibling ".tmp" file
 * holding partial data between attempts. The listener appends each callback to events and reports
 * cancellation from the cancel flag. The download helper clears events first, so each call's
 * sequence is checked on its own. The tests expect a partial file to be resumed, with progress
 * reported against the full size. A whole (200) reply must replace the part rather than extend it,
 * and an error reply must not produce the final file. A refused connection must keep the part, and
 * cancellation must remove both files.
 */
package com.brirorex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirorex.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Read through isCancelled; setting it before a call makes that download stop after onStart.
     */
    private boolean cancel;
    private File file;
    private File part;
    private String url;

    private final Downloader.CancellableListener listener = new Downloader.CancellableListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress, int total) {
            events.add(progress + "/" + total);
        }

        @Override
        public void onError(String detail) {
            events.add("error");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public boolean isCancelled() {
            return cancel;
        }

        @Override
        public void notifyCancelled() {
            events.add("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade/brirorex.apk");
        part = new File(file.getPath() + ".tmp");
        url = Launcher.rewards.url() + "/download/brirorex_9.9.apk";
    }

    private Downloader.DownloadResult download(String from) {
        events.clear();
        return Downloader.getInstance().download(from, file, true, listener);
    }

    @Test
    public void partlyDownloadedFileResumesAndReportsProgressOfTheWhole() throws IOException {
        byte[] whole;
        try (InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        part.getParentFile().mkdirs();
        // Seeds the part with the first two thirds of the real file, so the downloader only needs
        // the rest.
        Files.write(part.toPath(), Arrays.copyOf(whole, whole.length * 2 / 3));

        assertEquals(Downloader.DownloadResult.SUCCESS, download(url));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        assertFalse(part.exists());
        // Progress counts the whole file, not just the remaining third: a 9,000-byte file resumed
        // from 6,000 bytes gives the single event "9000/9000".
        assertEquals(Arrays.asList("start", whole.length + "/" + whole.length, "finish"), events);
    }

    @Test
    public void anErrorReplyOrAWholeFileNeverJoinsThePart() throws IOException {
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[10000]);
        // Requesting a missing file must fail without creating the final file, despite the
        // 10,000-byte part.
        assertEquals(Downloader.DownloadResult.FAILED, download(Launcher.rewards.url() + "/download/none.txt"));
        assertFalse(file.exists());

        // the picture is sent whole (200) whatever range is asked for
        String picture = Launcher.rewards.url() + "/images/referral.png";
        byte[] whole;
        try (InputStream in = new URL(picture).openStream()) {
            whole = in.readAllBytes();
        }
        // The result must equal the whole body, which it would not if these 3 bytes were kept in
        // front of it.
        Files.write(part.toPath(), new byte[] {1, 2, 3});
        assertEquals(Downloader.DownloadResult.SUCCESS, download(picture));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void onlyABrokenTransferKeepsItsPartForResuming() throws IOException {
        assertEquals(Downloader.DownloadResult.FAILED, download(Launcher.rewards.url() + "/download/none.txt"));
        assertEquals(Arrays.asList("error"), events);
        assertFalse(part.exists());

        int closedPort;
        // Binding port 0 picks a free port, and closing it leaves nothing listening, so the later
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[] {1, 2, 3});
        assertEquals(Downloader.DownloadResult.FAILED, download("http://127.0.0.1:" + closedPort + "/a.apk"));
        assertEquals(Arrays.asList("error"), events);
        // A refused connection leaves the 3-byte part untouched for a later resume.
        assertEquals(3, part.length());

        cancel = true;
        assertEquals(Downloader.DownloadResult.CANCELED, download(url));
        // Cancellation still reports start, then notifyCancelled, and leaves neither the part nor
        // the final file.
        assertEquals(Arrays.asList("start", "cancelled"), events);
        assertFalse(part.exists() || file.exists());
    }
}

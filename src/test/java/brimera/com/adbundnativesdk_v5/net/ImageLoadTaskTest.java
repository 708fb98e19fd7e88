/*
 * Runs two image-loader task classes through the same checks. Each is paired with its own MD5
 * helper, which names the cache file as the URL's hash plus ".png" in the application's cache
 * directory. The first check loads a URL into a fresh ImageView, then overwrites the cached file
 * and loads again to show that the second load is answered from disk. The second check reports low
 * free storage and expects a load to delete the older of two unrelated cache files. Both tests
 * reach the network through the host set up by Launcher.setUpHost, and waits are polled with
 * Launcher.settleUntil.
 */
package brimera.com.adbundnativesdk_v5.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import brimera.com.adbundnativesdk_v5.util.HashUtil;

import com.brimera.sdk.image.Md5Hasher;
import com.brirorex.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTaskTest {

    @Test
    public void bothImageCachesKeepTheDownloadAndServeItAgain() throws Exception {
        Launcher.setUpHost();
        String url = "http://g.adserver.example/img/icon.png";
        // Each loader is paired with the hasher it is expected to name its cache file with; a
        // mismatch would make the cached-file assertions fail.
        check(ImageLoadTask::new, HashUtil.md5(url), url);
        check(com.brimera.sdk.network.ImageLoadTask::new, Md5Hasher.md5(url), url);
    }

    /** Loads url through a fresh loader, then again after its cached copy is replaced by a red one. */
    private static void check(Function<ImageView, AsyncTask> loader, String hash, String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), hash + ".png");
        // Deleting first forces the first load to go to the network instead of reusing a file left
        // by an earlier run.
        cached.delete();
        assertEquals(0xFFFF9800, pixel(load(loader, url)));
        assertTrue(cached.exists());

        // Replacing the cached file with a solid red 4x4 PNG shows where the second load reads
        // from: red at (1,1) can only come from disk, not from the server.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Color.RED, pixel(load(loader, url)));
    }

    /**
     * The loader function yields a raw AsyncTask, so execute is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    private static ImageView load(Function<ImageView, AsyncTask> loader, String url) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.apply(view).execute(url);
        // Waits up to 10 seconds for the task to set a drawable, and fails the test otherwise.
        assertTrue(Launcher.settleUntil(() -> view.getDrawable() != null, 10000));
        return view;
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void lowFreeSpaceTrimsTheOldestCacheFile() throws Exception {
        Launcher.setUpHost();
        // Reports only 100 available blocks out of 4,000,000, so storage looks nearly full to the
        // loader.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 100, 100);
        String url = "http://g.adserver.example/img/image.png";
        trim(ImageLoadTask::new, HashUtil.md5(url), url);
        trim(com.brimera.sdk.network.ImageLoadTask::new, Md5Hasher.md5(url), url);
    }

    /** Loads url, not cached, beside an old and a recent cache file: only the old one goes. */
    private static void trim(Function<ImageView, AsyncTask> loader, String hash, String url) throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File old = new File(cache, "old.png");
        File recent = new File(cache, "recent.png");
        new File(cache, hash + ".png").delete();
        old.delete();
        recent.delete();
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Backdates the old file by 86,400,000 ms, one day, so it is strictly older than the
        // recent one just created.
        old.setLastModified(System.currentTimeMillis() - 86_400_000L);

        load(loader, url);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}

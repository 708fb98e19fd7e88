/*
 * Loads an image from a URL into an ImageView as an AsyncTask, using the app's internal cache
 * directory as a file cache. Download and cache work runs in doInBackground, and the result is set
 * on the view in onPostExecute. Cached files are named by the URL's MD5 hash plus an extension.
 * Their last-modified time serves as an access stamp: it drives a 5-day expiry on read and the
 * oldest-first trim when free space drops below 30 MB.
 */
package brimera.com.adbundnativesdk_v5.net;

import brimera.com.adbundnativesdk_v5.util.HashUtil;
import brimera.com.adbundnativesdk_v5.util.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class ImageLoadTask extends AsyncTask {
	private static String logTag = ImageLoadTask.class.getSimpleName();

	ImageView imageView;

	/**
	 * Static and reassigned by each constructor from that view's context, so every task shares one
	 * directory.
	 */
	private static File cacheDir;
	private static int minFreeSpaceMb = 30;
	private static int bytesPerMb = 1048576;

	@Override
	protected Object doInBackground(Object[] objects) {
		// The first execute argument must be the image URL string.
		return loadBitmap((String) objects[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread and sets whatever came back, so a failed load (null) clears the
		// view.
		showBitmap((Bitmap) result);
	}

	public ImageLoadTask(ImageView imageView) {
		this.imageView = imageView;
		initCacheDir();
	}

	protected Bitmap loadBitmap(String... strings) {

		String url = strings[0];

		// Cache first; the network is hit only when no readable cached file exists.
		Bitmap bitmap = loadFromCache(url);
		if (bitmap != null) {
			Logger.debug(logTag, "Load image from cache!" + url);
		} else {
			try {
				URL imageUrl = new URL(url);
				bitmap = BitmapFactory.decodeStream(imageUrl.openStream());
				if (bitmap != null) {
					// Only a successfully decoded bitmap is written back to the cache.
					saveToCache(bitmap, url);
				}
			} catch (Exception e) {
				Logger.debug(logTag, "Load Image Error!");
			}

		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		this.imageView.setImageBitmap(bitmap);
	}

	private void saveToCache(Bitmap bitmap, String url) {
        if(bitmap==null){
            Logger.debug(logTag, "trying to save null bitmap!");
        }else {

			// With under 30 MB free, nothing is saved and old files are trimmed instead.
			if (minFreeSpaceMb > getFreeSpaceMb()) {
				Logger.debug(logTag, "Low free space on sd, do not cache!");
				trimCache("" + cacheDir);
			} else {
				File f = new File(cacheDir + "/" + cacheFileName(url));
				try {
					f.createNewFile();
					FileOutputStream out = new FileOutputStream(f);

					if (url.endsWith(".png")){
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					if (url.endsWith(".jpeg")){
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					if (url.endsWith(".jpg")){
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}



					out.flush();
					out.close();
					Logger.debug(logTag, "Image saved to sd!url=" + cacheFileName(url));
				} catch (java.io.FileNotFoundException e) {
					Logger.debug(logTag, "Image saved to sd,but FileNotFoundException !url=" + cacheFileName(url));
				} catch (java.io.IOException e) {
					Logger.debug(logTag, "Image saved to sd,but IOException !url=" + cacheFileName(url));

				}
			}
		}
	}

	private Bitmap loadFromCache(String url) {
		Bitmap img = null;
		File f = new File(cacheDir + "/" + cacheFileName(url));
		if (f.exists()) {
			// The file may be deleted here if it is older than five days. The touch that follows
			// then refreshes the stamp on every hit, so images that are in use survive trimming.
			removeIfExpired("" + cacheDir, cacheFileName(url));
			touchCacheFile("" + cacheDir,cacheFileName(url));
			img = BitmapFactory.decodeFile(f.getAbsolutePath());
			Logger.debug(logTag, "get bitmap from cache,file=" +cacheDir + "/" + cacheFileName(url));
			if (img != null) {

				return img;
			}
		}
		return null;
	}

	private String cacheFileName(String url) {
		// .jpg and .jpeg both map to ".jpeg", and every other URL maps to ".png". For example,
		// "x/a.webp" is stored as "<md5>.png".
		if(url.endsWith(".jpeg")||url.endsWith(".jpg")){
			return HashUtil.md5(url) + ".jpeg";
		}else{
			return HashUtil.md5(url) + ".png";
		}

	}

	private void initCacheDir() {
		Context context = imageView.getContext();
		cacheDir = context.getCacheDir();
	}

	private int getFreeSpaceMb() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());

		double sdAvailSize;
		// Below API 18 the int getters are used, and from 18 on the long ones. Worked example:
		// 10000 blocks of 4096 bytes is 40,960,000 bytes, about 39.06 MB, which becomes 39.
		if (Build.VERSION.SDK_INT < 18) {
			sdAvailSize = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize() / bytesPerMb;
		} else {
			sdAvailSize = (double) stat.getAvailableBlocksLong()
					* (double) stat.getBlockSizeLong() / bytesPerMb;
		}
		return (int) sdAvailSize;
	}

	// set last access date
	private void touchCacheFile(String dir, String fileName) {
		File f = new File(dir, fileName);
		f.setLastModified(System.currentTimeMillis());
	}

	private void trimCache(String dir) {

		File dirs = new File(dir);
		int curSize = 0;
		int maxCacheSize = 1048576 * bytesPerMb;
		File[] files = dirs.listFiles();
		if(files!=null && files.length>0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getPath().contains("" + cacheDir)) {
					curSize += files[i].length();
				}
			}

			if (curSize > maxCacheSize || minFreeSpaceMb > getFreeSpaceMb()) {
				// Deletes the oldest 40% plus one. For example, 10 files gives (int)5.0 = 5
				// deletions, and 3 files gives (int)2.2 = 2.
				int trimCount = (int) (files.length * 0.4 + 1);
				Arrays.sort(files, new LastModifiedComparator());
				Logger.debug(logTag, "Clear some expired cache files");

				for (int i = 0; i < trimCount; i++) {
					if(files[i].getPath().contains("" + cacheDir)){
						files[i].delete();
					}
				}
			}
		}
	}

	private void removeIfExpired(String dir, String fileName) {
		// 432,000,000 ms, which fits in an int before it is widened to long.
		long expiresIn = 1000 * 60 * 60 * 24 * 5; // 5 days

		File f = new File(dir, fileName);

		long dt = System.currentTimeMillis() - f.lastModified();
		if (dt > expiresIn) {
			Logger.debug(logTag, "removeExpiredCache,Clear some expired cache files");

			f.delete();
		}
	}

	class LastModifiedComparator implements Comparator {

		public int compare(Object first, Object second) {
			return compareFiles((File) first, (File) second);
		}

		public int compareFiles(File first, File second) {
			// Ascending by last-modified time, so the least recently used files come first and are
			// deleted first.
			return (first.lastModified() > second.lastModified() ? 1
					: (first.lastModified() == second.lastModified() ? 0 : -1));
		}
	}

}

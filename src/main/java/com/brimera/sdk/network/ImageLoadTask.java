/*
 * Loads a bitmap from a URL into an ImageView off the UI thread, with the app cache directory as a
 * disk cache keyed by the MD5 of the URL. execute(url) runs loadBitmap in the background, which
 * tries the cache file first and otherwise downloads, decodes and saves the image; onPostExecute
 * then passes the result, possibly null, to the view on the UI thread. cacheDir is static and
 * shared by every instance. Entries older than five days are deleted on read, and low free space
 * triggers cleanCache instead of a save.
 */
package com.brimera.sdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import com.brimera.sdk.AdLogger;
import com.brimera.sdk.image.Md5Hasher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class ImageLoadTask extends AsyncTask {

	private static String TAG=ImageLoadTask.class.getSimpleName();
	private static int minFreeSpaceMb=30;
	private static int bytesPerMb=1024*1024;
	private static File cacheDir;
	ImageView imageView;

	@Override
	protected Object doInBackground(Object[] args) {
		return loadBitmap((String) args[0]);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		showBitmap((Bitmap) bitmap);
	}

	public ImageLoadTask(ImageView imageView){
		this.imageView=imageView;
		initCacheDir();
	}

	protected Bitmap loadBitmap(String... args) {
		String srcUrl=args[0];
		// The constructor sets cacheDir on a helper thread that may not have run yet; setting it
		// here makes sure the cache paths below are built from a real directory.
		if(cacheDir==null){
			cacheDir = imageView.getContext().getCacheDir();
		}
		Bitmap bitmap=loadFromCache(srcUrl);
		if(bitmap!=null){
			AdLogger.debug(TAG,"Load image from cache!"+srcUrl);
		}else {
			try {
				URL url = new URL(srcUrl);
				InputStream is = url.openStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if (bitmap != null) {
					saveToCache(bitmap, srcUrl);
				}
			} catch (Exception e) {
				AdLogger.debug(TAG, "Load Image Error!");
			}
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		this.imageView.setImageBitmap(bitmap);
	}

	private void saveToCache(Bitmap bitmap, String src){
		if(bitmap==null){
			AdLogger.debug(TAG,"trying to save null bitmap!");
			return;
		}
		if(minFreeSpaceMb>availableSpaceMb()){
			AdLogger.debug(TAG,"Low free space on sd, do not cache!");
			// The current image is not saved; it is still returned, and the next load of this URL
			// downloads it again.
			cleanCache(""+cacheDir);
			return;
		}
		File imageFile=new File(cacheDir+"/"+cacheFileName(src));
		FileOutputStream fos;
		try {
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			AdLogger.debug(TAG, "Image saved to sd!url="+cacheFileName(src));
		} catch (FileNotFoundException e) {
			AdLogger.debug(TAG, "Image saved to sd,but FileNotFoundException !url=" + cacheFileName(src));
		} catch (IOException e) {
			AdLogger.debug(TAG, "Image saved to sd,but IOException !url="+cacheFileName(src));
		}
	}

	private Bitmap loadFromCache(String src){
		File imageFile=new File(cacheDir+"/"+cacheFileName(src));
		if(imageFile.exists()){
			// An entry older than five days is deleted here; touchFile then finds no file,
			// decodeFile returns null, and null is returned so loadBitmap downloads afresh. A live
			// entry gets its timestamp bumped, so cleanCache, which removes the oldest files
			// first, spares recently read ones.
			removeIfExpired("" + cacheDir, cacheFileName(src));
			touchFile("" + cacheDir, cacheFileName(src));
			Bitmap bm=BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			AdLogger.debug(TAG,"get bitmap from cache,file="+cacheDir+"/"+cacheFileName(src));
			if(bm!=null) {
				return bm;
			}
		}
		return null;
	}

	private String cacheFileName(String url) {
		return Md5Hasher.md5(url) + ".png";
	}

	private void initCacheDir(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				cacheDir = imageView.getContext().getCacheDir();
			}
		}).start();
	}

	private int availableSpaceMb(){
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double sdAvailSize;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sdAvailSize = (double) stat.getAvailableBlocks()
					*(double)stat.getBlockSize()/bytesPerMb;
		} else {
			sdAvailSize = (double) stat.getAvailableBlocksLong()
					*(double)stat.getBlockSizeLong()/bytesPerMb;
		}
		// Fractional megabytes are truncated: 30.9 MB counts as 30, which is not below the 30 MB
		// threshold, so the image is still cached.
		return (int)sdAvailSize;
	}

	private void touchFile(String dir, String name) {
		File file = new File(dir, name);
		file.setLastModified(System.currentTimeMillis());
	}

	private void cleanCache(String dir){
		File folder= new File(dir);
		File[] files =  folder.listFiles();
		if (files != null) {
			int totalSize = 0;
			for (int i = 0; i < files.length; i++) {
				String cacheName = "" + this.cacheDir;
				if(files[i].getPath().contains(cacheName)){
					totalSize+=files[i].length();
				}
			}
			boolean needCleanBySize=(totalSize > 1024 * 1024*bytesPerMb);
			boolean needCleanByAvailaSize=(minFreeSpaceMb>availableSpaceMb());
			if (needCleanBySize||needCleanByAvailaSize) {
				// About 40% of the listing plus one, oldest first after the sort: 10 files give
				// (int)(4.0 + 1) = 5 deletions; for an empty folder the files.length bound stops
				// the loop.
				int removeFactor = (int) ((0.4 * files.length) + 1);
				Arrays.sort(files, new LastModifiedComparator());
				AdLogger.debug(TAG,"Clear some expired cache files");
				for (int i = 0; i < removeFactor && i < files.length; i++) {
					String cacheName = "" + this.cacheDir;
					if(files[i].getPath().contains(cacheName)){
						files[i].delete();
					}
				}
			}
		}
	}

	private void removeIfExpired(String dir, String name) {
		File file = new File(dir, name);
		// Five days in milliseconds: 1000*60*60*24*5 = 432,000,000, which fits in an int.
		final long days5 = 1000 * 60 * 60 * 24 * 5;
		if (System.currentTimeMillis() - file.lastModified() > days5) {
			AdLogger.debug(TAG,"removeExpiredCache,Clear some expired cache files");
			file.delete();
		}

	}

	/**
	 * Sorts files by ascending lastModified, so the least recently written or read come first.
	 */
	class LastModifiedComparator implements Comparator {
		public int compare(Object f1, Object f2) {
			return compareByModified((File) f1, (File) f2);
		}

		public int compareByModified(File f1, File f2) {
			long m1 = f1.lastModified();
			long m2 = f2.lastModified();
			if (m1 > m2)
				return 1;
			else if (m1 == m2)
				return 0;
			return -1;
		}
	}
}

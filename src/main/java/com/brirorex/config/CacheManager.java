/*
 * Measures and empties the app's cache directories. The internal cache is always included, and the
 * external cache only when storage reports mounted. Sizes come from a recursive byte sum and are
 * turned into a two-decimal string with a unit suffix.
 */
package com.brirorex.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {
	public static String getCacheSize(Context context) {
		long totalSize = 0;
		totalSize += getFileSize(context.getCacheDir());
		String state = Environment.getExternalStorageState();
		// External storage may be absent or read-only, so its cache is counted only in the
		// MEDIA_MOUNTED state.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			totalSize += getFileSize(context.getExternalCacheDir());
		}
		return formatSize(totalSize);
	}

	public static void clearCache(Context context) {
		deleteFile(context.getCacheDir());
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			deleteFile(context.getExternalCacheDir());
		}
	}

	/**
	 * Empties a directory depth-first and then deletes the directory itself. It stops at the first
	 * child that cannot be deleted and returns false, so later siblings are left in place.
	 */
	private static boolean deleteFile(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFile(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir != null && dir.delete();
	}

	public static long getFileSize(File dir) {
		long size = 0;
		try {
			// If dir is null or listFiles returns null, the exception is caught and the size
			// summed so far is returned.
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size += getFileSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * Each step divides by 1024 and picks the first unit whose value is below 1. For example, 1536
	 * gives 1.5 KB, shown as "1.50KB", and anything under 1024 bytes gives "0K".
	 */
	public static String formatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building the BigDecimal from Double.toString keeps the short decimal form, so
			// HALF_UP rounding acts on the printed digits.
			BigDecimal result = new BigDecimal(Double.toString(kiloByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result = new BigDecimal(Double.toString(megaByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result = new BigDecimal(Double.toString(gigaByte));
			return result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result = new BigDecimal(teraBytes);
		return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}
}

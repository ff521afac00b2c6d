/*
 * Measures and empties the app's internal cache directory, and the external one when storage is
 * mounted. getFolderSize walks each tree recursively and sums the file lengths. getFormatSize
 * turns the byte total into a rounded unit string. deleteDirContent and deleteFile remove
 * everything beneath a directory but keep the directory itself.
 */
package com.brisara.newcar.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，格式化为 B/KB/MB/GB
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache is counted only while storage is mounted. getFolderSize returns 0 if
		// getExternalCacheDir gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除全部缓存
	 */
	public static void clearAllCache(Context context) {
		deleteDirContent(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDirContent(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的全部内容，保留目录本身 */
	private static void deleteDirContent(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// listFiles returns null on an I/O error, so the method stops there instead of looping
		// over null.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteFile(child);
		}
	}

	private static void deleteFile(File file) {
		// A directory's children are removed first because File.delete fails on a directory that
		// is not empty.
		if (file.isDirectory()) {
			deleteDirContent(file);
		}
		file.delete();
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Examples: 500 bytes gives 500B, 1536 bytes gives 1.50KB, and 5242880 bytes gives 5.00MB.
		if (kiloByte < 1) {
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building from Double.toString keeps the decimal as printed, so HALF_UP rounds 1.005
			// to 1.01. new BigDecimal(1.005) would round down to 1.00.
			return new BigDecimal(Double.toString(kiloByte))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}

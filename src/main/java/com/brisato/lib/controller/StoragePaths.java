/*
 * Holds the storage paths for key maps and app data: static roots under external storage, and
 * helpers that create subdirectories beside the app's cache directory. Each helper makes the new
 * directory and its parent readable and traversable by everyone. initPaths moves the roots into
 * the app's data area when external storage isn't mounted.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class StoragePaths {
	/**
	 * Set when the class loads, before initPaths can run; initPaths later reassigns this and
	 * brisatoDir, but changes keyMapDir only when storage is unmounted.
	 */
	private static String externalRootDir = Environment.getExternalStorageDirectory() + "/";
	private static String brisatoDir = externalRootDir + "Brisato/";
	public static String keyMapDir = brisatoDir + "KeyMap/";

	public static String keyMapFileName = "controllerkeymap.xml";
	public static String keyMapTempFileName = "controllerkeymap_temp.xml";

	/**
	 * An empty array returns null without decoding; data must not be null.
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		Bitmap btm = null;
		if (data.length != 0) {
			btm = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return btm;
	}

	/**
	 * Read and execute for everyone, write for the owner only; the boolean results are ignored.
	 */
	public static void makeAccessible(File file) {
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true, true);
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the cache directory's parent plus custom_gamemap/, ending in a slash, and creates it
	 * if missing. It opens up that directory and the two levels above it. A null context gives
	 * null.
	 */
	public static String getCustomGameMapDir(Context context) {
		if (context == null) {
			return null;
		}
		String customDir = context.getCacheDir().getParent() + "/";
		File file0 = new File(customDir);
		makeAccessible(new File(file0.getParent()));
		makeAccessible(file0);

		customDir += "custom_gamemap/";
		File file1 = new File(customDir);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		makeAccessible(new File(file1.getParent()));
		makeAccessible(file1);

		return file1.getAbsolutePath() + "/";
	}

	/**
	 * Same scheme for apk/, but unlike getCustomGameMapDir the context must be non-null.
	 */
	public static String getApkDir(Context context) {
		String apkDir = context.getCacheDir().getParent() + "/";
		File file0 = new File(apkDir);
		makeAccessible(new File(file0.getParent()));
		makeAccessible(file0);

		apkDir += "apk/";
		File file1 = new File(apkDir);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		makeAccessible(new File(file1.getParent()));
		makeAccessible(file1);

		return file1.getAbsolutePath() + "/";
	}

	/**
	 * Same scheme for keymap/ under the cache directory's parent.
	 */
	public static String getKeyMapDir(Context context) {
		String keyMapDir = context.getCacheDir().getParent() + "/";
		File file0 = new File(keyMapDir);
		makeAccessible(new File(file0.getParent()));
		makeAccessible(file0);

		keyMapDir += "keymap/";
		File file1 = new File(keyMapDir);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		makeAccessible(new File(file1.getParent()));
		makeAccessible(file1);

		return file1.getAbsolutePath() + "/";
	}

	/**
	 * Both checks read the same mounted state. When storage is unmounted, every root moves under
	 * the cache directory's parent and keyMapDir becomes that parent plus keymap/. When it is
	 * mounted, keyMapDir keeps its class-load value.
	 */
	public static final void initPaths(Context context) {
		if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			externalRootDir = context.getCacheDir().getParent() + "/";
		} else {
			externalRootDir = Environment.getExternalStorageDirectory() + "/";
		}
		if (!StoragePaths.isExternalStorageMounted()) {
			keyMapDir = externalRootDir + "keymap/";
		}
		brisatoDir = externalRootDir + "Brisato/";
	}
}

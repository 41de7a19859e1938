package com.brisato.lib.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A package unit of the cmd service (command 14): where the APKs of a package's push items are
 * downloaded to, as apkDirectory + id + ".apk".
 */
public class LocaleUtil {
	public String apkDirectory;

	public LocaleUtil(Context context, Bundle bundle) {
		this.apkDirectory = bundle.getString("apk_dir");
	}

	/** True when the push item's APK is downloaded already and valid. */
	public boolean isInstalled(DownloadTask task) {
		File apk = new File(apkDirectory + task.id + ".apk");
		return apk.exists() && isValidApk(task, apk);
	}

	/** A non-empty file whose MD5 is the item's md5 (any non-empty file when it names none). */
	public static boolean isValidApk(DownloadTask task, File file) {
		if (file.length() == 0) return false;
		if (task.md5 == null || task.md5.length() == 0) return true;
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(task.md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			return false;
		}
	}
}

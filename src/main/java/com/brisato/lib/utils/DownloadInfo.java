package com.brisato.lib.utils;

import android.os.Bundle;

import java.io.File;

/**
 * A download's state: kind (request type 7 touch map, 10 key map, or 3 APK), state (101 start,
 * 102 progress, 103 done, -2/-3 failed), progress in percent and the file it writes.
 */
public class DownloadInfo {
	public int kind;
	public int state;
	public int progress;
	public String token;
	public String apkPath;
	public String filePath;
	public File file;

	public DownloadInfo(int kind, int state, String token, File file) {
		this.kind = kind;
		this.state = state;
		this.token = token;
		this.file = file;
		this.filePath = this.apkPath = file == null ? null : file.getAbsolutePath();
	}

	public DownloadInfo(Bundle bundle) {
		this(bundle.getInt("kind"), bundle.getInt("state"), bundle.getString("token"),
				bundle.getString("path") == null ? null : new File(bundle.getString("path")));
		this.progress = bundle.getInt("progress");
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("kind", kind);
		bundle.putInt("state", state);
		bundle.putInt("progress", progress);
		bundle.putString("token", token);
		bundle.putString("path", filePath);
		return bundle;
	}
}

package com.brisato.lib.utils;

import android.os.Bundle;

/**
 * One push item of the push server (a link or an APK) as the cmd service hands it over.
 * Types: 1 link, 2 and 3 APK, 4 update, 5 forced update.
 */
public class DownloadTask {
	public long id;
	public int type;
	public String md5;
	public String messageText;
	public String defaultMessage;
	public String title;
	public String packageName;
	public String apkPath;
	public String url;

	public DownloadTask(Bundle bundle) {
		this.id = bundle.getLong("id");
		this.type = bundle.getInt("type");
		this.md5 = bundle.getString("md5");
		this.messageText = bundle.getString("message");
		this.defaultMessage = bundle.getString("default_message");
		this.title = bundle.getString("title");
		this.packageName = bundle.getString("pkg");
		this.apkPath = bundle.getString("apk_path");
		this.url = bundle.getString("url");
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		bundle.putInt("type", type);
		bundle.putString("md5", md5);
		bundle.putString("message", messageText);
		bundle.putString("default_message", defaultMessage);
		bundle.putString("title", title);
		bundle.putString("pkg", packageName);
		bundle.putString("apk_path", apkPath);
		bundle.putString("url", url);
		return bundle;
	}

	/** Names the download of this item in the download states (DownloadInfo.token). */
	public String getToken() {
		return packageName + "#" + id;
	}

	@Override
	public String toString() {
		return "DownloadTask " + getToken() + " type " + type + " " + url;
	}
}

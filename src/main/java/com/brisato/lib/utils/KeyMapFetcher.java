package com.brisato.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.IntConsumer;

/**
 * HTTP client of the key-map server (SdkSettings.serverUrl): checks the controller key map's time
 * (request 11), downloads the controller key map (10) and a game's touch map (7). Each request runs
 * on its own thread and reports to the listeners on the handler.
 */
public class KeyMapFetcher implements KeyMapRequest {
	private final Handler handler;
	private final Context context;
	private KeyMapDownloadListener downloadListener;
	private KeyMapCheckListener checkListener;

	private KeyMapFetcher(Handler handler, Context context) {
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
		this.context = context;
	}

	public static KeyMapFetcher create(Handler handler, Context context) {
		return new KeyMapFetcher(handler, context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void setDownloadListener(KeyMapDownloadListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public void setCheckListener(KeyMapCheckListener listener) {
		this.checkListener = listener;
	}

	public void removeDownloadListener(KeyMapDownloadListener listener) {
		if (downloadListener == listener) downloadListener = null;
	}

	public void removeCheckListener(KeyMapCheckListener listener) {
		if (checkListener == listener) checkListener = null;
	}

	/** Asks the server for the time of its controller key map. */
	public void checkKeyMap() {
		new Thread(() -> {
			File file = new File(context.getCacheDir(), "keymap_check.json");
			String json = get("keymap/check", file) ? readText(file) : null;
			handler.post(() -> {
				if (checkListener != null)
					checkListener.onCheckResult(11, json, json != null ? 0 : -1, json != null ? new KeyMapResponse(json) : null);
			});
		}, "keymap-check").start();
	}

	/** Downloads the server's controller key map; false when no server is set. */
	public boolean downloadKeyMap() {
		if (SdkSettings.getInstance().serverUrl == null) return false;
		download(10, "keymap/controllerkeymap.xml", new File(context.getCacheDir(), "controllerkeymap_download.xml"));
		return true;
	}

	/** Downloads the touch map of package pkg if the server holds one newer than time. */
	public void fetchKeyMap(Context ctx, long time, String pkg) {
		download(7, "touchmap/" + pkg + ".xml?since=" + time, new File(ctx.getCacheDir(), "touch_" + pkg + ".xml"));
	}

	private void download(int type, String path, File target) {
		report(type, 101, target);
		new Thread(() -> report(type, get(path, target) ? 103 : -2, target), "keymap-download").start();
	}

	private void report(int type, int state, File file) {
		DownloadInfo info = new DownloadInfo(type, state, null, file);
		handler.post(() -> {
			if (downloadListener != null) downloadListener.onDownloadStatus(type, state, info);
		});
	}

	/** GETs path of the server into target; true on HTTP 200. */
	static boolean get(String path, File target) {
		return get(path, target, null);
	}

	/** The same, telling progress the percent written whenever it grows (when the length is known). */
	static boolean get(String path, File target, IntConsumer progress) {
		String base = SdkSettings.getInstance().serverUrl;
		if (base == null) return false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			try {
				if (conn.getResponseCode() != 200) return false;
				long length = conn.getContentLengthLong(), written = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[8192];
					for (int n, percent = 0; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						written += n;
						if (progress != null && length > 0 && written * 100 / length > percent)
							progress.accept(percent = (int) (written * 100 / length));
					}
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	static String readText(File file) {
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}

package com.brisato.lib.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brisato.lib.DeviceEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's own cmd service (action com.brisato.controller.service) that PkgCommandClient binds:
 * it reads a game's push items from the push server (SdkSettings.serverUrl, push/PKG.json),
 * announces the first one with the com.brisato.push.notification broadcast, downloads APKs into
 * its package unit (message 2 tells the progress; message 4 stops one) and answers the client's commands.
 */
public class ControllerCmdService extends CmdService {
	/** Push items by id, the ids handled already and the ids whose download was stopped. */
	final Map<Long, Bundle> pushItems = new LinkedHashMap<>();
	final List<Long> handled = new ArrayList<>();
	final List<Long> stopped = new ArrayList<>();
	private final CmdServiceBinder answering = new CmdServiceBinder(this) {
		@Override
		public Bundle sendCommand(int commandId, Bundle params) {
			return answer(commandId, params == null ? new Bundle() : params);
		}

		@Override
		public Bundle[] sendCommands(int commandId, Bundle params) {
			if (commandId == 14) return new Bundle[] { answer(14, params) };
			if (commandId == 8) synchronized (pushItems) {
				return pushItems.values().toArray(new Bundle[0]);
			}
			return null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return answering;
	}

	File apkDir() {
		File dir = new File(getFilesDir(), "push");
		dir.mkdirs();
		return dir;
	}

	Bundle answer(int commandId, Bundle params) {
		Bundle res = new Bundle();
		long id = params.getInt("id");
		synchronized (pushItems) {
			switch (commandId) {
			case 0: // first item not handled yet
				for (Bundle item : pushItems.values())
					if (!handled.contains(item.getLong("id"))) return item;
				return null;
			case 6:
				return pushItems.get(id);
			case 14:
				res.putString("apk_dir", apkDir().getAbsolutePath() + "/");
				return res;
			case 16: // push result and status: 0 while the item waits, -1 when unknown or handled
			case 17:
				res.putInt("res", pushItems.containsKey(id) && !handled.contains(id) ? 0 : -1);
				return res;
			case 18:
				PrefStore prefs = new PrefStore(this, "brisato_sdk");
				if (prefs.getLong("gid") == 0) prefs.putLong("gid", UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
				res.putString("gid", String.valueOf(prefs.getLong("gid")));
				return res;
			case 19:
				// the SDK's loaded key map (null, null keeps its context and handler)
				DeviceEntry entry = DeviceMapManager.getInstance(null, null).findDeviceByName(params.getString("deviceName"));
				return entry == null ? null : entry.getSendBundle();
			default:
				return null;
			}
		}
	}

	@Override
	protected void onCommand(CmdMessage message) {
		switch (message.getCmdId()) {
		case 4:
			synchronized (pushItems) {
				stopped.add(message.getLong("dataid"));
			}
			break;
		case 7:
			synchronized (pushItems) {
				handled.add((long) message.getInt("dataid"));
			}
			break;
		case 9:
			DownloadTask task = new DownloadTask(message.getDataBundle());
			synchronized (pushItems) {
				stopped.remove(task.id);
			}
			new Thread(() -> download(task), "push-download").start();
			break;
		case 12:
			String pkg = message.getString("pkg");
			new Thread(() -> checkPush(pkg), "push-check").start();
			break;
		}
	}

	/** Reads the package's push items from the server and announces the first one waiting. */
	void checkPush(String pkg) {
		File file = new File(getCacheDir(), "push_" + pkg + ".json");
		if (!KeyMapFetcher.get("push/" + pkg + ".json", file)) return;
		try {
			JSONArray items = new JSONArray(KeyMapFetcher.readText(file));
			synchronized (pushItems) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject o = items.getJSONObject(i);
					Bundle item = new Bundle();
					item.putLong("id", o.getLong("id"));
					item.putInt("type", o.getInt("type"));
					item.putString("pkg", o.optString("pkg", pkg));
					for (String key : new String[] { "title", "message", "default_message", "url", "md5" })
						item.putString(key, o.optString(key, null));
					pushItems.put(o.getLong("id"), item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Bundle first = answer(0, new Bundle());
		if (first != null)
			sendBroadcast(new Intent("com.brisato.push.notification").putExtra("data", first)
					.putExtra("package", getPackageName()).putExtra("game_package", pkg));
	}

	/** Downloads a push item's APK (its url relative to the server) and tells the clients. */
	void download(DownloadTask task) {
		File apk = new File(apkDir(), task.id + ".apk");
		report(new DownloadInfo(3, 101, task.getToken(), apk));
		int state = KeyMapFetcher.get(task.url, apk, percent -> {
			DownloadInfo info = new DownloadInfo(3, 102, task.getToken(), apk);
			info.progress = percent;
			report(info);
		}) && LocaleUtil.isValidApk(task, apk) ? 103 : -2;
		synchronized (pushItems) {
			if (stopped.contains(task.id) && apk.delete()) state = -3;
		}
		DownloadInfo done = new DownloadInfo(3, state, task.getToken(), apk);
		done.progress = state == 103 ? 100 : 0;
		report(done);
	}

	private void report(DownloadInfo info) {
		CmdMessage message = new CmdMessage(2);
		message.putString("pkg", getPackageName());
		message.setData(info.getBundle());
		dispatchToClients(message);
	}
}

/*
 * Client side of a command channel that binds through the inherited CmdServiceManager using the
 * action "com.brisato.controller.service". Query methods pass a Bundle and a numeric command id to
 * sendCommand or sendCommands and turn the returned Bundle(s) into DownloadTask, DeviceEntry,
 * LocaleUtil or an int result. Action methods build a CmdMessage with a command id and hand it to
 * sendMessage without reading any reply. Incoming messages arrive in onMessage, which forwards
 * download progress (id 2) and key-map loaded (id 21) events to the listeners set here. Most
 * requests carry the target package under the key "pkg".
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brisato.lib.DeviceEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PkgCommandClient extends CmdServiceManager {

	private DownloadProcessListener downloadProcessListener;
	private KeyMapLoadListener controllerInfoListener;

	public PkgCommandClient(Context context, Handler handler) {
		super(context, handler);
		this.serviceAction = "com.brisato.controller.service";
	}

	public final void clearPackageData(String pkg) {
		CmdMessage bundle = new CmdMessage(11);
		bundle.putString("pkg", pkg);
		this.sendMessage(bundle);
	}

	/**
	 * Returns null when no service is connected or command 0 returns no bundle.
	 */
	public final DownloadTask getAvailablePushData(String pkg) {
		DownloadTask task = null;
		boolean constructor = true;
		if (this.service == null) {
			constructor = false;
		}
		if (constructor) {
			Bundle bundle = new Bundle();
			bundle.putString("pkg", pkg);
			bundle = sendCommand(0, bundle);
			if (bundle != null)
				task = new DownloadTask(bundle);
		}
		return task;
	}

	/**
	 * Never returns null: with no service or no reply the list is empty, otherwise it holds one
	 * DownloadTask per returned bundle, in order.
	 */
	public final List getAllPushData(String pkgName) {
		ArrayList list = new ArrayList();
		boolean constructor = true;
		if (this.service == null) {
			constructor = false;
		}
		if (constructor) {
			String pkg = pkgName;
			// fall back to this application's own package
			if (pkgName == null && this.mContext != null)
				pkg = this.mContext.getPackageName();
			Bundle bundle = new Bundle();
			bundle.putString("pkg", pkg);
			Bundle[] bundles = sendCommands(8, bundle);
			if (bundles != null) {
				int i = bundles.length;
				int j = 0;
				while (j < i) {
					bundle = bundles[j];
					list.add(new DownloadTask(bundle));
					j++;
				}
			}
		}
		return list;
	}

	/**
	 * Returns 0 when task or mContext is null or command 16 gives no reply; otherwise the reply's
	 * "res" value.
	 */
	public final int queryPushDataResult(DownloadTask task, String pkgName) {
		int i = 0;
		if (task != null && this.mContext != null) {
			String pkg = pkgName;
			if (pkgName == null)
				pkg = this.mContext.getPackageName();
			// The long id is narrowed to int, so only its low 32 bits are sent; for example
			// 4294967297 becomes 1.
			int j = (int) task.id;
			Bundle bundle = new Bundle();
			bundle.putInt("id", j);
			bundle.putString("pkg", pkg);
			bundle = sendCommand(16, bundle);
			if (bundle != null)
				i = bundle.getInt("res");
		}
		return i;
	}

	public final void handlePushData(int dataid, boolean isIncludeFile,
			String pkg) {
		CmdMessage bundle = new CmdMessage(7);
		bundle.putInt("dataid", dataid);
		// The flag is written straight into the data bundle and is lost if data is null.
		if (bundle.data != null)
			bundle.data.putBoolean("isIncludeFile", isIncludeFile);
		bundle.putString("pkg", pkg);
		this.sendMessage(bundle);
	}

	public final void handlePushData(long dataid, boolean isIncludeFile) {
		// Uses this application's own package; mContext must be non-null here.
		handlePushData((int) dataid, isIncludeFile, this.mContext.getPackageName());
	}

	public final void setDownloadProcessListener(
			DownloadProcessListener listener) {
		this.downloadProcessListener = listener;
	}

	public final void addStatItem(long pid, int op) {
		CmdMessage bundle = new CmdMessage(13);
		bundle.putLong("pid", pid);
		bundle.putInt("op", op);
		this.sendMessage(bundle);
	}

	/**
	 * Same request shape and 0 default as queryPushDataResult, but sent as command 17.
	 */
	public final int checkPushDataStatus(DownloadTask task,
			String pkgName) {
		int i = 0;
		if (task != null && this.mContext != null) {
			String pkg = pkgName;
			if (pkgName == null)
				pkg = this.mContext.getPackageName();
			int j = (int) task.id;
			Bundle bundle = new Bundle();
			bundle.putInt("id", j);
			bundle.putString("pkg", pkg);
			bundle = sendCommand(17, bundle);
			if (bundle != null)
				i = bundle.getInt("res");
		}
		return i;
	}

	public final DownloadTask getGameInstallMsg() {
		DownloadTask task = null;
		// Gated on isServiceEnable rather than the null-service check the other queries use.
		boolean bool = isServiceEnable();
		if (bool) {
			Bundle bundle = new Bundle();
			bundle.putString("pkg", this.mContext.getPackageName());
			bundle = sendCommand(20, bundle);
			if (bundle != null)
				task = new DownloadTask(bundle);
		}
		return task;
	}

	@Override
	protected final void onMessage(CmdMessage message) {
		super.onMessage(message);
		CmdMessage cmdb = message;
		// Id 2 reaches the download listener only when the message has both a data bundle and a
		// "pkg" string; other ids get only the base handling.
		if (cmdb.getCmdId() == 2) {
			Bundle bundle = cmdb.getDataBundle();
			if (bundle != null) {
				String pkg = cmdb.getString("pkg");
				if (pkg != null) {
					DownloadInfo dwn = new DownloadInfo(bundle);
					if (this.downloadProcessListener != null)
						this.downloadProcessListener.onDownloadStateChanged(
								dwn.kind, dwn.state, pkg, dwn);
				}
			}
		} else if (cmdb.getCmdId() == 21) {
			if (controllerInfoListener != null)
				controllerInfoListener.onKeyMapLoaded();
		}
	}

	public final DownloadTask getPushData(int id, String pkg) {
		DownloadTask task = null;
		boolean bool = true;
		if (this.service == null) {
			bool = false;
		}
		if (bool) {
			Bundle bundle = new Bundle();
			bundle.putString("pkg", pkg);
			bundle.putInt("id", id);
			bundle = sendCommand(6, bundle);
			if (bundle != null)
				task = new DownloadTask(bundle);
		}
		return task;
	}

	public final void startDownload(DownloadTask task,
			String pkg) {
		CmdMessage cmdb = new CmdMessage(9);
		// The task's bundle becomes the message data and "pkg" is added to it, so task must be
		// non-null.
		cmdb.setData(task.getBundle());
		cmdb.putString("pkg", pkg);
		sendMessage(cmdb);
	}

	public final void setCustomValue(String key, String value) {
		CmdMessage cmdb = new CmdMessage(5);
		cmdb.putString("key", key);
		cmdb.putString("value", value);
		sendMessage(cmdb);
	}

	/**
	 * Each element must be an AppInfo or the cast throws; an empty list still sends command 10
	 * with an empty "list".
	 */
	public final void syncCheckComponent(List apps) {
		CmdMessage cmdb = new CmdMessage(10);
		ArrayList bundles = new ArrayList();
		Iterator iterator = ((List<AppInfo>) apps).iterator();
		while (true) {
			// The loop ends only here, after every app has been turned into a bundle.
			if (!iterator.hasNext()) {
				cmdb.data.putParcelableArrayList("list", bundles);
				sendMessage(cmdb);
				return;
			}
			AppInfo app = (AppInfo) iterator.next();
			Bundle bundle = new Bundle();
			bundle.putString("pkg", app.packageName);
			bundle.putInt("apkcode", app.apkCode);
			bundle.putInt("vid", app.versionId);
			bundle.putString("channel", app.channel);
			bundles.add(bundle);
		}
	}

	public final DeviceEntry getControllerInfo(
			String deviceName) {
		DeviceEntry res = null;
		// Returns null for a null deviceName, a disabled service or no reply.
		if (deviceName != null && isServiceEnable()) {
			Bundle cmdBundle = new Bundle();
			cmdBundle.putString("deviceName", deviceName);
			cmdBundle
					.putString("pkg", mContext.getPackageName());
			Bundle cmdResult = sendCommand(
					19, cmdBundle);
			if (cmdResult != null) {
				res = new DeviceEntry(cmdResult);
			}
		}
		return res;
	}

	public final String getGid() {
		// Sends no arguments and does no connection check; returns null when there is no reply.
		Bundle cmdResult = sendCommand(18, null);
		return cmdResult != null ? cmdResult
				.getString("gid") : null;
	}

	public final LocaleUtil getPkgUnit(String pkg) {
		LocaleUtil pkgUnit = null;
		Bundle data = new Bundle();
		data.putString("pkg", pkg);
		Bundle[] arrBundle = sendCommands(
				14, data);
		// Only the first returned bundle is used; null when none come back.
		if (arrBundle != null && arrBundle.length > 0)
			pkgUnit = new LocaleUtil(this.mContext, arrBundle[0]);
		return pkgUnit;
	}

	public final void startPushData(DownloadTask task,
			String pkg) {
		CmdMessage cmdb = new CmdMessage(3);
		cmdb.putLong("dataid", task.id);
		cmdb.putString("pkg", pkg);
		cmdb.putString("md5", task.md5);
		sendMessage(cmdb);
	}

	public final void stopPushData(DownloadTask task,
			String pkg) {
		boolean bool = true;
		// A null task is logged and nothing is sent.
		if (task == null) {
			bool = false;
		}
		if (bool) {
			CmdMessage cmdb = new CmdMessage(4);
			cmdb.putLong("dataid", task.id);
			cmdb.putString("pkg", pkg);
			sendMessage(cmdb);
		} else
			Log.e(TAG, "Why push data is null when stop?");
	}

	public final void removeCheckUnit(String pkg) {
		CmdMessage cmdb = new CmdMessage(15);
		cmdb.putString("pkg", pkg);
		sendMessage(cmdb);
	}

	public final void setControllerInfoListener(KeyMapLoadListener l) {
		this.controllerInfoListener = l;
	}

	public final void startCheckPushData(String pkg, String gid) {
		CmdMessage cmdb = new CmdMessage(12);
		cmdb.putString("pkg", pkg);
		cmdb.putString("gid", gid);
		sendMessage(cmdb);
	}
}

/*
 * Singleton that holds the DeviceEntry list parsed from the key map file and keeps that file
 * current. loadKeyMap limits network checks with two PrefStore timestamps, then either reports an
 * already filled list to the listener or starts a KeyMapLoadThread to parse the file. A successful
 * check posts KeyMapTimeCheckTask to compare the server and file times. A finished download is
 * moved into place and forces a reload. The downloading flag and lastCheckTime are shared with the
 * thread and the task so that only one download runs at a time.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brisato.lib.DeviceEntry;
import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceMapManager implements KeyMapDownloadListener, KeyMapCheckListener {

	private static DeviceMapManager instance;
	/**
	 * Locked by updateDeviceList; findDeviceByName scans a copy of it.
	 */
	List deviceList = new ArrayList();
	boolean downloading = false;
	/**
	 * Time of the last download attempt, written by KeyMapLoadThread and KeyMapTimeCheckTask. They
	 * compare against it to expire a downloading flag that was never cleared.
	 */
	long lastCheckTime = 0;
	KeyMapLoadListener listener;
	Context mContext;
	Handler mHandler;
	KeyMapFetcher keyMapFetcher;
	private PrefStore prefs;
	/**
	 * time and version are only set through their setters and are read only for KeyMapLoadThread's
	 * log line.
	 */
	long time;
	int version;
	KeyMapLoadThread loadThread = null;

	/**
	 * Runs on every getInstance call, so the latest context and handler replace earlier ones and a
	 * new fetcher with both listeners is made each time. A null context leaves every field
	 * unchanged.
	 */
	private void init(Context context, Handler handler) {
		if(context != null) {
			this.mContext = context;
			this.mHandler = handler;
			this.keyMapFetcher = KeyMapFetcher.create(this.mHandler, this.mContext);
			((KeyMapRequest)this.keyMapFetcher).setDownloadListener(this);
			((KeyMapRequest)this.keyMapFetcher).setCheckListener(this);
			this.prefs = new PrefStore(this.mContext, "brisato_sdk");
		}
	}

	private DeviceMapManager(Context context, Handler handler) {
		init(context, handler);
	}

	public static synchronized DeviceMapManager getInstance(Context context,
			Handler handler) {
		if (DeviceMapManager.instance == null) {
			DeviceMapManager.instance = new DeviceMapManager(context, handler);
		}
		// Re-initialises the existing instance with the new arguments, not only the first time.
		DeviceMapManager.instance.init(context, handler);
		return DeviceMapManager.instance;
	}

	public static boolean keyMapFileExists(Context context) {
		String str = StoragePaths.getKeyMapDir(context)
				+ StoragePaths.keyMapFileName;
		File file = new File(str);
		boolean exists = file.exists();

		return exists;
	}

	/**
	 * When isForce is true, every check is skipped: any current loader is told to stop and a new
	 * one parses the file.
	 */
	public final void loadKeyMap(boolean isForce) {
		// 强制的话就不再重新检查
		if (!isForce) {
			// A live, running loader means a load is already in progress, so this call returns
			// before any network check.
			if (loadThread != null && loadThread.running
					&& loadThread.isAlive()) {
				GlobalLog.d("LOADING CONTROLLER EXIST");
				return;
			}

			long last_time = this.prefs.getLong("last_check_keymap_time");
			// 本地文件不存在，或距上次检查超过30分钟时，才去网络检查
		
			if ((!keyMapFileExists(mContext) || (prefs != null
					&& System.currentTimeMillis() - last_time > 30 * 60 * 1000))
					&& mContext != null) {
				if (KeyMapFetcher.isNetworkAvailable(mContext)) {
					// A new fetcher is created and both listeners are reattached before
					// checkKeyMap; its result comes back through onCheckResult.
					this.keyMapFetcher = KeyMapFetcher.create(mHandler, mContext);
					GlobalLog.d("check key map from net");
					boolean recentlyChecked = false;
					if( prefs != null ) {
						long time = prefs.getLong("check_keymap_time");
						// 3分钟内已经检查过的话，不再检查
						recentlyChecked = System.currentTimeMillis() - time < 3 * 60 * 1000;
					}
					
					if (!recentlyChecked && this.keyMapFetcher != null) {
						((KeyMapRequest) this.keyMapFetcher)
								.setDownloadListener(this);
						((KeyMapRequest) this.keyMapFetcher)
								.setCheckListener(this);
						this.keyMapFetcher.checkKeyMap();
					}
				}
			}

			// The network check is asynchronous, so a filled list is reported at once. A newer
			// file arrives later through onDownloadStatus, which forces a reload.
			if (this.deviceList != null && this.deviceList.size() > 0
					&& !isForce) {
				GlobalLog
						.d("DEVICE LIST IS NOT EMPTY, NO NEED LOADING AGAIN");
				if (this.listener != null) {
					this.listener.onKeyMapLoaded();
				}
				return;
			}
		}
		if (this.loadThread != null) {
			// Clearing running makes the old thread skip its completion step, so only the newest
			// loader posts KeyMapLoadedTask and clears loadThread.
			this.loadThread.running = false;
		}
		this.loadThread = new KeyMapLoadThread(this);
		this.loadThread.start();
		return;
	}

	@Override
	public final void onCheckResult(int cmd_id, String jsonData, int status,
			KeyMapResponse response) {
		// Only command id 11 is handled. Status 0 with key map JSON stamps check_keymap_time and
		// posts KeyMapTimeCheckTask. Status -1 only stamps the time, so a failed check also blocks
		// rechecks for three minutes. Any other status changes nothing.
		if (cmd_id == 11) {

			if (status == 0) {
				// check ok
				if (response != null && response.getKeyMapJson() != null
						&& mContext != null) {
					if( prefs != null ) {
						prefs.putLong("check_keymap_time", System.currentTimeMillis());
					}
					String keyMapJson = response.getKeyMapJson();
					if (keyMapJson != null && mHandler != null) {
						mHandler.post(new KeyMapTimeCheckTask(this, keyMapJson));
					}
				}
			} else if (status == -1) {
				if( prefs == null ) {
					return;
				}
				prefs.putLong("check_keymap_time", System.currentTimeMillis());
			}
		}
	}

	@Override
	public final void onDownloadStatus(int cmdId, int statusCode,
			DownloadInfo info) {
		// Acts only on command id 10, with non-null info and a non-null context.
		if (info != null && mContext != null) {
			if (cmdId == 10) {
				// 下载完成
				if (statusCode == 103) {
					downloading = false;
					File file_origin = new File(info.filePath);
					if (file_origin.exists()) {
						String keyMapDir = StoragePaths.getKeyMapDir(mContext);
						String keymapFile = keyMapDir
								+ StoragePaths.keyMapFileName;
						File file = new File(keymapFile);
						StoragePaths.makeAccessible(file.getParentFile());
						StoragePaths.makeAccessible(file);
						// The download is moved into the key map path by rename. If the rename
						// fails, the downloaded file stays where it was and no reload happens.
						boolean success = file_origin.renameTo(file);
						if (success) {
							// The reload is forced so the new file replaces the list even though
							// the list is not empty.
							loadKeyMap(true);
						}
					}
				// 下载失败
				} else if (statusCode == -2
						|| statusCode == -3) {
					downloading = false;
					GlobalLog.e("DOWNLOAD CONTROLLER KEYMAP FILE FAILED");
				// 开始下载
				} else if (statusCode == 101) {
					// downloading blocks new downloads until completion or failure, or until the
					// staleness windows reset it (60 s in KeyMapTimeCheckTask, 10 min in
					// KeyMapLoadThread).
					downloading = true;
				}
			}
		}
	}

	public final void setListener(KeyMapLoadListener listener) {
		this.listener = listener;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void updateDeviceList(List list) {
		synchronized (this.deviceList) {
			// A null or empty list is ignored and the old entries stay. Otherwise the contents are
			// replaced inside the same list object.
			if (list != null && list.size() > 0) {
				this.deviceList.clear();
				this.deviceList.addAll(list);
			}
		}
	}

	public final void exit() {
		// With mContext null, onDownloadStatus and the success branch of onCheckResult ignore
		// later results. Clearing instance makes the next getInstance build a new manager.
		mContext = null;
		this.keyMapFetcher.removeDownloadListener(this);
		this.keyMapFetcher.removeCheckListener(this);
		this.keyMapFetcher = null;
		this.deviceList.clear();
		instance = null;
	}

	// 在列表里面没有的话api 返回空
	public final synchronized DeviceEntry findDeviceByName(String name) {
		List deviceList = new ArrayList();
		deviceList.addAll(this.deviceList);
		Iterator iterator = deviceList.iterator();
		while (iterator.hasNext()) {
			DeviceEntry device = (DeviceEntry) iterator.next();
			if (device.getDeviceName() == null
					|| device.getType() != 4
					|| !TextUtils.equals(device.getDeviceName()
							.trim(), name.trim())) {
				continue;
			} else {
				return device;
			}
		}
		return null;
	}

	public final void setVersion(int version) {
		this.version = version;

	}
}

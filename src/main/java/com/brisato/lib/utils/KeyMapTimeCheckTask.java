/*
 * Runs on the handler after a successful check and decides whether to download. It reads
 * controllerKeyMapTime from the server JSON and the local file's time through
 * BTInputHandler.getControllerKeyMapTime. It downloads only when the server time is newer and no
 * recent download is pending.
 */
package com.brisato.lib.utils;

import com.brisato.lib.BTInputHandler;
import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.StoragePaths;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

	final class KeyMapTimeCheckTask implements Runnable {
		private DeviceMapManager deviceManager;
		private final String keyMapJson;

		KeyMapTimeCheckTask(DeviceMapManager deviceMapManager, String keyMapJson) {
			deviceManager = deviceMapManager;
			this.keyMapJson = keyMapJson;
		}
		
		@Override
		public final void run() {
			// Stays -1 when the key is null or the JSON cannot be parsed. Against a missing file's
			// fileTime of 0, that means no download.
			long controllerKeyMapTime = -1;
			new JSONObject();
			JSONObject json;
			try {
				json = new JSONObject(
						this.keyMapJson);
				if (!json.isNull("controllerKeyMapTime")) {
					controllerKeyMapTime = json
							.getLong("controllerKeyMapTime");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			FileInputStream fis = null;
			// Stays 0 when the file is missing or reading it throws, so any positive server time
			// then starts a download.
			long fileTime = 0;
			try {
				String keyMapDir = StoragePaths
						.getKeyMapDir(deviceManager.mContext);
				if (keyMapDir != null) {
					String keymapFile = keyMapDir
							+ StoragePaths.keyMapFileName;
					File file = new File(keymapFile);
					if (file.exists()) {
						fis = new FileInputStream(file);
						fileTime = BTInputHandler
								.getControllerKeyMapTime(fis);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Example: a server time of 1500 against a file time of 1200 downloads, while equal
			// times do not.
			if (controllerKeyMapTime > fileTime
					&& deviceManager.keyMapFetcher != null) {
				GlobalLog
						.d("DOWNLOAD CONTRONLLER KEYMAP FILE: File time: "
								+ fileTime
								+ " Server time: "
								+ controllerKeyMapTime);
				long current_time = System
						.currentTimeMillis();
				// The stale window here is 60 seconds. For example, a lastCheckTime 90 seconds ago
				// resets the flag, while one 30 seconds ago leaves a pending download in place.
				if (current_time - deviceManager.lastCheckTime > 60 * 1000) {
					deviceManager.downloading = false;
				}
				if (!deviceManager.downloading) {
					deviceManager.lastCheckTime = current_time;
					// A false return keeps downloading cleared so a later check can retry; a true
					// return leaves the flag to onDownloadStatus.
					if (deviceManager.keyMapFetcher
							.downloadKeyMap()) {

					} else {
						// 下载失败
						deviceManager.downloading = false;
					}
				}
			} else {
				GlobalLog
						.d("NO UPDATE CONTROLLER KEYMAP TIME: "
								+ controllerKeyMapTime);
			}

		}
	}

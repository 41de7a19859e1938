/*
 * Background loader that opens the key map file and passes the stream and the manager to
 * BTInputHandler.loadControllerKeyMap. Unless a newer loader replaced it, it then posts
 * KeyMapLoadedTask and clears the manager's loadThread. When the file is missing or rejected, it
 * starts a download through the fetcher instead, and that download's completion later forces a
 * reload.
 */
package com.brisato.lib.utils;

import com.brisato.lib.BTInputHandler;
import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

	final class KeyMapLoadThread extends Thread
	{
		/**
		 * Set true when run starts. DeviceMapManager clears it to mark this thread as replaced.
		 */
		public boolean running = false;
		DeviceMapManager deviceManager;
		KeyMapLoadThread(DeviceMapManager deviceMap)
		{
			this.deviceManager = deviceMap;
		}

		@Override
		public final void run()
		{
			if (this.deviceManager.mContext != null)
			{
				this.running = true;
				try {
					FileInputStream fis = null;
					String keyMapDir = StoragePaths.getKeyMapDir(this.deviceManager.mContext);
					if(keyMapDir != null) {
						String keymapFile = keyMapDir+StoragePaths.keyMapFileName;
						File file = new File(keymapFile);
						if(file.exists() ){
							// Directories and files of 20000 bytes or less are deleted and treated
							// as missing. For example, a 15000 byte file leads to a new download.
							if(!file.isDirectory() && file.length() > 20000L){
								StoragePaths.makeAccessible(file.getParentFile());
								StoragePaths.makeAccessible(file);
								fis = new FileInputStream(file);
							}else {
								file.delete();
							}
						}
					}
			
					if (fis == null) {
						if (this.deviceManager.keyMapFetcher != null) {
							((KeyMapRequest)this.deviceManager.keyMapFetcher).setDownloadListener(this.deviceManager);
							((KeyMapRequest)this.deviceManager.keyMapFetcher).setCheckListener(this.deviceManager);
							long current_time = System.currentTimeMillis();
							// A downloading flag older than ten minutes is reset. For example, a
							// lastCheckTime 11 minutes ago allows a new download, while one 5
							// minutes ago leaves the flag as it is.
							if (current_time - deviceManager.lastCheckTime > 10 * 60 * 1000) {
								deviceManager.downloading = false;
							}
							if( !deviceManager.downloading) {
								deviceManager.lastCheckTime = current_time;
								deviceManager.keyMapFetcher.downloadKeyMap();
							}
						}
						// Returning here skips the completion step, so no KeyMapLoadedTask is
						// posted. Once this thread ends, the isAlive check in loadKeyMap lets the
						// next load through.
						return;
					}
					BTInputHandler.loadControllerKeyMap(fis ,this.deviceManager);
					fis.close();
				} catch (IOException e) {
					// A read failure is only printed; the thread still goes on to report
					// completion.
					e.printStackTrace();
				}

				if (this.deviceManager.deviceList != null){
					GlobalLog.d("LOAD CONTROLLER MAP COMPLETE: " + " devicelist: " + deviceManager.deviceList.size() + " time: "
							+ this.deviceManager.time + " ver: " + deviceManager.version);
					ArrayList copy = new ArrayList();
					copy.addAll(this.deviceManager.deviceList);
				} else {
					GlobalLog.d("LOAD CONTROLLER MAP FAILED");
				}

				// Skipped when loadKeyMap has replaced this thread, leaving the notification to
				// the newer loader.
				if(this.running)
				{
					this.running = false;
					if (this.deviceManager.mHandler != null) {
						this.deviceManager.mHandler.post(new KeyMapLoadedTask(this));
					}	
					this.deviceManager.loadThread = null;

				}
			}
		}
	}

/*
 * Fills the state manager's standard and attached key maps from loaded tables on a background
 * thread. It holds the shared lock while writing. Missing maps are created with 256 slots set to
 * -1, and only slots that are still negative are filled, so values already set are kept.
 */
package com.brisato.lib.controller;

import java.util.Arrays;

final class KeymapLoader implements Runnable {

	private DeviceStateManager stateManager;
	
	KeymapLoader(DeviceStateManager stateManager) {
		this.stateManager = stateManager;
	}

	@Override
	public final void run() {
		int i[] = KeyMapUtils.loadStdKeyMap(stateManager.service.getContext());
		// A null standard table ends the run without creating or changing either map.
		if (i == null) {
			return;
		}
		synchronized (DeviceStateManager.lock) {
			int[ ] attach = KeyMapUtils.attachKeyMap;
			if(stateManager.standardKeyMap == null){
				stateManager.standardKeyMap = new int[256];
				Arrays.fill(stateManager.standardKeyMap, -1);
			}
			if(stateManager.attachKeyMap == null){
				stateManager.attachKeyMap = new int[256];
				Arrays.fill(stateManager.attachKeyMap, -1);
			}
			for (int j = 0; j < stateManager.standardKeyMap.length; j++) {
				if (stateManager.standardKeyMap[j] < 0 && i[j] >= 0) {
					stateManager.standardKeyMap[j] = i[j];
					GlobalLog.i((new StringBuilder()).append("ADD STD KEYMAP: ").append(j).append("->").append(stateManager.standardKeyMap[j]).toString());
				}
				// Attached slots follow the same fill rule, with the index bounded by the standard
				// map's length.
				if(stateManager.attachKeyMap!=null && j < stateManager.attachKeyMap.length){
					if(stateManager.attachKeyMap[j] < 0 && attach[j] >= 0){
						stateManager.attachKeyMap[j] = attach[j];
						GlobalLog.i((new StringBuilder()).append("ADD ATTACH KEYMAP: ").append(j).append("->").append(stateManager.attachKeyMap[j]).toString());
					}
				}
			}

			return;
		}
	}
}

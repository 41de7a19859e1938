package com.brisato.lib.controller;

import java.util.Arrays;

final class KeymapLoader implements Runnable {

	private DeviceManager2 roller;
	
	KeymapLoader(DeviceManager2 deviceManager2) {
		roller = deviceManager2;
	}

	/**
	 * Fills only unset (negative) slots of both 256-entry maps and keeps values already there.
	 * Nothing happens if the standard map fails to load. Both source arrays must hold at least 256
	 * entries.
	 */
	@Override
	public final void run() {
		int i[] = KeyMapUtils.loadStdKeyMap(roller.service.getContext());
		if (i == null) {
			return;
		}
		synchronized (DeviceManager2.lock) {
			int[ ] attach = KeyMapUtils.attachKeyMap;
			// Arrays are created once, with -1 marking an unmapped key.
			if(roller.standardKeyMap == null){
				roller.standardKeyMap = new int[256];
				Arrays.fill(roller.standardKeyMap, -1);
			}
			if(roller.attachKeyMap == null){
				roller.attachKeyMap = new int[256];
				Arrays.fill(roller.attachKeyMap, -1);
			}
			for (int j = 0; j < roller.standardKeyMap.length; j++) {
				if (roller.standardKeyMap[j] < 0 && i[j] >= 0) {
					roller.standardKeyMap[j] = i[j];
					GlobalLog.i((new StringBuilder()).append("ADD STD KEYMAP: ").append(j).append("->").append(roller.standardKeyMap[j]).toString());
				}
				if(roller.attachKeyMap!=null && j < roller.attachKeyMap.length){
					if(roller.attachKeyMap[j] < 0 && attach[j] >= 0){
						roller.attachKeyMap[j] = attach[j];
						GlobalLog.i((new StringBuilder()).append("ADD ATTACH KEYMAP: ").append(j).append("->").append(roller.attachKeyMap[j]).toString());
					}
				}
			}

			return;
		}
	}
}

/*
 * Orders devices by ascending state. With equal states, connected devices sort by ascending player
 * order and the others by connect time.
 */
package com.brisato.lib.controller;

import com.brisato.lib.BTDevice;

import java.util.Comparator;

final class StateComparator implements Comparator {

	StateComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		BTDevice btdevice = (BTDevice) obj;
		BTDevice btdevice1 = (BTDevice) obj1;
		if (btdevice.getState() != btdevice1.getState()) {
			return btdevice.getState() - btdevice1.getState();
		} else {
			if (btdevice.isConnected()) {
				return btdevice.getPlayerOrder() - btdevice1.getPlayerOrder();
			} else {
				// The arguments are reversed, so a larger connect time sorts first.
				return Long.compare(btdevice1.getConnectTime(), btdevice.getConnectTime());
			}
		}
	}
}

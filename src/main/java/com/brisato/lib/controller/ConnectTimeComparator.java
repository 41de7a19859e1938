/*
 * Orders devices by connect time: a device with a positive time sorts before one with zero or
 * negative, and otherwise the two times compare ascending.
 */
package com.brisato.lib.controller;

import com.brisato.lib.BTDevice;

import java.util.Comparator;

final class ConnectTimeComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		BTDevice btdevice = (BTDevice) obj;
		BTDevice btdevice1 = (BTDevice) obj1;
		if (btdevice.getConnectTime() <= 0L && btdevice1.getConnectTime() > 0L) {
			return 1;
		}
		if (btdevice.getConnectTime() > 0L && btdevice1.getConnectTime() <= 0L) {
			return -1;
		} else {
			return Long.compare(btdevice.getConnectTime(), btdevice1.getConnectTime());
		}
	}
}

/*
 * Loads the handler's default key map, then runs one device scan; does nothing without a service
 * and its context.
 */
package com.brisato.lib.controller;

final class DeviceInitTask implements Runnable {
	private InputDeviceHandler owner;

	DeviceInitTask(InputDeviceHandler handler) {
		owner = handler;
	}

	@Override
	public final void run() {
		if (owner.service == null || owner.service.getContext() == null) {
			return;
		}
		owner.loadKeyMap();
		owner.scanDevices();
	}
}

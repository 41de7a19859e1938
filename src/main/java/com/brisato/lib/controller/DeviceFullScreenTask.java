/*
 * Runs handleFullScreenMode on the service held by the DeviceStateTask that posted it.
 */
package com.brisato.lib.controller;

final class DeviceFullScreenTask implements Runnable {
	private DeviceStateTask owner;

	DeviceFullScreenTask(DeviceStateTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.service.handleFullScreenMode();
	}

}

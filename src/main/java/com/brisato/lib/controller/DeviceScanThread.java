/*
 * Polling loop used by the handler on older Android versions: while the service's device isn't
 * ready it waits ten seconds, otherwise it scans devices every five seconds, and it ends once the
 * handler's service is cleared.
 */
package com.brisato.lib.controller;

final class DeviceScanThread extends Thread {
	private InputDeviceHandler owner;

	DeviceScanThread(InputDeviceHandler handler) {
		owner = handler;
	}

	@Override
	public final void run() {
		while (true) {
			if (owner.service == null) {
				return;
			}

			if (!owner.service.deviceReady) {
				try {
					sleep(10000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			owner.scanDevices();
			try {
				sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

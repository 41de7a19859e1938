/*
 * Refreshes the key map and then the device list with refreshDevices(false, null), skipping
 * whichever manager the service has not created.
 */
package com.brisato.lib.controller;

final class RefreshTask implements Runnable{
	
	private ControllerServiceImpl service;

	RefreshTask(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if(service.keyMapManager != null) {
			service.keyMapManager.refreshKeyMap();
		}
		if(service.stateManager != null) {
			service.stateManager.refreshDevices(false, null);
		}
	}

}

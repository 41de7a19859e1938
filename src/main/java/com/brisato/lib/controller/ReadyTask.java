/*
 * Tells the service's ready listener, if one is set, that the controller service is ready, always
 * passing true.
 */
package com.brisato.lib.controller;

final class ReadyTask implements Runnable{
	private ControllerServiceImpl service;

	ReadyTask(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if(service.readyListener != null) {
			service.readyListener.onControllerServiceReady(true);
		}
	}

}

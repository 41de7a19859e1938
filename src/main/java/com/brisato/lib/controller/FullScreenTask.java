/*
 * Calls handleFullScreenMode on the service each time it runs.
 */
package com.brisato.lib.controller;

final class FullScreenTask implements Runnable{
	private ControllerServiceImpl service;

	FullScreenTask(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.handleFullScreenMode();
	}

}

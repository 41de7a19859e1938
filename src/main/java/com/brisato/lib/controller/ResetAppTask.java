/*
 * Calls resetCurrentApp on the service each time it runs.
 */
package com.brisato.lib.controller;

final class ResetAppTask implements Runnable{

	private ControllerServiceImpl service;

	ResetAppTask(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.resetCurrentApp();
	}

}

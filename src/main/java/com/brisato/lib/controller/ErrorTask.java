/*
 * Passes the stored message, taken from the constructor's event argument, to the service's error
 * listener when run, if one is set.
 */
package com.brisato.lib.controller;

public final class ErrorTask implements Runnable {
	private String message;
	private ControllerServiceImpl service;

	public ErrorTask(ControllerServiceImpl service, String event) {
		this.service = service;
		this.message = event;
	}
	
	@Override
	public final void run() {
		if(service.errorListener != null) {
			service.errorListener.onError(message);
		}
	}
}

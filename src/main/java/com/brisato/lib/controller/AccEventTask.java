/*
 * Delivers one accelerometer event to the service's listener while holding the shared accLock; a
 * null event or an unset listener makes the run do nothing.
 */
package com.brisato.lib.controller;

public final class AccEventTask implements Runnable {
	private AccEvent event;
	private ControllerServiceImpl service;

	public AccEventTask(ControllerServiceImpl service, AccEvent event) {
		this.service = service;
		if(event != null) {
			this.event = event;
		}
	}
	
	@Override
	public final void run() {
		synchronized (ControllerServiceImpl.accLock) {
			if(service.accListener != null && event != null) {
				service.accListener.onControllerAccEvent(event.getPlayerOrder(), event);
			}
		}
	}
}

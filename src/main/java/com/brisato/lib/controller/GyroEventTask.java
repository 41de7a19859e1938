/*
 * Delivers one gyro event to the service's gyro listener while holding gyroLock, passing the
 * event's player order; a null event or listener means nothing is sent.
 */
package com.brisato.lib.controller;

public final class GyroEventTask implements Runnable {
	private GyroEvent event;
	private ControllerServiceImpl service;

	public GyroEventTask(ControllerServiceImpl service, GyroEvent event) {
		this.service = service;
		if(event != null) {
			this.event = event;
		}
	}
	
	@Override
	public final void run() {
		synchronized (ControllerServiceImpl.gyroLock) {
			if(service.gyroListener != null && event != null) {
				service.gyroListener.onControllerGyroEvent(event.getPlayerOrder(), event);
			}
		}
	}
}

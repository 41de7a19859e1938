/*
 * Reports a device state change to the Bluetooth listener while holding
 * ControllerServiceImpl.lock, using a ControllerDevice built from the BTDevice at construction. It
 * then posts a DeviceFullScreenTask, which reads the package-visible service field, so full-screen
 * handling runs after the listener.
 */
package com.brisato.lib.controller;

import com.brisato.lib.BTDevice;

public final class DeviceStateTask implements Runnable{
	
	final ControllerServiceImpl service;
	private int order, state;
	private ControllerDevice controllerDevice;
	
	public DeviceStateTask(ControllerServiceImpl service, final int order, final int state, BTDevice btDevice) {
		 this.service = service;
		 this.order = order;
		 this.state = state;
		 this.controllerDevice = new ControllerDevice(btDevice);
	}
	
	
	public final void run() {
		synchronized (ControllerServiceImpl.lock) {
			if(service.btListener != null) {
				service.btListener.onControllerStateChanged(order, state, controllerDevice);
			} else {
				GlobalLog.d("EMPTY LISTENER");
			}
		}
		
		if(service.mHandler != null) {
			service.mHandler.post(new DeviceFullScreenTask(this));
		}
		
	}
}

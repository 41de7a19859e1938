/*
 * Passes the stored Bluetooth state value to the service's Bluetooth listener while holding
 * ControllerServiceImpl.lock; if no listener is set, nothing happens.
 */
package com.brisato.lib.controller;

public final class BluetoothStateTask implements Runnable {
	  private int state;
	  private ControllerServiceImpl service;
	  
	  public BluetoothStateTask(ControllerServiceImpl service, int state) {
	    this.service = service;
	    this.state = state;
	  }
	  
	  @Override
	  public final void run() {
		synchronized (ControllerServiceImpl.lock) {
		    if (this.service.btListener != null) {
		      this.service.btListener.onBluetoothStateChanged(this.state);
		    }
		}
	  }
}

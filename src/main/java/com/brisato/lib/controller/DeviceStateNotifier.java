/*
 * Handles one device state change for the service. For state 3 it reports the player as
 * disconnected and stops the acc, stick and continues-key managers for that player's order.
 * Listeners are not called here: a DeviceStateTask is posted to the handler instead, and only
 * while the service is active.
 */
package com.brisato.lib.controller;

import android.os.RemoteException;

import com.brisato.lib.BTDevice;

final class DeviceStateNotifier implements Runnable{

		private ControllerServiceImpl service;
		private int order, state;
		private BTDevice device;

		public DeviceStateNotifier(ControllerServiceImpl service, int order, int state, BTDevice device) {
			this.service = service;
			this.order = order;
			this.state = state;
			this.device = device;
		}

		@Override
		public final void run() {
			GlobalLog.d("NOTIFY DEVICE STATE: " + device.getDeviceName() 
					+ " state: " + device.getState());
			if(state == 3) {
				service.onPlayerDisconnected(device.getPlayerOrder());
				
				if(service.accSimManager != null) {
					service.accSimManager.stop(device.getPlayerOrder());
				}
				if(service.stickSimManager != null) {
					service.stickSimManager.stop(device.getPlayerOrder());
				}
				if(service.continuesKeyManager != null) {
					service.continuesKeyManager.stop(device.getPlayerOrder());
				}
				
			}
			
			// Runs for every state, not only state 3; a RemoteException from the binder is printed
			// and otherwise ignored.
			if(service.serviceBinder != null) { 
				try {
					service.serviceBinder.resetCurrentApp();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			if(service.mHandler != null && service.active) {
				if(device != null) {
					service.mHandler.post(new DeviceStateTask(service, order, state, device));
				}
			}
		}
	}

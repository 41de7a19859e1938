/*
 * Runs once the combination-check delay has passed for one queued key-down event. It counts how
 * many events are still pending for that device, then sends either this event as a single key or
 * the whole batch as a combination.
 */
package com.brisato.lib;

import android.os.Message;
import android.view.KeyEvent;

import java.util.List;
import java.util.Queue;

final class DelayedKeyEvent implements Runnable {
	
	private BTInputEventDispatcher owner;
	
	/**
	 * source key event.
	 */
	private KeyEvent keyEvent;
	
	public DelayedKeyEvent(BTInputEventDispatcher owner, KeyEvent event) {
		this.owner = owner;
		keyEvent = event;
	}
	
	public final KeyEvent getKeyEvent() {
		return keyEvent;
	}
	
	@Override
	public final void run() {
		if(keyEvent == null) {
			return;
		}
		
		int deviceId = keyEvent.getDeviceId();
		// Takes the device map lock before the queue lock, so both are held while the pending
		// snapshot is read and the queue is changed.
		synchronized(owner.deviceStates) {
			DeviceKeyState state = (DeviceKeyState) owner.deviceStates.get(deviceId);
			if(state != null) {
				KeyEvent[] ps = state.getPendingEvents();
				Queue queue = state.getPendingQueue();
				List keys = state.getCombKeys();
				synchronized(queue) {
					// Exactly one pending event means no other key on this device arrived within
					// the delay.
					if(ps.length == 1) {
						if(!owner.blockSingleKeys) {
							Message msg = new Message();
							msg.what = 2048;
							msg.obj = keyEvent;
							owner.eventDispatcher.sendMessage(msg);
						}
						
						queue.remove(this);
					} else if(ps.length > 1) {
						String o = "COMB: ";
						synchronized(keys) {
							keys.clear();
							for(KeyEvent event : ps) {
								o += event.getKeyCode() + ", ";
								keys.add(event.getKeyCode());
							}
						}
	
						state.setCombActive(false);
						queue.clear();
	
						CombKeyEvent cke = new CombKeyEvent(0, 
								                             ps[0].getEventTime(), 
								                             deviceId,
								                             ps);
	
						Message msg = new Message();
						msg.what = 2049;
						msg.obj = cke;
	
						owner.eventDispatcher.sendMessage(msg);
					}
				}
			}
		}
	}
}

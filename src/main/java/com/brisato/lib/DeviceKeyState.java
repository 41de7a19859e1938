/*
 * Tracks each device's key state for combination detection. enqueue holds each key-down in a
 * pending queue and schedules a DelayedKeyEvent. That runnable records the combination's key codes
 * and resets combActive. handleKeyUp turns the first release of a recorded key into one synthetic
 * up combination for all of them, and forwards other releases as single keys unless they are
 * blocked.
 */
package com.brisato.lib;

import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

final class DeviceKeyState {
	
	private BTInputEventDispatcher owner;
	
	/**
	 * pending events synchronized list, used to queue and clear the comb
	 * check events.
	 */
	private Queue pendingEvents;

	/**
	 * comb key instruction with key code added, used for inject up
	 * effect.
	 */
	private List combKeys;
	
	/**
	 * state if is in comb press mode, for proccess the event up.
	 */
	private boolean combActive;
	
	private DeviceKeyState(BTInputEventDispatcher bti) {
		owner = bti;
		pendingEvents = new LinkedList();
		combKeys = new ArrayList();
		combActive = false;
		
	}

	DeviceKeyState(BTInputEventDispatcher bti, byte unused) {
		this(bti);
	}
	
	/**
	 * Builds one synthetic ACTION_UP event for every recorded key code, each stamped with the
	 * current uptime and the device of the released key.
	 */
	private synchronized KeyEvent[] buildCombEvents(KeyEvent keyEvent) {
		long time = SystemClock.uptimeMillis();

		List<KeyEvent> list = new ArrayList<KeyEvent>();
		for(Integer integ : (List<Integer>) combKeys) {
			KeyEvent ev = new KeyEvent(time, time, 1, integ, 0, 0, keyEvent.getDeviceId(), 0, 2);
			list.add(ev);
		}

		return (KeyEvent[])list.toArray(new KeyEvent[list.size()]);
	}
	
	public final synchronized void setCombActive(boolean active) {
		combActive = active;
	}
	
	/**
	 * Returns a snapshot of the key events of the pending queue.
	 */
	public final KeyEvent[] getPendingEvents() {
		KeyEvent[] ret;
		// Copies the events while holding the queue lock, so callers can iterate the result
		// without holding it.
		synchronized (pendingEvents) {
			List<KeyEvent> list = new ArrayList<KeyEvent>();
			for (DelayedKeyEvent pendingEvent : (Queue<DelayedKeyEvent>) pendingEvents) {
				KeyEvent keyEvent = pendingEvent.getKeyEvent();
				list.add(keyEvent);
			}
			
			ret = list.toArray(new KeyEvent[list.size()]);
		}

		return ret;
	}

	/**
	 * Returns the live queue, not a copy, so callers lock on it before changing it.
	 */
	public final Queue getPendingQueue() {
		return pendingEvents;
	}
	
	public final synchronized void handleKeyUp(KeyEvent keyEvent) {
		if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
			
			synchronized(combKeys) {
				if(combKeys.contains(keyEvent.getKeyCode())) {
					// Only the first release sends the combined up event. For A+B, releasing A
					// sends ups for A and B. Releasing B then only removes B, because combActive
					// stays true until the next combination resets it.
					if(!combActive) {
						setCombActive(true);
			
						KeyEvent[] kes = buildCombEvents(keyEvent);
						
						CombKeyEvent cke = new CombKeyEvent(1, 
								                             keyEvent.getEventTime(), 
								                             keyEvent.getDeviceId(),
								                             kes);
						
						owner.eventDispatcher.sendCombKeyEvent(cke);
						
					}
			
					// Integer.valueOf makes List.remove drop the matching code rather than treat
					// it as an index.
					combKeys.remove(Integer.valueOf(keyEvent.getKeyCode()));
				} else if(!owner.blockSingleKeys) {
					owner.eventDispatcher.sendKeyEvent(keyEvent);
				}
			}
		}
	}
	
	public final List getCombKeys() {
		return combKeys;
	}
	
	public final synchronized void enqueue(KeyEvent event) {
		synchronized (pendingEvents) {
			DelayedKeyEvent delayedKeyEvent = new DelayedKeyEvent(owner, event);
			synchronized (pendingEvents) {
				pendingEvents.add(delayedKeyEvent);
			}
			// Each key-down gets its own delayed check, so events arriving within combCheckDelay
			// of each other are pending together when the first check runs.
			owner.handler.postDelayed(delayedKeyEvent, BTInputEventDispatcher.combCheckDelay);
		}
	}
}

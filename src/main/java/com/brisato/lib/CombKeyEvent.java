package com.brisato.lib;

import android.view.KeyEvent;

/**
 * Keys of one pad pressed together (action 0), or the release of such a set (action 1), as
 * DeviceKeyState and DelayedKeyEvent build it.
 */
public class CombKeyEvent {
	public final int action;
	public final long eventTime;
	public final int deviceId;
	public final KeyEvent[] keyEvents;

	public CombKeyEvent(int action, long eventTime, int deviceId, KeyEvent[] keyEvents) {
		this.action = action;
		this.eventTime = eventTime;
		this.deviceId = deviceId;
		this.keyEvents = keyEvents;
	}
}

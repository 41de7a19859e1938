/*
 * Stores a command number under "cmd" in the inherited bundle, either building a new bundle or
 * reading a received one. It also turns the stick fields into a MotionEvent.
 */
package com.brisato.lib.controller;

import android.os.Bundle;
import android.view.MotionEvent;

public final class ControlCommand extends ControllerBundle {

	public ControlCommand(int i) {
		super();
		data.putInt("cmd", i);
	}

	public ControlCommand(Bundle bundle) {
		super(bundle);
		// A missing or negative "cmd" marks the received bundle invalid.
		if (data.getInt("cmd", -1) < 0) {
			isValid = false;
		}
	}

	public final int getCommand() {
		if (data != null) {
			return data.getInt("cmd", -1);
		} else {
			return -1;
		}
	}

	public final MotionEvent getMotionEvent() {
		int i = data.getInt("device_id", -1);
		int j = data.getInt("stick_action", 3);
		float af[] = data.getFloatArray("stick_axis_value");
		return StickEvent.getMotionEvent(i, j, af);
	}
}

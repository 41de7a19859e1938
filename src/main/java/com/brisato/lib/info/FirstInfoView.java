package com.brisato.lib.info;

import android.view.InputDevice;

import com.brisato.lib.controller.InfoActivity;

/** Page 0: the gamepads connected now. */
public class FirstInfoView extends InfoView {
	public FirstInfoView(InfoActivity activity) {
		super(activity, "Gamepads");
	}

	@Override
	protected void refresh() {
		StringBuilder sb = new StringBuilder();
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device != null && (device.getSources() & (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)) != 0)
				sb.append(device.getName()).append('\n');
		}
		text.setText(sb.length() > 0 ? sb : "No gamepad is connected. Pair one in the Bluetooth settings.");
	}
}

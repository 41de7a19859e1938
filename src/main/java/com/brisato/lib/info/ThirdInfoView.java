package com.brisato.lib.info;

import com.brisato.lib.controller.InfoActivity;
import com.brisato.lib.utils.DeviceMapManager;

/** Page 2: whether the controller key map is here and whether the controller service runs. */
public class ThirdInfoView extends InfoView {
	public ThirdInfoView(InfoActivity activity) {
		super(activity, "Key maps");
	}

	@Override
	protected void refresh() {
		text.setText("Controller key map: " + (DeviceMapManager.keyMapFileExists(activity) ? "downloaded" : "built-in")
				+ "\nController service: " + (controllerService != null && controllerService.isServiceEnable() ? "connected" : "not connected"));
	}
}

package com.brisato.lib;

/** Owner of a BTInputHandler: hands it the listener that L1+R1 asks to close the app. */
public interface BTInputDeviceController {
	OnReqAppCloseListener getReqAppCloseListener();

	interface OnReqAppCloseListener {
		void onReqAppClose();
	}
}

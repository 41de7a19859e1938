package com.brisato.lib.utils;

/** Told when the cmd service connects (CmdServiceManager.setCallback). */
public interface CmdCallback {
	void onResult(Object source, boolean success);

	default void onConnectionChanged(CmdServiceManager manager, boolean connected) {
		onResult(manager, connected);
	}
}

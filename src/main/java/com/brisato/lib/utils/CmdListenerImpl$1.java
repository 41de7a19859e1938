package com.brisato.lib.utils;

import android.os.Bundle;

final class CmdListenerImpl$1 implements Runnable {

	private CmdListenerImpl listenerImpl;
	private final Bundle bundle;

	CmdListenerImpl$1(CmdListenerImpl listenerImpl, Bundle bundle) {
		this.listenerImpl = listenerImpl;
		this.bundle = bundle;
	}
	
	@Override
	public final void run() {
		// A null bundle is skipped, so the manager's onMessage always gets a message with non-null
		// data.
		if (this.bundle != null) {
			listenerImpl.manager.onMessage(new CmdMessage(this.bundle));
		}
	}
}

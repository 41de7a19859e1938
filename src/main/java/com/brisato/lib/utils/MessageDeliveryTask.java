/*
 * Posted by CmdListenerImpl so each incoming bundle reaches CmdServiceManager.onMessage as a
 * CmdMessage on the manager's handler. Null bundles are dropped.
 */
package com.brisato.lib.utils;

import android.os.Bundle;

final class MessageDeliveryTask implements Runnable {

	private CmdListenerImpl listenerImpl;
	private final Bundle bundle;

	MessageDeliveryTask(CmdListenerImpl listenerImpl, Bundle bundle) {
		this.listenerImpl = listenerImpl;
		this.bundle = bundle;
	}
	
	@Override
	public final void run() {
		if (this.bundle != null) {
			listenerImpl.manager.onMessage(new CmdMessage(this.bundle));
		}
	}
}

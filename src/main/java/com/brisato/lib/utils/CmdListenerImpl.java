/*
 * Passes messages pushed by the remote service onto the manager's handler. Messages are dropped
 * while no handler is set or bindRequested is false.
 */
package com.brisato.lib.utils;

import android.os.Bundle;

final class CmdListenerImpl extends CmdListenerStub {
	CmdServiceManager manager;
	CmdListenerImpl(CmdServiceManager managerIn) {
		this.manager = managerIn;
	}
	@Override
	public final void onMessage(Bundle bundle)
	{
		if (this.manager.mHandler != null && this.manager.bindRequested) {
			this.manager.mHandler.post(new MessageDeliveryTask(this, bundle));
		}
	}

	@Override
	public final String getPackage() {
		// Returns the empty string once the manager's context is null.
		return this.manager.mContext == null?"":this.manager.mContext.getPackageName();
	}
}

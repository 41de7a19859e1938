package com.brisato.lib.utils;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/** Client-side binder of the command channel: a message broadcast by the service goes to onMessage. */
public abstract class CmdListenerStub extends Binder implements BroadcastCallback {
	public abstract void onMessage(Bundle bundle);

	@Override
	public void onBroadcast(Bundle bundle) {
		onMessage(bundle);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}

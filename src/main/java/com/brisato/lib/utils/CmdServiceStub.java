package com.brisato.lib.utils;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of a CmdService. The service runs in the app's own process (CmdServiceManager binds no
 * other package), so the client gets this object itself through queryLocalInterface.
 */
public abstract class CmdServiceStub extends Binder implements ICmdService {
	static final String DESCRIPTOR = "com.brisato.lib.utils.ICmdService";

	public CmdServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static ICmdService asInterface(IBinder binder) {
		return binder == null ? null : (ICmdService) binder.queryLocalInterface(DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}

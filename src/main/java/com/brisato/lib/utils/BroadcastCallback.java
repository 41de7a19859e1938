package com.brisato.lib.utils;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** A client of a CmdService, held in its RemoteCallbackList; onBroadcast gets each message. */
public interface BroadcastCallback extends IInterface {
	String getPackage() throws RemoteException;

	void onBroadcast(Bundle bundle) throws RemoteException;
}

package com.brisato.lib.utils;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The command channel between PkgCommandClient/CmdServiceManager and a CmdService. */
public interface ICmdService extends IInterface {
	Bundle sendCommand(int commandId, Bundle params) throws RemoteException;

	Bundle[] sendCommands(int commandId, Bundle params) throws RemoteException;

	Bundle[] getBundles(int cmd) throws RemoteException;

	Bundle queryData(int key, long param) throws RemoteException;

	void register(BroadcastCallback listener) throws RemoteException;

	void unregister(BroadcastCallback listener) throws RemoteException;

	boolean hasCapability(String cmd) throws RemoteException;

	void sendMessage(Bundle bundle) throws RemoteException;
}

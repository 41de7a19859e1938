/*
 * Drives CmdServiceManager's binding lifecycle. On connect it wraps the binder as the service
 * interface, registers the manager's listener, sets connected and notifies the callback. On
 * disconnect it clears connection, service and connected, so later sends return their failure
 * values.
 */
package com.brisato.lib.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class CmdConnection implements ServiceConnection {

    private CmdServiceManager manager;
	
    CmdConnection(CmdServiceManager managerIn) {
        this.manager = managerIn;
    }
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // If asInterface yields null, registration and the callback are skipped below, but
        // connected is still set to true.
        this.manager.service = CmdServiceStub.asInterface(binder);
        if(this.manager.service != null){
            try{
                this.manager.service.register(this.manager.listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.manager.connected = true;
        if(this.manager.service != null && this.manager.callback!=null ) this.manager.callback.onConnectionChanged(this.manager, true);
    }
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.manager.connection = null;
        this.manager.service = null;
        this.manager.connected = false;
    }
}

/*
 * Client side of the command service. bindService finds the service answering serviceAction inside
 * this app's own package and binds to it through a new CmdConnection, which fills in service and
 * connected. sendCommand, sendCommands and sendMessage forward to the service and return null or
 * false when it is absent or the remote call throws. unbindService unregisters the listener and
 * unbinds. Incoming messages reach onMessage on the given handler, which subclasses override.
 */
package com.brisato.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.List;

public  class CmdServiceManager {
    static {
        new Object();
    }
    /**
     * Set by CmdConnection on connect. onServiceDisconnected clears it; unbindService does not.
     */
    protected boolean connected;
    protected CmdCallback callback;
    protected ServiceConnection connection = null;
    protected Context mContext;
    protected ICmdService service;
    /**
     * Created once at construction and passed to both register and unregister, so the same object
     * is removed that was added.
     */
    protected BroadcastCallback listener = new CmdListenerImpl(this);
    protected String TAG = "CmdServiceManager";
    protected Handler mHandler;
    public String serviceAction = "com.brisato.manager.cmd.service";
    /**
     * Read by CmdListenerImpl to decide whether to deliver incoming messages.
     */
    protected boolean bindRequested = false;

    public CmdServiceManager(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
    }

    public final Bundle sendCommand(int commandId, Bundle data){
        if(this.service != null)
        {
            try{
                return this.service.sendCommand(commandId, data);
            } catch(RemoteException ex){
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public final void setCallback(CmdCallback callbackIn) {
        this.callback = callbackIn;
    }

    public final Bundle[] sendCommands(int commandId, Bundle data){
		if(service != null)
		{
			try{
				Bundle[] bundles = service.sendCommands(commandId, data);
				return bundles;
			} catch(RemoteException ex) { ex.printStackTrace();
			return null;
			}
		}
		return null;
	}

    public final boolean bindService() {
        // Set before any lookup, so it stays true even when no service is found and false is
        // returned.
        this.bindRequested = true;
        Intent intent = new Intent(this.serviceAction);
        intent.putExtra("packageName", this.mContext.getPackageName());
        // Only a service in this app's own package is accepted. The first match in the resolved
        // list wins, and services answering the action from other packages are ignored.
        List<ResolveInfo> list = this.mContext.getPackageManager().queryIntentServices(new Intent(serviceAction), 0);
        if (list!=null && list.size()!=0)
        {
            ServiceInfo serviceInfo = null;
            for (ResolveInfo info : list){
                if (info.serviceInfo.packageName.equals(mContext.getPackageName())){
                    serviceInfo = info.serviceInfo;
                    break;
                }
            }
            if(serviceInfo != null) {
                intent.setComponent(new ComponentName(serviceInfo.applicationInfo.packageName, serviceInfo.name));
                if(this.mContext != null) {
                    // An existing connection is torn down first, which also unregisters the
                    // listener from the old service.
                    if(this.connection != null) this.unbindService();
                    this.connection = new CmdConnection(this);
                    boolean bound = this.mContext.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                    // A failed bind discards the connection, so isServiceEnable reports false and
                    // unbindService skips the unbind call.
                    if(!bound) this.connection = null;
                    return bound;
                } else {
                   return false;
                }
            }
            return false;
        }
        return false;
    }
    public final void unbindService() {
        if(this.mContext != null && this.connection != null){
            if(this.service != null && this.listener != null) {
                try {
                    this.service.unregister(this.listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // service is not cleared here, but isServiceEnable still turns false because
            // connection is nulled below.
            this.mContext.unbindService(this.connection);
        }
        this.connection = null;
        this.bindRequested = false;
    }
    public final boolean isServiceEnable() {
        return (this.service != null && this.connection != null);
    }
    public final boolean sendMessage(CmdMessage message) {
        if(this.service != null)
        {
            try {
                // Sends the message's backing bundle as it is; a message built from a null bundle
                // sends null data.
                this.service.sendMessage(message.data);
                return true;
            } catch(RemoteException ex) {
                ex.printStackTrace();
            }}
        return false;
    }
    /**
     * Called on the manager's handler through MessageDeliveryTask; it does nothing unless
     * overridden.
     */
    protected void onMessage(CmdMessage message) {}
}

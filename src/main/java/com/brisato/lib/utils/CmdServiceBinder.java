/*
 * Service-side binder that the client reaches as ICmdService. register and unregister add or
 * remove listeners in the owning CmdService's callback list. sendMessage posts each bundle in a
 * CommandDeliveryTask, so CmdService.onCommand runs on the service's handler.
 */
package com.brisato.lib.utils;

import android.os.Bundle;

public class CmdServiceBinder extends CmdServiceStub {

	CmdService cmdService;

	public CmdServiceBinder(CmdService service) {
		this.cmdService = service;
	}

	@Override
	public Bundle sendCommand(int commandId, Bundle params){
		return null;
	}
	@Override
	public Bundle[] sendCommands(int commandId, Bundle params){
		return null;
	}
	
	@Override
	public Bundle[] getBundles(int cmd){
		return null;
	}

	@Override
	public Bundle queryData(int key, long param){
		return null;
	}

	@Override
	public void register(BroadcastCallback listener)
	{
		this.cmdService.callbacks.register(listener);
	}
	
	@Override
	public final void unregister(BroadcastCallback listener)
	{
		this.cmdService.callbacks.unregister(listener);

	}

	@Override
	public final boolean hasCapability(String cmd)
	{	return false;	}

	@Override
	public void sendMessage(Bundle bundle) {
		if(this.cmdService.mHandler != null)
		{
			// With no handler, the bundle is silently dropped.
			this.cmdService.mHandler.post(new CommandDeliveryTask(this, bundle));
		}
	}
}

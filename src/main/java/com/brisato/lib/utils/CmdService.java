/*
 * Android bound-service base that returns a CmdServiceBinder from onBind and broadcasts
 * CmdMessages to registered remote callbacks away from the main thread. onCreate starts a
 * HandlerThread worker; dispatchToClients wraps a message in a BroadcastTask and posts it there;
 * onDestroy kills the callback list and stops the worker. onCommand is an empty hook for
 * subclasses.
 */
package com.brisato.lib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;

public class CmdService extends Service {
	/**
	 * Shared with BroadcastTask, which locks on it and iterates it.
	 */
	protected RemoteCallbackList callbacks;
	private HandlerThread workThread;
	private Handler workHandler;
	private CmdServiceBinder binder;
	Handler mHandler;

	public CmdService() {
	callbacks = new RemoteCallbackList();
	workThread = null;
	binder = new CmdServiceBinder(this);
	mHandler = new Handler();
	}

	public IBinder onBind(Intent intent) {
	return this.binder;
	}

	protected void onCommand(CmdMessage message) {
	}

	public void onCreate() {
	super.onCreate();
	this.workThread = new HandlerThread("cmd-msg-"
	+ getClass().getName());
	this.workThread.start();
	this.workHandler = new Handler(this.workThread
	.getLooper());
	}

	public void onDestroy() {
	super.onDestroy();
	// kill() unregisters every callback, so later broadcasts reach nobody.
	this.callbacks.kill();
	if ((this.workThread != null)
	&& (this.workHandler != null)) {
	this.workThread.quit();
	this.workHandler = null;
	this.workThread = null;
	}
	}

	// hands the message to every registered callback on the worker thread
	protected final void dispatchToClients(CmdMessage msg) {
	if (msg != null) {
	BroadcastTask broadcastTask = new BroadcastTask(this);
	broadcastTask.message = msg;
	// Before onCreate or after onDestroy workHandler is null, and the message is dropped without
	// notice.
	if (this.workHandler != null)
	this.workHandler.post(broadcastTask);
	}
	}
}

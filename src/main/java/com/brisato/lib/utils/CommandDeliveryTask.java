/*
 * Runs on the service handler. It wraps the posted bundle in a CmdMessage for
 * CmdService.onCommand, and a null bundle arrives as id -1 with null data.
 */
package com.brisato.lib.utils;

import android.os.Bundle;

	final class CommandDeliveryTask implements Runnable {

		private CmdServiceBinder binder;
		private final Bundle bundle;
	
		CommandDeliveryTask(CmdServiceBinder binder, Bundle bundle){
			this.binder = binder;
			this.bundle = bundle;
		}
		
		@Override
		public final void run() {
			binder.cmdService.onCommand(new CmdMessage(this.bundle));
		}
	}

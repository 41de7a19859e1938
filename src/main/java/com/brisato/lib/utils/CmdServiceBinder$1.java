package com.brisato.lib.utils;

import android.os.Bundle;

	final class CmdServiceBinder$1 implements Runnable {

		private CmdServiceBinder binder;
		private final Bundle bundle;
	
		CmdServiceBinder$1(CmdServiceBinder binder, Bundle bundle){
			this.binder = binder;
			this.bundle = bundle;
		}
		
		@Override
		public final void run() {
			// Unlike the client side, a null bundle is still passed on, as a CmdMessage with id -1
			// and null data.
			binder.cmdService.onCommand(new CmdMessage(this.bundle));
		}
	}

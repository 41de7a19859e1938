/*
 * Broadcast receiver that opens the device manager UI when the intent's data string exactly equals
 * either of two fixed package strings, and only while the service has a context. Other packages
 * are ignored, and a ControllerServiceException from the UI call is printed.
 */
package com.brisato.lib.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class PackageInstallReceiver extends BroadcastReceiver {
		
		private ControllerServiceImpl service;

		PackageInstallReceiver(ControllerServiceImpl service) {
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(service.mContext != null) {
				String data = intent.getDataString();
				GlobalLog.e(data);
				if(TextUtils.equals(data, "package:com.brisato") || TextUtils.equals(data, "package:com.brisato.play")) {
					try {
						service.showDeviceManagerUI(service.mContext, null);
					} catch (ControllerServiceException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		
	}

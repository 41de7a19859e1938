/*
 * Records one resolved service: its package and service names, its binder, listener and connection
 * details, and its role. getBundle adds the names, connection state and role to the inherited
 * bundle before returning it.
 */
package com.brisato.lib.controller;

import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

final class ServiceUnit extends ControllerBundle
{
	String packageName;
	String serviceName;
	boolean officialService = false;
	ServiceConnection connection = null;
	IBluexService service;
	int connState = 0;
	int versionCode;
	boolean connecting = false;
	ControllerServiceState state = null;
	int role = 0;
	 ResolveInfo resolveInfo;
	IBluexListener listener;

	public final Bundle getBundle()
	{
		Bundle bundle = super.getBundleData();
		bundle.putString("packagename", packageName);
		bundle.putString("servicename", serviceName);
		bundle.putInt("connstate", connState);
		bundle.putInt("role", role);
		return data;
	}
	
	public ServiceUnit(String serviceName, ResolveInfo info)
	{
		// With a null info the constructor returns at once, leaving serviceName, packageName and
		// resolveInfo null.
		if(info == null)
			return;
		
		this.serviceName = serviceName;
		// The package name is taken from the resolved service info, not passed in, so it always
		// matches resolveInfo.
		this.packageName = info.serviceInfo.packageName;
		this.resolveInfo = info;
	}

	@Override
	public final String toString() {
		return "ServiceUnit [packageName=" + packageName + ", serviceName="
				+ serviceName + ", isOfficalService=" + officialService
				+ ", connState=" + connState + ", versionCode=" + versionCode
				+ "]";
	}
}

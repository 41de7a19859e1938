/*
 * Background thread that sets up the service's context-dependent parts while holding initLock, so
 * initialisations run one at a time. With a context it creates the service unit manager and binder
 * if absent, loads key maps, initialises the state manager, and adds a DoubleBackExit for Activity
 * contexts and PackageUtils when missing. It then runs onInitContext followed by afterInitContext
 * before initializing is cleared.
 */
package com.brisato.lib.controller;

import android.app.Activity;

final class InitThread extends Thread{
	private ControllerServiceImpl service;

	InitThread(ControllerServiceImpl service, String name) {
		super(name);
		this.service = service;
	}

    @Override
    public final void run() {
        synchronized (ControllerServiceImpl.initLock) {
    	    service.initializing = true;
    		if(service.mContext != null) {
        		if(service.serviceUnitManager == null) {
        			service.serviceUnitManager = new ServiceUnitManager(service.mContext, service.delegate);
        			service.serviceBinder = service.serviceUnitManager.getServiceBinder();
        		}
    			if(service.keyMapManager != null) {
    				service.keyMapManager.loadKeyMap();
    			}
    			if(service.stateManager != null) {
    				service.stateManager.init();
    			}
    			
    			if(service.mContext instanceof Activity && service.activityKeyHandler == null) {
    				service.activityKeyHandler = new DoubleBackExit(service, (Activity) service.mContext);
    			}
    			
    			if(service.packageUtils == null) {
    				service.packageUtils = new PackageUtils(service.mContext, service);
    			}
    			
    			service.onInitContext();
    			
    			service.afterInitContext();

    			service.infoActivityStarted = InfoActivity.isStart;
    			GlobalLog.d("init from context: " + service.mContext.toString());
    			service.initializing = false;
    		}
    		
    		// a registration requested while initializing is done now
    		if(service.registerPending) {
    			service.refreshServices(false);
    			// Services are refreshed before registering; a ControllerServiceException is
    			// printed and registration is not retried here.
    			try {
    				service.register();
    			} catch (ControllerServiceException e) {
    				e.printStackTrace();
    			}
    		}
        }
	}
}

/*
 * Reacts to a successful command result by notifying packageUtils, showing the recommend image
 * when one exists and a context is set, then refreshing the key map. Failed results do nothing,
 * and the cmd object is never read.
 */
package com.brisato.lib.controller;

import com.brisato.lib.utils.CmdCallback;

final class ServiceCmdCallback implements CmdCallback{
	
	private ControllerServiceImpl service;

	ServiceCmdCallback(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void onResult(Object cmd, boolean success) {
		if(success) {
			if(service.packageUtils != null) {
				service.packageUtils.onCommandSuccess();
			}
			
			if(service.recommendView != null && service.mContext != null) {
				if(service.recommendView.isExistRecomdImg()) {
					service.recommendView.showRecomdImg();
				}
			}
			
			if(service.keyMapManager != null) {
				service.keyMapManager.refreshKeyMap();
			}
		}
	}

}

/*
 * Thread that calls refreshPackages on the service's packageUtils, away from the caller's thread;
 * skipped when packageUtils is null.
 */
package com.brisato.lib.controller;

final class DelegateRefreshThread extends Thread {
	private ControllerDelegate owner;

	DelegateRefreshThread(ControllerDelegate delegate) {
		this.owner = delegate;
	}

	@Override
	public final void run() {
		if(owner.service.packageUtils != null) {
			owner.service.packageUtils.refreshPackages();
		}
	}

}

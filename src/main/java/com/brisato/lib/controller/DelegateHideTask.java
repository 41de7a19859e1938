/*
 * Calls setVisible(false) on the service's packageUtils, reached through the ControllerDelegate;
 * nothing happens when packageUtils is null.
 */
package com.brisato.lib.controller;

final class DelegateHideTask implements Runnable {
	private ControllerDelegate owner;

	DelegateHideTask(ControllerDelegate delegate) {
		this.owner = delegate;
	}

	@Override
	public final void run() {
		if(owner.service.packageUtils != null) {
			owner.service.packageUtils.setVisible(false);
		}
	}
}

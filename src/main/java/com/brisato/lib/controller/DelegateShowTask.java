/*
 * Calls setVisible(true) on the service's packageUtils, reached through the ControllerDelegate;
 * nothing happens when packageUtils is null.
 */
package com.brisato.lib.controller;

final class DelegateShowTask implements Runnable {
	private ControllerDelegate owner;

	DelegateShowTask(ControllerDelegate delegate) {
		this.owner = delegate;
	}

	@Override
	public final void run() {
		if(owner.service.packageUtils != null) {
			owner.service.packageUtils.setVisible(true);
		}
	}
}

/*
 * Calls the service's handleFullScreenMode, reached through the given ControllerDelegate, each
 * time it runs.
 */
package com.brisato.lib.controller;

final class DelegateFullScreenTask implements Runnable {

	private ControllerDelegate owner;

	DelegateFullScreenTask(ControllerDelegate owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.service.handleFullScreenMode();
	}
}

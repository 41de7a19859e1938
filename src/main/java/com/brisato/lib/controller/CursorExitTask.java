/*
 * Runs on the service handler after a hide and calls the controller's exit.
 */
package com.brisato.lib.controller;

final class CursorExitTask implements Runnable {
	private CursorHideTask task;

	CursorExitTask(CursorHideTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.exit();
	}
};

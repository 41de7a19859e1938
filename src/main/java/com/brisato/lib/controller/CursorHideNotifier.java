/*
 * Tells the service, on its handler, whether a cursor still shows, and the mode, after hiding.
 */
package com.brisato.lib.controller;

final class CursorHideNotifier implements Runnable {
	private CursorHideTask task;

	CursorHideNotifier(CursorHideTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.service.notifyCursorShow(task.owner.isCursorShow(), task.owner.mode);
	}
};

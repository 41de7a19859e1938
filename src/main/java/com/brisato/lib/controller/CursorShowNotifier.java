/*
 * Tells the service, on its handler, whether the add left a cursor showing, and the mode.
 */
package com.brisato.lib.controller;

final class CursorShowNotifier implements Runnable {
	private CursorAddTask task;

	CursorShowNotifier(CursorAddTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.service.notifyCursorShow(task.owner.isCursorShow(), task.owner.mode);
	}
};

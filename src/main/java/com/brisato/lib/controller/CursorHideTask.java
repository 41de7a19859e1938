/*
 * Removes both cursor views on the cursor thread under the shared lock, ignoring removal errors,
 * then stops repeating moves and pending hides. When displayAtPrePos is set, it saves the left
 * cursor's last position as the origin for the next add. It then posts a hide notice to the
 * service handler, plus the exit task when the controller has exited or the service is closed.
 */
package com.brisato.lib.controller;

final class CursorHideTask implements Runnable {
	final CursorController owner;

	CursorHideTask(CursorController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (CursorController.lock) {
			if (owner.windowManager != null && owner.cursorView != null) {
				GlobalLog.d("REMOVE CURSOR1: " + owner.cursorView);
				try {
					owner.windowManager.removeView(owner.cursorView);
				} catch (Exception e) {
				};
				owner.cursorView = null;
			}
			if (owner.windowManager != null && owner.mirrorView != null) {
				GlobalLog.d("REMOVE CURSOR2: " + owner.mirrorView);
				try {
					owner.windowManager.removeView(owner.mirrorView);
				} catch (Exception e) {
				};
				owner.mirrorView = null;
			}
			owner.handler.removeMessages(0);
			owner.handler.removeMessages(255);
			if (owner.layoutParams != null && owner.displayAtPrePos) {
				owner.originX = owner.layoutParams.x;
				owner.originY = owner.layoutParams.y;
			}
			if (owner.service != null && owner.service.getHandler() != null && !owner.service.isClose()) {
				owner.service.getHandler().post(new CursorHideNotifier(this));
			}
			if (owner.service != null && owner.service.getHandler() != null 
					&& (owner.exited || owner.service.isClose())) {
				owner.service.getHandler().post(new CursorExitTask(this));
			}
		}
	}
};

/*
 * Handler on the given looper that forwards queued ControllerKeyEvents to the dispatcher's
 * sendSingleKey. A message is dropped when its player has no tracker, the tracker is disabled, or
 * the payload is not a ControllerKeyEvent.
 */
package com.brisato.lib.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 事件处理器
 *
 */
final class KeyEventHandler extends Handler {
	private CombKeyDispatcher owner;
	
	/**
	 * 初始化实例
	 */
	public KeyEventHandler(CombKeyDispatcher owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The player index is encoded in thousands of msg.what; for example, what 2005 gives
		// player 2.
		int playerIndex = msg.what/1000;
		KeyStateTracker keyState = (KeyStateTracker) owner.keyStates.get(playerIndex);
		if (keyState == null)
			return;
		if (keyState.isEnable()) {
			Object obj = msg.obj;
			if (obj != null && obj instanceof ControllerKeyEvent) {
				ControllerKeyEvent event = (ControllerKeyEvent) obj;
				owner.sendSingleKey(event);
			}
		}
	}
}

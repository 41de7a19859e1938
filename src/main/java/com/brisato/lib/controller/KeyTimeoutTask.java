/*
 * Runnable that holds the lock on the dispatcher's keyStates map and asks each non-null player
 * tracker to check its key timeouts.
 */
package com.brisato.lib.controller;

/**
 * 检查各玩家按键状态的任务
 *
 */
final class KeyTimeoutTask implements Runnable {
	
	/**
	 * 调用者对象
	 */
	private CombKeyDispatcher owner;
	
	KeyTimeoutTask(CombKeyDispatcher owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		synchronized (owner.keyStates) {
			for (int i = 0; i < owner.keyStates.size(); i++) {
				KeyStateTracker keyState = (KeyStateTracker) owner.keyStates.valueAt(i);
				if (keyState != null) {
					keyState.checkKeyTimeouts();
				}
			}
		}
		
	}
}

/*
 * Runnable that delivers one combination-key event to every non-null listener in the dispatcher's
 * combKeyListeners. The action, token, player index and key are fixed when the notifier is built.
 * Action 0 calls onCombKeyEventStart, and any other action calls onCombKeyEventOver.
 */
package com.brisato.lib.controller;

import java.util.List;

/**
 * 组合键通知器
 *
 */
final class CombKeyEventNotifier implements Runnable {
	
	/**
	 * 调用者对象
	 */
	private CombKeyDispatcher owner;
	
	private int action;
	private String token;
	private int playerIndex;
	private CombKeyService.CombKey combKey;
	
	public CombKeyEventNotifier(CombKeyDispatcher owner, int action, String token, int playerIndex, CombKeyService.CombKey combKey)
	{
		this.owner = owner;
		this.action = action;
		this.token = token;
		this.playerIndex = playerIndex;
		this.combKey = combKey;
	}

	@Override
	public final void run() {
		// With a null listener list, running the task does nothing.
		if (owner.combKeyListeners != null) {
			for (CombKeyService.OnCombKeyListener listener : (List<CombKeyService.OnCombKeyListener>) owner.combKeyListeners) {
				if (listener != null) {
					if (action == 0) {
						listener.onCombKeyEventStart(token, playerIndex, combKey);
					}
					else {
						listener.onCombKeyEventOver(token, playerIndex, combKey);
					}
				}
			}
		}
		
	}

}

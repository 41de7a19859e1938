package com.brisato.lib.controller;

import java.util.List;

/** What a KeyStateTracker asks of its owner: the combinations, and where single and combination keys go. */
interface ICombKeyManager {
	/** The combinations that hold the key. */
	List<CombKeyService.CombKey> getCombKeyList(int keyCode);

	/** Drops the player's single key still waiting (sendDelayedSingleKey). */
	void cancelSingleKey(int playerOrder, int keyCode);

	/** action 0: the combination is held; any other: it is over. */
	void sendCombKey(int playerOrder, int action, CombKeyService.CombKey combKey);

	void sendDelayedSingleKey(ControllerKeyEvent event);

	void sendSingleKey(ControllerKeyEvent event);
}

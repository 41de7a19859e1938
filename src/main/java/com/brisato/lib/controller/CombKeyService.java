package com.brisato.lib.controller;

/**
 * Key combinations a game watches (ControllerService.getCombKeyService); a CombKey is also the
 * START+A that asks the service for a touch map (TouchGameManager).
 */
public interface CombKeyService {

	public static final class CombKey {
		public final String token;
		private final int[] keys;

		public CombKey(String token, int... keys) {
			this.token = token;
			this.keys = keys;
		}

		public int[] getCombKeys() {
			return keys;
		}

		/** The keys' bits in ControllerStateTracker's key mask, ORed. */
		public int getCombKeyMask() {
			int mask = 0;
			for (int key : keys) {
				int index = ControllerStateTracker.keyIndexMap.get(key, -1);
				if (index >= 0) mask |= (int) ControllerStateTracker.keyBitMasks[index];
			}
			return mask;
		}
	}

	/** Hears a player's combination when all its keys are held (start) and when one is let go (over). */
	interface OnCombKeyListener {
		void onCombKeyEventStart(String token, int playerOrder, CombKey combKey);

		void onCombKeyEventOver(String token, int playerOrder, CombKey combKey);
	}

	/** From the first combination on, each player's keys reach the key listener through its KeyStateTracker. */
	void addCombKey(CombKey combKey);

	void addCombKeyListener(OnCombKeyListener listener);
}

package com.brisato.lib.controller;

/** Key combinations the SDK watches, e.g. START+A that asks the service for a touch map. */
public final class CombKeyService {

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
}

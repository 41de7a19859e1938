package com.brisato.lib.utils;

	/**
	 * Delivers onKeyMapLoaded on the manager's handler thread instead of the load thread.
	 */
	final class KeyMapLoadThread$1 implements Runnable {

		private KeyMapLoadThread loader;

		KeyMapLoadThread$1(KeyMapLoadThread keyMapLoadThread) {
			this.loader = keyMapLoadThread;
		}

		@Override
		public final void run() {
			if (this.loader.deviceManager.listener != null) {
				this.loader.deviceManager.listener.onKeyMapLoaded();
			}
		}
	}

/*
 * Posted by KeyMapLoadThread so the manager's listener runs on the handler thread. The listener is
 * read when this runs, not when it is posted.
 */
package com.brisato.lib.utils;

	final class KeyMapLoadedTask implements Runnable {

		private KeyMapLoadThread loader;

		KeyMapLoadedTask(KeyMapLoadThread keyMapLoadThread) {
			this.loader = keyMapLoadThread;
		}

		@Override
		public final void run() {
			if (this.loader.deviceManager.listener != null) {
				this.loader.deviceManager.listener.onKeyMapLoaded();
			}
		}
	}

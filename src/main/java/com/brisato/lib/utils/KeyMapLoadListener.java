/*
 * Notified on the handler once the key map device data is ready.
 */
package com.brisato.lib.utils;

public interface KeyMapLoadListener {
	 abstract void onKeyMapLoaded();
}

package com.brisato.lib.utils;

/** The SDK's settings a game may change before it registers. */
public final class SdkSettings {
	private static final SdkSettings instance = new SdkSettings();

	/** SELECT twice exits the game (DoubleBackExit). */
	public boolean backExitEnabled = true;
	/**
	 * Base URL of the key-map and push server, ending with '/', e.g. "http://127.0.0.1:8080/".
	 * While it is null no request is made and each download reports failure.
	 */
	public String serverUrl;

	public static SdkSettings getInstance() {
		return instance;
	}
}

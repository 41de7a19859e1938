package com.yc.framework.core;

import java.util.ArrayList;

/**
 * Hooks into an optional host platform. None is present here: isSupported is false, so no
 * callback is added; shutdown drops any that were.
 */
public final class PlatformHelper {

	private static final ArrayList<Object> callbacks = new ArrayList<Object>();

	private PlatformHelper() {
	}

	public static boolean isSupported() {
		return false;
	}

	public static void addCallback(Object callback) {
		callbacks.add(callback);
	}

	public static void shutdown() {
		callbacks.clear();
	}
}

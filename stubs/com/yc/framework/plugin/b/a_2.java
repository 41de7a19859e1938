package com.yc.framework.plugin.b;

/**
 * Stand-in for the framework plug-in's hook that Hero calls on each critical hit. The plug-in
 * is not available; the stand-in takes the call and does nothing.
 */
public final class a_2 {
	public static void c() {
	}
}

/*
 * Keeps a private Vector of PluginFeature objects, created empty in a static initializer.
 * loadFeatures, which onActivityResult calls, walks the list without acting on its elements.
 * destroyFeatures, which safeExit calls, logs each feature's name.
 */
package com.yc.framework.core;

import android.util.Log;

import java.util.Enumeration;
import java.util.Vector;

public final class FeatureManager {

	private static Vector features; 

	static {
		features = new Vector();
	}

	public static void loadFeatures() {
		if (!features.isEmpty()) {
			Enumeration en = features.elements();
			while (en.hasMoreElements()) {
				en.nextElement();
			}
		}
	}

	// called by framework
	protected static void destroyFeatures() {
		if (!features.isEmpty()) {
			Enumeration en = features.elements();
			while (en.hasMoreElements()) {
				// Every element must be a PluginFeature, or this cast throws ClassCastException.
				com.yc.framework.plugin.PluginFeature f = (com.yc.framework.plugin.PluginFeature) en.nextElement();
				Log.d("FeatureManager", f.getName() + " has destroyed.");
			}
		}
	}
}

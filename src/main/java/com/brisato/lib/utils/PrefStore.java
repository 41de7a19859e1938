package com.brisato.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file shared by the app's processes. */
public class PrefStore {
	private final SharedPreferences prefs;

	public PrefStore(Context context, String name) {
		this.prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}
}

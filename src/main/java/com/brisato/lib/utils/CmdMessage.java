/*
 * Wraps a Bundle as a command message whose id is kept under the "cmd" key. The typed getters and
 * setters return sentinel values or do nothing when the message was built from a null bundle.
 */
package com.brisato.lib.utils;

import android.os.Bundle;

public final class CmdMessage {
	private int cmdId = -1;
	
	public Bundle data;

	public CmdMessage(int id)
	{
		this.cmdId = id;
		this.data = new Bundle();
		this.data.putInt("cmd", id);
	}

	/**
	 * Keeps the given bundle itself rather than a copy, so later puts also change the caller's
	 * bundle.
	 */
	public CmdMessage(Bundle bundle) {
		if(bundle == null) {
			this.cmdId = -1;
			this.data = null;
		} else{
			// A bundle without a "cmd" entry gives id 0, not -1.
			this.cmdId = bundle.getInt("cmd");
			this.data = bundle;
		}
	}

	public final Bundle getDataBundle() {
		if(this.data != null) return this.data.getBundle("data_bundle");
		return null;
	}

	public final int getCmdId() {
		return this.cmdId;
	}

	public final int getInt(String key) {
		if(this.data != null) {
			// A missing key returns -2 and a null bundle returns -3, so callers can tell the two
			// apart. getLong has no such split and returns 0 for a missing key.
			return this.data.getInt(key, -2);
		}
		return -3;
	}

	public final long getLong(String key) {
		if(this.data != null)
			return this.data.getLong(key);
		return -1L;
	}

	public final String getString(String key) {
		if(this.data != null) {
			return this.data.getString(key);
		}
		return null;
	}

	public final void putInt(String key, int value) {
		if(this.data != null) this.data.putInt(key, value);
	}

	public final void putLong(String key, long value) {
		if(this.data != null) this.data.putLong(key, value);
	}

	public final void putString(String key, String value) {
		if(data != null) this.data.putString(key, value);
	}

	public final void setData(Bundle value) {
		if(data != null) {
			this.data.putBundle("data_bundle", value);
		}
	}
}

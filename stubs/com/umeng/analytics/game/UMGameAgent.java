package com.umeng.analytics.game;

import android.content.Context;

/** Stand-in for Umeng's game analytics SDK: records nothing. */
public final class UMGameAgent {

	private UMGameAgent() {
	}

	public static void init(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}

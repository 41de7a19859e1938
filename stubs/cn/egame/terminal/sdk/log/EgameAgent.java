package cn.egame.terminal.sdk.log;

import android.content.Context;

/** Stand-in for China Telecom's egame statistics SDK: records nothing. */
public final class EgameAgent {

	private EgameAgent() {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}

package com.yc.framework.core;

import android.content.DialogInterface;

/** "Yes" in the exit dialog: the MIDlet is destroyed, and its notifyDestroyed ends the app (safeExit). */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final YiCaiGameActivity activity;

	public ExitConfirmListener(YiCaiGameActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.isShownExit = false;
		activity.jam.destroy();
	}
}

package com.yc.framework.core;

import android.content.DialogInterface;

/** "No" in the exit dialog: the game resumes, and BACK may open the dialog again. */
public class ExitCancelListener implements DialogInterface.OnClickListener {

	private final YiCaiGameActivity activity;

	public ExitCancelListener(YiCaiGameActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.isShownExit = false;
		activity.jam.resume();
	}
}

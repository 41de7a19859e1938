package com.brisato.lib.utils;

import android.content.DialogInterface;

/** "Cancel the download?" answered no: the download goes on. */
final class DownloadCancelDeclineListener implements DialogInterface.OnClickListener {
	DownloadCancelDeclineListener(UpdateManager manager) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

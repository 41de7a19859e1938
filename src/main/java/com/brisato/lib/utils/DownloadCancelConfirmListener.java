package com.brisato.lib.utils;

import android.content.DialogInterface;

/** "Cancel the download?" answered yes: the download stops and its progress dialog closes. */
final class DownloadCancelConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateManager manager;

	DownloadCancelConfirmListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (manager.downloader != null && manager.pushData != null) manager.downloader.stopDownload(manager.pushData);
		if (manager.progressDialog != null) manager.progressDialog.dismiss();
		manager.pushData = null;
	}
}

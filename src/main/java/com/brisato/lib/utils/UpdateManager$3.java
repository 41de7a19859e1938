package com.brisato.lib.utils;

import android.content.DialogInterface;

/** "Cancel the download?" answered no: the download goes on. */
final class UpdateManager$3 implements DialogInterface.OnClickListener {
	UpdateManager$3(UpdateManager manager) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

package com.brisato.lib.info;

import android.view.KeyEvent;

import com.brisato.lib.controller.InfoActivity;
import com.brisato.lib.utils.DownloadTask;

/** Page 3: the push item waiting for this game; A (or ENTER) opens its download dialog. */
public class FourthInfoView extends InfoView {
	public FourthInfoView(InfoActivity activity) {
		super(activity, "Recommended");
	}

	private DownloadTask item() {
		return recomdService == null ? null : recomdService.getAvailablePushData(activity.getPackageName());
	}

	@Override
	protected void refresh() {
		DownloadTask task = item();
		text.setText(task == null ? "Nothing new." : task.title + "\n" + task.messageText);
	}

	@Override
	protected boolean onKey(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BUTTON_A && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
			return super.onKey(keyCode);
		if (item() != null) recomdService.showRecomdImg();
		return true;
	}
}

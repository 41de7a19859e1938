package com.brisato.lib.info;

import android.view.KeyEvent;

import com.brisato.lib.controller.InfoActivity;

/** Page 1: key test, names each key pressed. */
public class SecondInfoView extends InfoView {
	private int last = -1;

	public SecondInfoView(InfoActivity activity) {
		super(activity, "Key test");
	}

	@Override
	protected boolean onKey(int keyCode) {
		last = keyCode;
		return super.onKey(keyCode);
	}

	@Override
	protected void refresh() {
		text.setText(last < 0 ? "Press a key on the gamepad (B leaves)." : KeyEvent.keyCodeToString(last));
	}
}

package com.brisato.lib.info;

import android.view.KeyEvent;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.InfoActivity;

/** Page 1: key test, names each gamepad key pressed and its player. */
public class SecondInfoView extends InfoView {
	private ControllerKeyEvent last;

	public SecondInfoView(InfoActivity activity) {
		super(activity, "Key test");
	}

	@Override
	public void onControllerKeyDown(ControllerKeyEvent event) {
		last = event;
		super.onControllerKeyDown(event);
	}

	@Override
	protected void refresh() {
		text.setText(last == null ? "Press a key on the gamepad (B leaves)."
				: "Player " + last.getPlayerOrder() + ": " + KeyEvent.keyCodeToString(last.getKeyCode()));
	}
}

package com.brisato.lib.info;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.IControllerInternalService;
import com.brisato.lib.controller.InfoActivity;
import com.brisato.lib.utils.BrisatoRecomdService;

/**
 * One page of InfoActivity: a title and a text that refresh() fills; a key or a touch refreshes it,
 * and B leaves the page.
 */
public abstract class InfoView {
	protected final InfoActivity activity;
	protected IControllerInternalService controllerService;
	protected BrisatoRecomdService recomdService;
	protected TextView text;
	private final String title;

	InfoView(InfoActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	public void setControllerService(IControllerInternalService service) {
		this.controllerService = service;
	}

	public void setRecomdService(BrisatoRecomdService service) {
		this.recomdService = service;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(24);
		text = new TextView(activity);
		text.setTextSize(18);
		layout.addView(titleView);
		layout.addView(text);
		activity.setContentView(layout);
		refresh();
	}

	/** Writes the page's text. */
	protected abstract void refresh();

	public void destroy() {
		text = null;
	}

	/** A gamepad key from the SDK's listener (SDK mode 1). */
	public void onControllerKeyDown(ControllerKeyEvent event) {
		onKey(event.getKeyCode());
	}

	/** A key through the activity (SDK mode 2 passes gamepad keys on); true when the page used it. */
	public boolean onKeyDown(KeyEvent event) {
		return onKey(event.getKeyCode());
	}

	/** B leaves the page, other keys refresh it. */
	protected boolean onKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
			activity.finish();
			return true;
		}
		if (text != null) refresh();
		return false;
	}

	public void onTouch() {
		if (text != null) refresh();
	}
}

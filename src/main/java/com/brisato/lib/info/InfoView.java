package com.brisato.lib.info;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.lib.controller.ControllerKeyEvent;
import com.brisato.lib.controller.IControllerInternalService;
import com.brisato.lib.controller.InfoActivity;
import com.brisato.lib.utils.BrisatoRecomdService;

/**
 * One page of InfoActivity: a title and a text that refresh() fills; a gamepad key or a touch
 * refreshes it, and B leaves the page.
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

	public void onControllerKeyDown(ControllerKeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
			activity.finish();
		} else if (text != null) {
			refresh();
		}
	}

	public boolean onKeyDown(KeyEvent event) {
		return false;
	}

	public void onTouch() {
		if (text != null) refresh();
	}
}

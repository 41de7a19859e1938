/*
 * Activity base that ties a cached controller service to its lifecycle. onCreate fetches the
 * service for this activity, installs the activity as key, stick, state and service listener, and
 * registers the service if it is not enabled yet. The start, resume, pause and stop callbacks are
 * forwarded to it, and onDestroy unregisters it and drops the reference. Key and motion events go
 * to the service before normal dispatch. The listener callbacks are empty so that subclasses
 * override only the ones they need.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class ControllerActivityInternal extends Activity implements
        ControllerService.OnControllerSeviceListener, OnKeyListener,
        OnSimpleStickListener, OnStateListener {
	protected ControllerService mControllerService;

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// If the service consumes the event, true stops further delivery; with no service (before
		// onCreate or after onDestroy) the event dispatches normally.
		return (mControllerService != null && mControllerService
				.handleExternalInput(event)) ? true : super
				.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return (mControllerService != null && mControllerService
				.handleExternalInput(event)) ? true : super
				.dispatchKeyEvent(event);
	}

	public ControllerService getControllerService() {
		return this.mControllerService;
	}

	/**
	 * Unlike isControllerServiceEnable, a missing service is reported by throwing, not by
	 * returning false.
	 */
	public boolean hasDeviceConnected() throws ControllerServiceException {
		if (this.mControllerService == null) {
			throw new ControllerServiceException(
					"Controller Service is not connected to driver, please install your driver first and wait for connection build");
		}
		return this.mControllerService.hasDeviceConnected();
	}

	public boolean isControllerServiceEnable() {
		return (this.mControllerService != null)
				&& (this.mControllerService.isServiceEnable());
	}

	@Override
	public void onBluetoothStateChanged(int playerOrder) {
	}

	@Override
	public void onControllerKeyDown(int playerOrder, int keyCode,
			ControllerKeyEvent event) {
	}

	@Override
	public void onControllerKeyUp(int playerOrder, int keyCode,
			ControllerKeyEvent event) {
	}

	@Override
	public void onControllerServiceReady(boolean ready) {
	}

	@Override
	public void onControllerStateChanged(int playerOrder, int eventDeviceId,
			ControllerDevice controllerDevice) {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The cache is keyed on this activity, so each activity instance gets its own service.
		this.mControllerService = Controller.getControllerService(this);
		this.mControllerService.setKeyListener(this);
		this.mControllerService.setSimpleStickListener(this);
		this.mControllerService.setStateListener(this);
		this.mControllerService.setControllerServiceListener(this);
		// The Handler is created in onCreate, so it binds to the main thread's Looper.
		this.mControllerService.setHandler(new Handler());

		if ((this.mControllerService != null)
				&& (!this.mControllerService.isServiceEnable())) {
			try {
				// A failed registration is only printed; the activity goes on with a service that
				// is not enabled.
				this.mControllerService.register();
			} catch (ControllerServiceException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mControllerService != null) {
			this.mControllerService.unregister();
			// Clearing the reference makes later dispatch and helper calls fall back to default
			// behaviour.
			this.mControllerService = null;
		}
	}

	@Override
	public void onLeftStickChanged(int playerOrder, final float leftX,
			final float leftY) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.mControllerService != null) {
			this.mControllerService.onPause();
			// Lets the screen sleep again once the activity leaves the foreground.
			setScreenOnMode(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mControllerService != null) {
			this.mControllerService.onResume();
			this.mControllerService.handleFullScreenMode();
			// Keep-screen-on is set only if a device is already connected at resume time.
			if (this.mControllerService.hasDeviceConnected()) {
				setScreenOnMode(true);
			}
		}
	}

	@Override
	public void onRightStickChanged(int playerOrder, float rightX, float rightY) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (this.mControllerService != null) {
			this.mControllerService.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.mControllerService != null) {
			this.mControllerService.onStop();
		}
	}

	public void setArrowResId(int resId) {
		// Does nothing if there is no service or cursor service.
		if ((mControllerService != null)
				&& (mControllerService.getCursorService() != null)) {
			mControllerService.getCursorService().setCursorResource(resId);
		}
	}

	/**
	 * 设置为持续亮屏, 或还原到系统默认状态
	 */
	protected void setScreenOnMode(boolean set) {
		if (set) {
			// Clearing first and then setting with FLAG_KEEP_SCREEN_ON as both value and mask
			// leaves exactly that bit on.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void showGameGuide(boolean set) {
		if (mControllerService != null) {
			mControllerService.showGameGuide(set);
		}
	}

	public void startCursorMode(int cursorMode) {
		if ((mControllerService != null)
				&& (mControllerService.getCursorService() != null)) {
			mControllerService.getCursorService().createCursor(cursorMode);
		}
	}
}

/*
 * Shows a tip twice side by side, once in each half of the screen, using text from the intent, and
 * closes it after a delay. Controller input goes first to a ControllerService, which is registered
 * in onCreate, enabled in onResume, disabled in onPause and unregistered in onDestroy. The close
 * key, or back when a close key is set, ends the activity early with result code 101.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VRTipActivity extends Activity {
	
	private ControllerService controllerService;
	private TextView firstTextView;
	private TextView secondTextView;
	/**
	 * Fraction of density-scaled xdpi used to size the gap between the two halves in onCreate.
	 */
	private float marginRatio = 0.005f;
	// 控制器上用于退出的按键，未设置时为-1
	int closeKey = -1;
	/**
	 * 关闭事件响应
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				finish();
			}
			removeMessages(msg.what);
		}
	};

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {

		boolean handled = false;
		if (null != controllerService) {
			handled = controllerService.handleExternalInput(ev);

		}
		// Input the service consumes skips normal dispatch.
		if (handled) {
			return true;
		}
		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (null != controllerService) {
			handled = controllerService.handleExternalInput(event);

		}
		if (handled) {
			return true;
		} else {
		
			// Key code 4 is back. Both back and the close key act only on key down and only when
			// closeKey is positive, so with no close key (-1) back falls through to normal
			// dispatch.
			if (event.getKeyCode() == 4 || event.getKeyCode() == closeKey) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && closeKey > 0) {
					Log.w("app","brisato kill app");
					// Drops the pending timed close so it does not fire after this finish.
					handler.removeMessages(0);
					setResult(101);
					finish();
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LinearLayout parentLinearLayout = new LinearLayout(this);
		parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams parentPam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentPam.gravity = Gravity.CENTER_VERTICAL;
		parentLinearLayout.setLayoutParams(parentPam);
		
		// Weight 1 on both halves splits the width equally.
		LinearLayout.LayoutParams childPam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		
		RelativeLayout leftRlayout = new RelativeLayout(this);
		leftRlayout.setLayoutParams(childPam);
		firstTextView = new TextView(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This params object is shared by both text views: centred in their half and shifted by a
		// 200 px top margin.
		rlp.setMargins(0, 200, 0, 0);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		firstTextView.setLayoutParams(rlp);
		firstTextView.setTextColor(Color.WHITE);
		firstTextView.setTextSize(14.0f);
		firstTextView.setBackgroundColor(Color.BLACK);
		firstTextView.setPadding(15, 10, 15, 10);
		leftRlayout.addView(firstTextView);
		parentLinearLayout.addView(leftRlayout);
		
		RelativeLayout rightRlayout = new RelativeLayout(this);
		rightRlayout.setLayoutParams(childPam);
		secondTextView = new TextView(this);
		secondTextView.setLayoutParams(rlp);
		secondTextView.setTextColor(Color.WHITE);
		secondTextView.setBackgroundColor(Color.BLACK);
		secondTextView.setTextSize(14.0f);
		secondTextView.setPadding(15, 10, 15, 10);
		rightRlayout.addView(secondTextView);
		parentLinearLayout.addView(rightRlayout);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LinearLayout.LayoutParams leftPara = (LinearLayout.LayoutParams) leftRlayout
				.getLayoutParams();
		LinearLayout.LayoutParams rightPara = (LinearLayout.LayoutParams) rightRlayout
				.getLayoutParams();
		// Example: xdpi 320 and density 2.0 give 320*2*0.005+0.5 = 3.7, which is cast to 3.
		int margin = (int) (metrics.xdpi * metrics.density * marginRatio + 0.5f);
		// Each half gets the margin on its inner side, so the gap between them is twice the
		// margin.
		leftPara.rightMargin = margin;
		rightPara.leftMargin = margin;
		setContentView(parentLinearLayout);
		Intent intent = getIntent();
		// A positive resource id takes precedence over literal text; with neither, both views stay
		// empty.
		int textResId = intent.getIntExtra("textResId", -1);
		String textStr = intent.getStringExtra("textStr");
		long delay = intent.getIntExtra("delay", 1500);
		closeKey = intent.getIntExtra("closeKey", -1);
		if (textResId > 0) {
			firstTextView.setText(textResId);
			secondTextView.setText(textResId);
		} else if (textStr != null) {
			firstTextView.setText(textStr);
			secondTextView.setText(textStr);
		}
		
		// A missing extra defaults to 1500, and smaller values are raised to it, so the tip stays
		// at least 1500 ms.
		if (delay < 1500) {
			delay = 1500;
		}

		controllerService = Controller.getControllerService(this);
		controllerService.setEnableFullScreenMode(true);
		controllerService.setAutoDriverCheck(false);
		controllerService.setAutoGameGuide(false);
		// Closes the activity like the key path in dispatchKeyEvent, but without checking that
		// closeKey is positive.
		controllerService.setKeyListener(new OnKeyListener() {
			
			@Override
			public final void onControllerKeyUp(int playerIndex, int keyCode,
					ControllerKeyEvent event) {
			}

			@Override
			public final void onControllerKeyDown(int playerIndex, int keyCode,
					ControllerKeyEvent event) {
				if (keyCode == closeKey) {
					Log.w("app","brisato kill app");
					handler.removeMessages(0);
					setResult(101);
					finish();
				}
			}

		});
		
		// A failed registration is only printed; the timed close below is still scheduled.
		try {
			controllerService.register(this);
		} catch (ControllerServiceException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessageDelayed(0, delay);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != controllerService) {
			// Clearing the field makes later dispatch calls skip the service.
			controllerService.unregister();
			controllerService = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keep-screen-on is set only while resumed and is cleared in onPause.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (controllerService != null) {
			// Service input is enabled only between onResume and onPause.
			controllerService.setEnable(true);
			controllerService.handleFullScreenMode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controllerService != null)
			controllerService.setEnable(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}

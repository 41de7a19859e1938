/*
 * Connects a native VR activity to the controller service and adds a confirm-to-exit flow. Key and
 * motion events go to the service first. SELECT or BACK key events, and controller code 109, call
 * requestClose, which opens VRTipActivity for result under request code 100 and blocks further tip
 * screens until a result returns. A result of 101 on that request ends the activity and kills the
 * process. Controller code 108 shows or hides a cursor built from the host app's "arrow" drawable.
 * The screen is kept on only while the activity is resumed.
 */
package com.brisato.lib.controller;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brisato.lib.BTUtil;

public class ExVRUnityGameActivity extends NativeActivity implements OnKeyListener
{
	protected boolean isSupportBrisatoControl = true;
	private ControllerService mControllerService = null;
	/**
	 * True from the moment a tip screen is launched until onActivityResult sees request 100.
	 */
	private boolean closeRequested = false;
	
	protected static final String TAG = "BRISATO SDK";
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		if( mControllerService != null) 
		{
			if( mControllerService.handleExternalInput(event))
			{
				return true;
			}
		}
		return super.dispatchGenericMotionEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		GlobalLog.d("DISPATCH IN UNITY: " + event);
		if( mControllerService != null) 
		{
			if( mControllerService.handleExternalInput(event))
			{
				return true;
			}
		}
		
		// Both the down and the up event of these keys reach requestClose, but closeRequested lets
		// only the first open a tip screen. The event still goes on to the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT || 
				event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			requestClose(event.getKeyCode());
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 100, including a cancel, clears the flag so the next close key
		// can open a new tip screen.
		if(requestCode == 100)
		{
			closeRequested = false;
		}
		
		// the tip screen confirmed the exit
		if(requestCode == 100 && resultCode == 101)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	public void onControllerKeyDown(int deviceId, int code, ControllerKeyEvent event)
	{
		GlobalLog.d("ON CONTROLLER KEY DOWN: " + code);
		// Code 109 takes the same close path as BACK; code 108 toggles the cursor, and other codes
		// are ignored.
		if(code == 109)
		{
			requestClose(code);
		}else if(code == 108)
		{
			if(mControllerService != null)
			{
				if(!mControllerService.getCursorService().isCursorShow())
				{
					// getIdentifier returns 0 when no drawable of that name exists in the app
					// package, so the check logs an error and leaves the cursor hidden.
					int arrowId = getResources().getIdentifier("arrow", "drawable", getPackageName());
					if(arrowId > 0)
					{
						mControllerService.getCursorService().createCursor(arrowId);
					}else{
						Log.e(TAG, "CANNOT FOUND RESOURCE");
					}
				}else{
					mControllerService.getCursorService().hideCursor();
				}
			}
		}
	}

	@Override
	public void onControllerKeyUp(int deviceId, int code, ControllerKeyEvent event)
	{
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mControllerService = Controller.getControllerService(this);
		mControllerService.setKeyListener(this);
		// Unlike ExUnityGameActivity, no exit manager is fetched; closing is handled by
		// requestClose instead.
		mControllerService.setSDKMode(3);
		StickSimService.StickSimConfig config = new StickSimService.StickSimConfig(0, 1);
		mControllerService.getStickSimService().startStickSim(config);
		mControllerService.getDpadService().startDpadMode(1);
		mControllerService.setControllerServiceListener(new ControllerService.OnControllerSeviceListener()
		{
			
			@Override
			public void onControllerServiceReady(boolean connect)
			{
				GlobalLog.d("EX  UNITY REG RESULT: " + connect);
			}
		});
		try
		{
			mControllerService.register();
		}
		catch (ControllerServiceException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if( mControllerService != null)
		{
			mControllerService.unregister();
			mControllerService = null;
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if( mControllerService != null) 
			mControllerService.setEnable(false);
		
		// Clearing the flag here and setting it in onResume keeps the screen on only while the
		// activity is in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if( mControllerService!= null)
		{
			mControllerService.setEnable(true);
		}
	}
	
	public void requestClose(int keyCode) {
		GlobalLog.d("ex unity req close");
	// closeRequested stops a second tip screen while one is open. Nothing opens when
	// isSupportBrisatoControl is false.
	if(!isSupportBrisatoControl || closeRequested)
		return;
	closeRequested = true;

	Intent vrTip = new Intent(this, VRTipActivity.class);

	// A language type of 1 selects the Chinese prompt; any other value gives the English one.
	int pressAgain = BTUtil.getCurrentLangType(this, true);
	vrTip.putExtra("textStr",
			(pressAgain == 1) ? "再按一次确认退出" : "Press again to exit");
	
	vrTip.putExtra("delay", 3000);
	vrTip.putExtra("closeKey", keyCode);
	// Request code 100 links this launch to the checks in onActivityResult.
	startActivityForResult(vrTip, 100);
	
}

}

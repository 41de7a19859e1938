/*
 * Connects a native activity to the controller service. Each key and generic motion event goes
 * first to the service, key events then to the exit handler the service supplies, and only then to
 * the platform. onCreate fetches the service, makes this activity its key listener, starts stick
 * simulation and dpad mode, and installs a ready listener that only logs, all before calling
 * register. onPause and onResume switch the service's enable flag. onDestroy unregisters the
 * service and clears the field, so later events skip straight to the superclass.
 */
package com.brisato.lib.controller;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ExUnityGameActivity extends NativeActivity implements OnKeyListener
{
	protected boolean isSupportBrisatoControl = true;
	private ControllerService mControllerService = null;
	private ActivityKeyHandler exitManager;
	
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
		if( exitManager != null)
		{
			// The exit handler sees both the key code and the action, so it can tell a press from
			// a release.
			if(exitManager.handleBackKey(event.getKeyCode(), event.getAction()))
			{
				return true;
			}
		}
		
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result the exit handler claims is not passed on to the superclass.
		if(exitManager != null && exitManager.handleActivityResult(requestCode, resultCode))
		{
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onControllerKeyDown(int deviceId, int code, ControllerKeyEvent event)
	{
		GlobalLog.d("ON CONTROLLER KEY DOWN: " + code);
		if(exitManager != null && exitManager.handleBackKey(code, event.getAction()))
		{
			return;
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
		// exitManager comes from the service, so it is null until onCreate runs and events before
		// then skip it.
		exitManager = mControllerService.getExitManager();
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
			// register runs last, after the listener and modes are set, so the ready callback
			// finds everything in place.
			mControllerService.register();
		}
		catch (ControllerServiceException e)
		{
			// A failed registration is only printed; the service reference stays set, so events
			// are still offered to it.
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
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if( mControllerService!= null)
		{
			mControllerService.setEnable(true);
		}
	}
}

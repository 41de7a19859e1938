/*
 * Base activity that connects an ordinary Activity to the controller service in SDK mode 2.
 * setupController, run from onCreate or onCreateInVRMode, fetches the service, its cursor service
 * and exit handler, registers only if checkBrisatoInstall passes, and switches to full screen once
 * the service reports a connection. Key and motion events go to the service first and key events
 * then to the exit handler. onResume re-enables the service, reapplies full screen and keeps the
 * screen on; onPause reverses the enable and screen flags, and onDestroy unregisters and drops the
 * service.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class GeneralControllerActivity extends Activity{
	protected ControllerService mControllerService;
	/**
	 * Holds the last id passed to setArrowResId; -1 until that is called.
	 */
	protected int mArrowId = -1;
	protected int mMouseStartKey = 108;
	protected CursorService mCursorService;
	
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
	
	private ActivityKeyHandler exitManager;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if( mControllerService != null) 
		{
			if( mControllerService.handleExternalInput(event))
			{
				return true;
			}
		}
		
		if( exitManager != null)
		{
			if(exitManager.handleBackKey(event.getKeyCode(), event.getAction()))
			{
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Throws rather than returning false when no service is held, which is the case before setup
	 * and after onDestroy.
	 */
	public boolean hasDeviceConnected() throws ControllerServiceException{
		if(mControllerService == null){
			throw new ControllerServiceException("Controller Service is not connected to driver, please install your driver first and wait for connection build");
		}
		
		return mControllerService.hasDeviceConnected();
	}
	
	protected void initBrisatoService()
	{
		try {
			mControllerService.register(this, true);
		} catch (ControllerServiceException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(exitManager != null && exitManager.handleActivityResult(requestCode, resultCode))
		{
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupController();
	}

	/**
	 * Calls Activity.onCreate directly, not this class's onCreate, so a subclass that overrides
	 * onCreate and calls this instead gets platform setup and setupController once, not twice.
	 */
	public void onCreateInVRMode(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupController();
	}
	
	private void setupController()
	{
		mControllerService = Controller.getControllerService(this);
		mControllerService.setSDKMode(2);
		mCursorService = mControllerService.getCursorService();
		exitManager = mControllerService.getExitManager();
		if( mControllerService != null)
		{
			// register() is attempted only when checkBrisatoInstall passes. The ready listener
			// below is installed in either case.
			if(mControllerService.checkBrisatoInstall(this, true))
			{
				initBrisatoService();
			}
		}
		
		// Installed after register is attempted; full screen is applied only when the callback
		// reports a connection.
		mControllerService.setControllerServiceListener(new ControllerService.OnControllerSeviceListener()
		{
			
			@Override
			public void onControllerServiceReady(boolean connect)
			{
				if( connect)
				{
					mControllerService.handleFullScreenMode();
				}
			}
		});
	}
	
	public void showGameGuide(boolean show)
	{
		if( mControllerService != null)
		{
			mControllerService.showGameGuide(show);
		}
	}
	
	/**
	 * The id is stored even when no cursor service exists yet, but it is forwarded only when one
	 * does.
	 */
	public void setArrowResId(int arrowId)
	{
		mArrowId = arrowId;
		if( mCursorService != null)
		{
			mCursorService.setCursorResource(arrowId);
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
		
		setScreenOnMode(false);
	}
	
	/**
	 * Passing true clears and then sets keep-screen-on; false only clears it.
	 */
	protected void setScreenOnMode(boolean b) {
		if(b){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		setScreenOnMode(true);
		if( mControllerService!= null)
		{
			mControllerService.setEnable(true);
			// Full screen is reapplied on each resume, not only when the ready callback fires.
			mControllerService.handleFullScreenMode();
		}
	}

}

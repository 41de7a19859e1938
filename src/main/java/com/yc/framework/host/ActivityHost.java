/*
 * Declares what the game host offers to framework code: toasts, content-view swaps, edit-text
 * registration, system services, a Handler and shutdown. YiCaiGameActivity implements it. It
 * resolves services through its static host activity, posts view changes to its Handler, and
 * releases the SDKs in safeExit before ending the process.
 */
package com.yc.framework.host;

import android.app.Activity;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

public interface ActivityHost {
	
	/**
	 * Shows a toast.
	 * 
	 */
	public void makeToast(final String message, final int length);
	
	/**
	 * set activity content view
	 * 
	 * @param contentView
	 */
	public void changeContentView(View contentView);
	
	public Activity getActivity();
	
	/**
	 * Registers an edit text.
	 * 
	 * @param view
	 */
	public void registerEditText(EditText view);
	
	public View getCurrentView();
	public ConnectivityManager getConnectivityManager();
	public LocationManager getLocationManager();
	public TelephonyManager getTelephonyManager();
	public AudioManager getAudioManager();
	public NotificationManager getNotificationManager();
	
	public Handler getHandler();
	public void safeExit();
	
	
}

/*
 * Runs the game inside an Android Activity and serves as the ActivityHost for framework code.
 * onCreate sets up analytics, the payment SDKs, the SIM operator as the payment channel code,
 * display metrics, window flags, the MIDP device and the optional GL surface, and then registers
 * the controller service. Key and motion events go to the controller service first, and keys from
 * the pad numbered player 2 go to Game. Statics such as hostActivity, dm, libResource and RES_PATH
 * are shared with other classes, and safeExit releases everything and ends the process.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.brisato.lib.controller.Controller;
import com.brisato.lib.controller.ControllerService;
import com.brisato.lib.controller.ControllerServiceException;
import com.brisato.lib.controller.StickSimService.StickSimConfig;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import game.actor.Game;
import app.sound.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Hosts the game. Each instance becomes the static host when it is created. Lifecycle calls are
 * forwarded to the analytics, payment and controller SDKs.
 */
public class YiCaiGameActivity extends Activity implements Handler.Callback, com.yc.framework.host.ActivityHost ,com.yc.framework.host.JamListener{
	public static final String LOG_TAG = "DroidLib";
	/**
	 * Set by onCreate and by setActivity; the system-service getters and getManifestMetaValue
	 * dereference it, so they need one of those to have run.
	 */
	public static YiCaiGameActivity hostActivity;
	/**
	 * Shared AnalyticsManager instance; initJAM makes this activity its host and listener, and it
	 * is paused and resumed with the lifecycle and when the exit dialog opens.
	 */
	public AnalyticsManager jam = AnalyticsManager.getInstance();
	/**
	 * Metrics of the default display, replaced on every onCreate.
	 */
	public static DisplayMetrics dm;
	/**
	 * When non-null, DeviceManager reads its properties asset from these Resources instead of the
	 * activity's assets.
	 */
	private static Resources libResource;

	public static Resources getLibResource() {
		return libResource;
	}
	private final static int MIN_HEAP_SIZE = 12 * 1024 * 1024;
	
	private final static float TARGET_HEAP_UTILIZATION = 0.75f;
	
	/**
	 * Set in onCreate; getSystemAvaialbeMemorySize dereferences it.
	 */
	private ActivityManager mActivityManager = null;
	
		
	/**
	 * Set in onCreate just before getSimOperator is first called, which dereferences it.
	 */
	private TelephonyManager mTelManager;
	/**
	 * SIM operator code, or an empty string when the SIM was not ready during onCreate.
	 */
	private String mOperator;
	
	public static boolean isFirstGame;
	
	View currentView;
	/**
	 * Created, together with renderer, only when HelpState.useGLSurface is true; onPause and
	 * onResume touch it under the same flag.
	 */
	GLSurfaceView surfaceView;
	

	/**
	 * Id given to the root FrameLayout that changeContentView creates.
	 */
	private static final int ROOT_VIEW_ID = 792998026;
	/**
	 * Created by the first changeContentView call; onResume checks it for null, but
	 * forceRefreshWindow requires it to exist.
	 */
	public FrameLayout frameLayout;
	/**
	 * Cancelled by safeExit together with notification id 254.
	 */
	public final static int RUNNING_NOTIFICATION_ID = 0xFF;
	/**
	 * Read from the saved-state key RES_BASE; on a fresh launch the bundle is null, the exception
	 * is caught, and the previous static value stays.
	 */
	public static String RES_PATH;
	public com.yc.framework.plugin.render.GameRenderer renderer;
	
	/**
	 * Guards showExit so that only one exit dialog opens while it is true; this class only ever
	 * sets it.
	 */
	boolean isShownExit = false;
	/**
	 * Views added through registerEditText, without duplicates.
	 */
	ArrayList editTexts = new ArrayList();
	/**
	 * Uses the looper of the thread that constructs the activity; handleMessage handles nothing,
	 * so its work comes from posted Runnables such as ContentViewTask.
	 */
	private final Handler handler = new Handler(this);

	/**
	 * Returns a string from the application's manifest meta-data, or null when the key is absent
	 * or the package lookup fails.
	 */
	public String getManifestMetaValue(String metaName) {
		String metaValue = null;
		try {
			PackageManager pm = hostActivity.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			metaValue = bundle.getString(metaName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
		return metaValue;

	}

	/**
	 * Bundle.getInt yields 0 for a missing key or a non-int value, the same as the lookup-failure
	 * default, so a result of 0 cannot be told apart from an absent key.
	 */
	public int getManifestMetaIntValue(String metaName) {
			
		int metaValue = 0;
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			metaValue = bundle.getInt(metaName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
		return metaValue;

	}

	private void buildNotification() {
	}
	
	/**
	 * Formats a byte count as a readable size string for this activity's locale.
	 */
	private String formateFileSize(long size) {
		return Formatter.formatFileSize(YiCaiGameActivity.this, size);
	}

	/**
	 * The local dm is an ActivityManager and hides the static DisplayMetrics field of the same
	 * name.
	 */
	private void killBackgroundProcess() {
		
		ActivityManager dm = (ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = dm.getRunningAppProcesses();

		int pid = android.os.Process.myPid();

		for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator(); iterator.hasNext();) {
			ActivityManager.RunningAppProcessInfo p = iterator.next();
			// Larger importance values mean less important; this process is skipped, so for
			// example another process at 400 is killed while one at 300 or 100 is kept.
			if (p.pid != pid && p.importance > 300) {
				android.os.Process.killProcess(p.pid);
				Log.d("DroidLib", "Kill background process:" + p.processName + " pid:" + p.pid);
			}
		}
		
	}

	/**
	 * Builds the black, full-size root layout only once, then posts a ContentViewTask, so the view
	 * swap runs later on the handler's thread and not inside this call.
	 */
	public void changeContentView(View view) {
		if (frameLayout == null) {
			frameLayout = new FrameLayout(hostActivity);
			frameLayout.setBackgroundColor(Color.BLACK);
			frameLayout.setId(ROOT_VIEW_ID);
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		handler.post(new ContentViewTask(this, view));
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// The controller service gets the event first; any event it consumes never reaches the
		// view hierarchy.
		if (mControllerService != null) {
			if (mControllerService.handleExternalInput(event)) {
				return true;
			}
		}

		return super.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Same controller-first rule as for motion events.
		if (mControllerService != null) {
			if (mControllerService.handleExternalInput(event)) {
				return true;
			}
		}
		// The pad the SDK numbered player 2 (its keys come unmapped or re-sent, with the pad's
		// device id) plays the second hero.
		com.brisato.lib.BTDevice pad = com.brisato.lib.controller.DeviceManager.getGeneralOrDefault(event.getDeviceId());
		// A mapped key of 0 counts as no game key, so such an event falls through to normal
		// dispatch even when it comes from player 2's pad.
		int key = com.yc.framework.plugin.midp.CanvasView.mapKey(event.getKeyCode());
		if (pad != null && pad.getPlayerOrder() == 2 && key != 0) {
			// Auto-repeated downs are consumed without a second keyPressed, and any other action
			// is also consumed with no game call.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				Game.keyPressed(1, key);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				Game.keyReleased(1, key);
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * postInvalidate may be called from any thread.
	 */
	public void forceRefreshWindow() {
		frameLayout.postInvalidate();
	}

	@Override
	public Activity getActivity() {
		// Prefers the static host, which can differ from this instance after setActivity or a
		// later onCreate.
		if (hostActivity != null) {
			return hostActivity;
		} else {
			return this;
		}
	}

	@Override
	public AudioManager getAudioManager() {
		// Resolved through hostActivity, like the other service getters.
		AudioManager audioManager = (AudioManager) hostActivity.getSystemService(AUDIO_SERVICE);
		return audioManager;
	}
	
	/**
	 * Fetches its own ActivityManager, unlike getSystemAvaialbeMemorySize, which uses the field
	 * set in onCreate.
	 */
	public String getAvailMemory() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);
		
	}

	@Override
	public ConnectivityManager getConnectivityManager() {
		ConnectivityManager connectivityManager = (ConnectivityManager) hostActivity.getSystemService(CONNECTIVITY_SERVICE);
		return connectivityManager;
	}

	@Override
	public View getCurrentView() {
		return this.currentView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public LocationManager getLocationManager() {
		LocationManager locationManager = (LocationManager) hostActivity.getSystemService(LOCATION_SERVICE);
		return locationManager;
	}

	public int getMemory() {
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is the per-app heap limit in megabytes.
		int MemoryClass = mActivityManager.getMemoryClass();
		return MemoryClass;
	}

	@Override
	public NotificationManager getNotificationManager() {
		NotificationManager notificationManager = (NotificationManager) hostActivity.getSystemService(NOTIFICATION_SERVICE);
		return notificationManager;
	}
	
	public String getSimOperator() {
		// Only a ready SIM yields an operator code; any other SIM state returns an empty string.
		if (mTelManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return mTelManager.getSimOperator();
		}
		return "";
	}

	
	public String getSystemAvaialbeMemorySize() {
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem;
		String memory = formateFileSize(availableMegs);
		return memory;
	}

	@Override
	public TelephonyManager getTelephonyManager() {
		TelephonyManager tellManager = (TelephonyManager) hostActivity.getSystemService(TELEPHONY_SERVICE);
		return tellManager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to Handler's own handleMessage.
		return false;
	}

	public void initActivity() {
		// Window changes go to hostActivity; requestWindowFeature must come before any content
		// view is set, and onCreate calls this before setContentView.
		hostActivity.getWindow().setBackgroundDrawable(null);
		hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The two init callbacks are registered only when PlatformHelper reports support.
		if (PlatformHelper.isSupported()) {
			PlatformHelper.addCallback(new InitCallbackA(this));
			PlatformHelper.addCallback(new InitCallbackB(this));
		}
		
	}

	/**
	 * Must run before onCreate checks jam.getState, so the listener is set before any start.
	 */
	public void initJAM(){
		jam.setHost(this);
		jam.setListener((com.yc.framework.host.JamListener)this);
		AnalyticsManager.attach(hostActivity);
	}
	@Override
	public void makeToast(final String message, final int length) {
		// length is handed straight to Toast, and show needs a thread with a Looper.
		Toast.makeText(YiCaiGameActivity.this, message, length).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Features are reloaded on every result, before the request code is examined.
		FeatureManager.loadFeatures();
		Log.d(LOG_TAG, "onActivityResult:" + requestCode + "|" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 1:
				if (data != null) {    
					Bundle bunde=data.getExtras();       
					       Object o =bunde.get("ChargeResult");  
					       // A null or non-numeric ChargeResult is caught and printed here.
					       try {     
					          int	payResultReturn = Integer.parseInt(o.toString());
						      } catch (Exception e) {
						       e.printStackTrace();    
						      }   
				}
			break;
			case 2:
			 // Request 2 only logs the result code.
			 Log.d("JoyLibActivity",String.valueOf(resultCode));
			 
			 break;
		
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("DroidLib", "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Each instance becomes the host, also one created while an earlier host is still set.
		super.onCreate(savedInstanceState);
		hostActivity = this;
		// Analytics and payment SDKs are initialised here, before onResume forwards any lifecycle
		// calls to them.
		UMGameAgent.init(this);  
		GameInterface.initializeApp(this);
		EgamePay.init(this);
		
		Game.checked=false;
		mTelManager =  (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);;
		mOperator = getSimOperator();
		// An empty string becomes the channel code when the SIM is not ready.
		app.pay.PayHelper.channelCode = mOperator;
		isFirstGame = true;
		
		mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		Log.d(LOG_TAG, "OnCreate.");
		try {
			RES_PATH = savedInstanceState.getString("RES_BASE");
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initJAM must come before the jam.getState check below, and initActivity before
		// setContentView because it requests FEATURE_NO_TITLE.
		initJAM();
		initActivity();	
		
		// Needs hostActivity, set above, and libResource when setActivity has provided one.
		DeviceManager.initDevice(hostActivity);
		PaymentHelper.init(hostActivity);
		// jam is a shared instance, so start runs only while it reports no state.
		if (jam.getState() == null) {
			jam.start();
		}
		// Without this flag no content view is set in onCreate.
		if(game.state.HelpState.useGLSurface){
	        surfaceView = new GLSurfaceView(this);
	        renderer = new com.yc.framework.plugin.render.GameRenderer();	        
	        surfaceView.setRenderer(renderer);
	        setContentView(surfaceView);
		}
		{
			mControllerService = Controller.getControllerService(this);
			
			// Registration is tried only when a service exists and is not yet enabled; a
			// ControllerServiceException is printed and onCreate carries on.
			if (mControllerService != null && !mControllerService.isServiceEnable())
			{
				try {
					mControllerService.register();
				} catch (ControllerServiceException e) {
					e.printStackTrace();
				}
			}
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "OnDestroy.");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// Only the first back press shows the exit dialog and is consumed; held-back repeats
			// and all other keys get the default handling.
			if (event.getRepeatCount() == 0) {
				// ask whether to exit
				showExit();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	public void onLowMemory() {
		// Background processes are killed before the platform's own low-memory handling.
		killBackgroundProcess();
		super.onLowMemory();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause(){
		super.onPause(); 
		UMGameAgent.onPause(this);
		EgameAgent.onPause(this);
		Utils.getInstances().onPause(this);
		jam.pause();
		Log.d(LOG_TAG, "OnPause.");
		
		 Log.d(LOG_TAG, "OnPause.");
		 // The GL surface and controller service are paused after the SDKs and jam.
		 if(game.state.HelpState.useGLSurface) 
			 surfaceView.onPause();
		 if (mControllerService != null) { mControllerService.onPause(); }

	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	protected void onRestart() {
		super.onRestart();
		Log.d(LOG_TAG, "OnRestart.");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		EgameAgent.onResume(this);
		Utils.getInstances().onResume(this);
		jam.resume();
		if (frameLayout != null) {
			frameLayout.invalidate();
		}
			Log.d(LOG_TAG, "OnResume.");
		// Only the next statement depends on the flag; the keep-screen-on flag is set on every
		// resume.
		if(game.state.HelpState.useGLSurface)	
			 surfaceView.onResume();
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mControllerService != null) { mControllerService.onResume(); }
		
		// Music resumes last, after the controller service.
		SoundManager.resumeMusic();
	}

	protected void onStart() {
		Log.d(LOG_TAG, "OnStart.");
		super.onStart();		
		
	}

	protected void onStop() {
		super.onStop();
		Log.d(LOG_TAG, "OnStop.");
	}

	@Override
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		if (url.startsWith("http://")) {			
			Uri uri = Uri.parse(url);
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (url.startsWith("tel:")) {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} else {
			Log.w(LOG_TAG, "Not supported " + url);
			throw new ConnectionNotFoundException(url);
		}
		return true;
	}
	
	@Override
	public void registerEditText(EditText view) {
		// contains compares with equals, so a view already present is not added again.
		if (!editTexts.contains(view)) {
			editTexts.add(view);
		}
	}

	@Override
	public void safeExit() {
		// Teardown order is the controller service, notifications, features, the device, payment,
		// the platform, then finish and System.exit; DeviceManager.device and
		// PaymentHelper.instance must be non-null.
		if (mControllerService != null) {
			mControllerService.unregister();
			mControllerService = null;
		}
		getNotificationManager().cancel(254);
		// RUNNING_NOTIFICATION_ID is 0xFF, that is 255, next to the 254 cancelled above.
		getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);
		FeatureManager.destroyFeatures();
		
		DeviceManager.device.destroy();
		PaymentHelper.instance.release();
		PlatformHelper.shutdown();
		
		System.gc();
		finish(); //关闭当前Activity
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setActivity(Activity hostActivity, Resources resource) {
		// Writes the shared static through an instance, so any call changes the host for all; the
		// cast throws ClassCastException unless the Activity is a YiCaiGameActivity.
		this.hostActivity = (YiCaiGameActivity) hostActivity;
		YiCaiGameActivity.libResource = resource;
	}

	public void showAbout() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		// Title and message are int resource ids resolved against this activity's resources.
		b.setTitle(2131099650);
		b.setMessage(2131099651);
		b.create().show();
	}

	public void showExit() {
			if (!isShownExit) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(2131099652);
				ab.setMessage(2131099658);
				ab.setPositiveButton(2131099669, new ExitConfirmListener(this));
				ab.setNegativeButton(2131099670, new ExitCancelListener(this));
				// The dialog cannot be cancelled, so only its two buttons close it; jam is paused
				// before it appears.
				ab.setCancelable(false);
				jam.pause();
				ab.create().show();
			
				isShownExit=true;
			}
		
		
	}
	
	/**
	 * Null when Controller gives no service or after safeExit unregisters it; every use in this
	 * class checks for null.
	 */
	protected ControllerService mControllerService;
	private ProgressDialog mProgress;
	private StickSimConfig config;	
}

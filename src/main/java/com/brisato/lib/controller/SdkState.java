/*
 * Holds the SDK's runtime settings both as typed fields and as entries in the data bundle
 * inherited from ControllerBundle. Each setter assigns its field and then puts the same value into
 * data under a fixed string key, so the two agree as long as changes go through the setters. No
 * getters exist here; the fields are read only by toString, which prints all of them except
 * touchGame.
 */
package com.brisato.lib.controller;

public final class SdkState extends ControllerBundle {
	
	private boolean isValid = false;
	
	private int sdkVersion;
	private boolean isIME = false;				//是否系统输入法
	private String packageName;
	private int appVersionCode;
	private String appName;
	private String appVersionName;
	private boolean autoGameGuide;
	private boolean autoKeyUp;
	private boolean fullScreen;
	private boolean googleStand;
	private int sdkMode;
	private boolean enabled;
	private boolean isBrisato = false;
	private boolean gameGuideShow = false;		//是否掌控助手显示
	private boolean enableSysKey = false;		//is enable system keyevent
	private boolean gameGuideReady = false;
	private boolean remoteGame = false;						//is remote game mode
	private boolean sdkHandleGoogle = false;
	private boolean lockPlayer = false;
	private boolean standby = false;
	private boolean enableListener = true;		//is event info listener enable
	private boolean enableLr2 = false;			//is enable lr2 mode
	/**
	 * Field defaults are not copied into data: a key appears in the bundle only after its setter
	 * has run, so the bundle has no enter_key entry until setEnterKey is called, even though the
	 * field already holds -1.
	 */
	private int enterKey = -1;
	private String token = "";
	private boolean mouseShow = false;
	private boolean isVRMode = false;
	private int maxH;
	private int maxW;
	private float density;
	private int currentX;
	private int currentY;
	private boolean dpadStart;
	private boolean continueStart;
	private boolean stickSimStart;
	private int stickSimKeyNum;
	private int continuesInterval;
	private boolean touchGame = false;
	
	/**
	 * The bundle key is the name other code reads from data, so changing a key string changes
	 * which entry holds the value, whatever the field is called.
	 */
	public final void setDensity(float density)
	{
		this.density = density;
		data.putFloat("density", density);
	}
	
	public final void setSdkHandleGoogle(boolean sdkHandleGoogle)
	{
		this.sdkHandleGoogle = sdkHandleGoogle;
		data.putBoolean("is_sdk_handle_google", sdkHandleGoogle);
	}
	
	/**
	 * synchronized holds this instance's lock for both the field write and the bundle put; setters
	 * without the modifier, such as setDensity, take no lock.
	 */
	public final synchronized void setAutoKeyUp(boolean autoKeyUp)
	{
		this.autoKeyUp = autoKeyUp;
		data.putBoolean("is_auto_key_up", autoKeyUp);
	}
	
	public final synchronized void setPackageName(String packageName)
	{
		this.packageName = packageName;
		data.putString("package", packageName);
	}
	
	public final synchronized void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		data.putBoolean("is_full_screen", fullScreen);
	}
	
	public final synchronized void setAppName(String appName) {
		this.appName = appName;
		data.putString("app_name", appName);
	}
	
	public final synchronized void setGoogleStand(boolean googleStand) {
		this.googleStand = googleStand;
		data.putBoolean("is_google_stand", googleStand);
	}
	
	public final void setSdkVersion(int sdkVersion)
	{
		this.sdkVersion = sdkVersion;
		data.putInt("sdkversion", sdkVersion);
	}
	
	public final synchronized void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
		data.putString("app_version_name", appVersionName);
	}
	
	public final synchronized void setMouseShow(boolean mouseShow)
	{
		this.mouseShow = mouseShow;
		data.putBoolean("mouse_show", mouseShow);
	}
	
	public final synchronized void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
		data.putInt("app_version_code", appVersionCode);
	}
	
	public final void setToken(String token)
	{
		this.token = token;
		data.putString("token", token);
	}
	
	public final synchronized void setDpadStart(boolean dpadStart)
	{
		this.dpadStart = dpadStart;
		data.putBoolean("is_dpad_start", dpadStart);
	}

	public final void setSdkMode(int sdkMode) {
		this.sdkMode = sdkMode;
		data.putInt("sdk_mode", sdkMode);
	}
	
	public final synchronized void setContinueStart(boolean continueStart)
	{
		this.continueStart = continueStart;
		data.putBoolean("is_continue_start", continueStart);
	}
	
	/**
	 * The bundle key "max_h" and the field name maxH differ from the setter's name; setScreenWidth
	 * follows the same pattern with "max_w".
	 */
	public final synchronized void setScreenHeight(int maxH) {
		this.maxH = maxH;
		data.putInt("max_h", maxH);
	}
	
	public final synchronized void setStickSimStart(boolean stickSimStart)
	{
		this.stickSimStart = stickSimStart;
		data.putBoolean("is_sticksim_start", stickSimStart);
	}
	
	public final synchronized void setScreenWidth(int maxW) {
		this.maxW = maxW;
		data.putInt("max_w", maxW);
	}
	
	public final void setEnableListener(boolean enableListener) {
		this.enableListener = enableListener;
		data.putBoolean("enable_listener", enableListener);
	}
	
	/**
	 * The cursor position is written as two separate entries, so setting X and then Y takes two
	 * calls, each locking the instance on its own.
	 */
	public final synchronized void setCursorX(int currentX) {
		this.currentX = currentX;
		data.putInt("current_x", currentX);
	}
	
	public final void setEnableLr2(boolean enableLr2) {
		this.enableLr2 = enableLr2;
		data.putBoolean("enable_lr2", enableLr2);
	}
	
	public final synchronized void setCursorY(int currentY) {
		this.currentY = currentY;
		data.putInt("current_y", currentY);
	}
	
	public final void setBrisato(boolean isBrisato)
	{
		this.isBrisato = isBrisato;
		data.putBoolean("is_brisato", isBrisato);
	}
	
	public final synchronized void setStickSimKeyNum(int stickSimKeyNum)
	{
		this.stickSimKeyNum = stickSimKeyNum;
		data.putInt("sticksim_keynum", stickSimKeyNum);
	}
	
	public final void setGameGuideShow(boolean gameGuideShow)
	{
		this.gameGuideShow = gameGuideShow;
		data.putBoolean("is_game_guide_show", gameGuideShow);
	}
	
	public final synchronized void setAutoGameGuide(boolean autoGameGuide)
	{
		this.autoGameGuide = autoGameGuide;
		data.putBoolean("is_auto_game_guide", autoGameGuide);
	}
	
	public final synchronized void setEnable(boolean enabled)
	{
		this.enabled = enabled;
		data.putBoolean("enable", enabled);
	}
	
	public final void setEnableTouchGame(boolean touchGame)
	{
		this.touchGame = touchGame;
		data.putBoolean("is_touch_game", touchGame);
	}
	
	/**
	 * The field is assigned first and then read back for the bundle, so the value put always
	 * equals the argument.
	 */
	public final void setIME(boolean isime)
	{
		this.isIME = isime;
		data.putBoolean("isime", isIME);
	}
	
	public final void setVRMode(boolean isVRMode)
	{
		this.isVRMode = isVRMode;
		data.putBoolean("is_vr_mode", isVRMode);
	}
	
	public final synchronized void setContinuesInterval(int continuesInterval)
	{
		this.continuesInterval = continuesInterval;
		data.putInt("continues_interval", continuesInterval);
	}
	
	public final void setEnableSysKey(boolean enable)
	{
		this.enableSysKey = enable;
		data.putBoolean("enable_sys_key", enable);
	}

	/**
	 * Some printed labels differ from field names: standby prints as isHostControl, enterKey as
	 * enterCode, and mouseCtrlMode is always printed as 0 because no field holds it.
	 */
	@Override
	public final String toString()
	{
		return "SdkState [isValid=" + isValid + ", sdkVersion=" + sdkVersion
				+ ", isIME=" + isIME + ", packageName=" + packageName
				+ ", appVersionCode=" + appVersionCode + ", appName=" + appName
				+ ", appVersionName=" + appVersionName + ", isAutoGameGuide="
				+ autoGameGuide + ", isAutoKeyUp=" + autoKeyUp
				+ ", isFullScreenMode=" + fullScreen + ", isGoogleStand="
				+ googleStand + ", sdkMode=" + sdkMode + ", isEnable="
				+ enabled + ", isBrisato=" + isBrisato + ", isGameGuideShow="
				+ gameGuideShow + ", isEnableSysKey=" + enableSysKey
				+ ", isGameGuideReady=" + gameGuideReady + ", isRemoteGame="
				+ remoteGame + ", isSDKHandleGooleMode=" + sdkHandleGoogle
				+ ", isLockPlayer=" + lockPlayer + ", isHostControl="
				+ standby + ", isEnableListener=" + enableListener
				+ ", isEnableLR2=" + enableLr2 + ", enterCode=" + enterKey
				+ ", token=" + token + ", isMouseShow=" + mouseShow
				+ ", maxH=" + maxH + ", maxW=" + maxW + ", density=" + density
				+ ", currentX=" + currentX + ", currentY=" + currentY
				+ ", mouseCtrlMode=0" + ", isDpadStart=" + dpadStart
				+ ", isContinuesStart=" + continueStart + ", isStickSimStart="
				+ stickSimStart + ", stickSimKeyNum=" + stickSimKeyNum
				+ ", continueInterval=" + continuesInterval + ", isVRMode="
				+ isVRMode + "]";
	}

	/**
	 * enterKey is the only int setter whose field starts at a non-zero default.
	 */
	public final void setEnterKey(int enterKey)
	{
		this.enterKey = enterKey;
		data.putInt("enter_key", enterKey);
	}

	public final void setGameGuideReady(boolean gameGuideReady)
	{
		this.gameGuideReady = gameGuideReady;
		data.putBoolean("is_game_guide_ready", gameGuideReady);
	}
	
	public final void setRemoteGame(boolean remoteGame)
	{
		this.remoteGame = remoteGame;
		data.putBoolean("is_remote_game", remoteGame);
	}
	
	/**
	 * Logs the new value at verbose level before writing it; no other setter here logs.
	 */
	public final void setLockPlayer(boolean lock)
	{
		this.lockPlayer = lock;
		GlobalLog.v("set player mode in sdk: " + lock);
		data.putBoolean("is_lock_player", lock);
	}
}

package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brisato.lib.BTDevice;
import com.brisato.lib.BTInputDeviceController;
import com.brisato.lib.BTInputEventDispatcher;
import com.brisato.lib.utils.BrisatoRecomd;
import com.brisato.lib.utils.BrisatoRecomdService;
import com.brisato.lib.utils.PkgCommandClient;

/**
 * The SDK's centre (Controller.getControllerService). InitThread prepares it; register() looks
 * for controller-service apps (ServiceUnitManager) and, with or without one, watches the
 * InputDevice list itself. Input given to handleExternalInput goes through InputDeviceHandler: in
 * mode 1 to the listeners, in mode 2 ("Google") mapped and re-sent to the activity as key events,
 * in mode 3 both.
 */
public class ControllerServiceImpl implements IControllerInternalService, BTInputDeviceController {
    public interface OnAccListener {
        void onControllerAccEvent(int playerOrder, AccEvent event);
    }

    public interface OnGyroListener {
        void onControllerGyroEvent(int playerOrder, GyroEvent event);
    }

    interface OnErrorListener {
        void onError(String message);
    }

    /** Sees every key of the input handler first (e.g. a combination-key tracker). */
    interface OnKeyEventListener {
        void onKeyEvent(ControllerKeyEvent event);
    }

    static final Object initLock = new Object(), lock = new Object(), accLock = new Object(), gyroLock = new Object();
    static boolean driverFirst, serviceListOnly;
    static long infoActivityExitTime;

    Context mContext;
    Handler mHandler;
    volatile boolean initializing, registerPending, infoActivityStarted, active, isVRMode, debugEnabled, sdkHandleGoogle,
            cursorMode, cursorEnabled, keepPlayerPosition, autoRefresh = true, devicesFound, deviceReady, nonServiceInput;
    int controllerMode = 2, sdkMode = 2, preSdkMode = 2, sdkVersion = Controller.SDK_VERSION, serviceVersion,
            centerKeyCode = KeyEvent.KEYCODE_BUTTON_X;
    boolean enabled = true, fullScreenEnabled, autoDriverCheck = true, autoGameGuide = true, enableL2R2, enablePush = true,
            touchGameEnabled = true, manageFullScreen = true, closed, refreshing, discovered, createCursor;

    ServiceUnitManager serviceUnitManager;
    ServiceProxy serviceBinder;
    ControllerDelegate delegate = new ControllerDelegate(this);
    DeviceStateManager stateManager;
    InputDeviceHandler inputHandler;
    KeyMapManager keyMapManager;
    DoubleBackExit activityKeyHandler;
    PackageUtils packageUtils;
    ControllerStateTracker stateTracker = new ControllerStateTracker();
    SdkState cursorInfo = new SdkState();
    CursorService cursorService;
    DpadService dpadManager = new DpadService(this);
    ContinuesKeyManager continuesKeyManager = new ContinuesKeyManager(this);
    StickSimService stickSimManager = new StickSimService(this);
    AccSimService accSimManager = new AccSimService(this);
    CombKeyDispatcher combKeyManager = new CombKeyDispatcher(this);
    BTInputEventDispatcher inputEventDispatcher;
    TouchGameManager touchSimManager;
    PlayerOrderStore playerOrderStore;
    GuideTask guideTask = new GuideTask(this);
    OnKeyEventListener keyEventListener;
    PkgCommandClient keyMapService;
    BrisatoRecomdService recommendView;

    OnKeyListener keyListener;
    OnSimpleStickListener simpleStickListener;
    OnStickListener stickListener;
    OnStateListener btListener;
    ControllerService.OnControllerSeviceListener readyListener;
    OnAccListener accListener;
    OnGyroListener gyroListener;
    OnErrorListener errorListener;
    private PackageInstallReceiver installReceiver;

    public ControllerServiceImpl() {
        this(null);
    }

    public ControllerServiceImpl(Context context) {
        this(true, true, context);
    }

    /**
     * googleMode: mode 2, mapped keys re-sent to the activity (a game reading keys itself), else
     * mode 1, events to the listeners only (the SDK's info pages); createCursor: a cursor overlay.
     */
    public ControllerServiceImpl(boolean googleMode, boolean createCursor, Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        if (!googleMode) {
            controllerMode = sdkMode = preSdkMode = 1;
        }
        this.createCursor = createCursor;
        attach(context);
    }

    /** Takes the context and starts InitThread. */
    private void attach(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        stateManager = new DeviceStateManager(this);
        keyMapManager = new KeyMapManager(this);
        playerOrderStore = new PlayerOrderStore(context);
        ScreenInfo.updateScreenSize(context);
        if (context instanceof Activity) {
            inputEventDispatcher = new BTInputEventDispatcher((Activity) context, this);
        }
        if (createCursor) {
            cursorService = new CursorServiceImpl(this);
        }
        new InitThread(this, "ControllerInit").start();
    }

    Context getContext() {
        return mContext;
    }

    Handler getHandler() {
        return mHandler;
    }

    void onInitContext() {
        cursorInfo.setPackageName(mContext.getPackageName());
        cursorInfo.setSdkVersion(sdkVersion);
        cursorInfo.setSdkMode(sdkMode);
        cursorInfo.setEnable(enabled);
        if (inputHandler == null) {
            inputHandler = new InputDeviceHandler(this);
        }
    }

    void afterInitContext() {
        deviceReady = true;
        inputHandler.startInitThread();
    }

    // ---- registration ----

    @Override
    public void register() throws ControllerServiceException {
        if (mContext == null) {
            throw new ControllerServiceException("no context");
        }
        synchronized (initLock) {
            if (serviceUnitManager == null) {
                registerPending = true;
                return;
            }
            registerPending = false;
        }
        closed = false;
        active = true;
        if (inputHandler == null) {
            onInitContext();
            inputHandler.startInitThread();
        }
        if (keyMapService == null) {
            keyMapService = new PkgCommandClient(mContext, mHandler);
            keyMapService.setCallback(new ServiceCmdCallback(this));
            keyMapService.bindService();
        }
        if (enablePush && recommendView == null) {
            recommendView = BrisatoRecomd.getBrisatoRecomdService(mContext, mHandler);
            recommendView.initialize();
        }
        if (installReceiver == null) {
            installReceiver = new PackageInstallReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            mContext.registerReceiver(installReceiver, filter);
        }
        refreshServices(false);
    }

    @Override
    public void register(Context context) throws ControllerServiceException {
        if (mContext == null) {
            attach(context);
        }
        register();
    }

    @Override
    public void register(Context context, boolean checkInstall) throws ControllerServiceException {
        if (checkInstall && !checkBrisatoInstall(context, false)) {
            throw new ControllerServiceException("no controller service installed");
        }
        register(context);
    }

    /**
     * Looks for controller-service apps, once per registration unless forced; discovery ends in
     * onServiceConnectResult or onServiceNotFound.
     */
    void refreshServices(boolean force) {
        if (serviceUnitManager != null && (force || !discovered)) {
            discovered = refreshing = true;
            serviceUnitManager.discoverUnits(null);
        }
    }

    @Override
    public void unregister() {
        active = false;
        closed = true;
        registerPending = discovered = false;
        if (serviceUnitManager != null) {
            serviceUnitManager.unregisterAll();
        }
        if (inputHandler != null) {
            inputHandler.exit();
            inputHandler = null;
        }
        if (cursorService instanceof CursorServiceImpl) {
            ((CursorServiceImpl) cursorService).exit();
        }
        if (touchSimManager != null) {
            touchSimManager.exit();
            touchSimManager = null;
        }
        if (keyMapService != null) {
            keyMapService.unbindService();
            keyMapService = null;
        }
        if (recommendView != null) {
            recommendView.exit();
            recommendView = null;
        }
        stickSimManager.stopStickSim();
        continuesKeyManager.unregisterContinuesKeyAll();
        dpadManager.stopDpadMode();
        accSimManager.stop(0);
        if (installReceiver != null) {
            try {
                mContext.unregisterReceiver(installReceiver);
            } catch (IllegalArgumentException e) {
                GlobalLog.w("receiver: " + e);
            }
            installReceiver = null;
        }
        Controller.removeCachedService(mContext);
    }

    @Override
    public boolean isServiceEnable() {
        return serviceUnitManager != null && serviceUnitManager.activeUnit != null
                && serviceUnitManager.activeUnit.service != null;
    }

    boolean isClose() {
        return closed;
    }

    boolean isSupportEnable() {
        return serviceUnitManager != null && serviceUnitManager.supportUnit != null
                && serviceUnitManager.supportUnit.service != null;
    }

    boolean isRefreshing() {
        return refreshing;
    }

    boolean isDeviceScanSuspended() {
        return !enabled;
    }

    boolean isTouchSimDisabled() {
        return !touchGameEnabled;
    }

    // ---- life cycle ----

    @Override
    public void onPause() {
        setEnable(false);
        if (recommendView != null) {
            recommendView.pause();
        }
    }

    @Override
    public void onResume() {
        setEnable(true);
        if (recommendView != null) {
            recommendView.resume();
        }
        ScreenInfo.updateScreenSize(mContext);
        handleFullScreenMode();
    }

    /** Nothing to do: onResume and onPause switch the SDK on and off. */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setEnable(boolean enable) {
        enabled = enable;
        cursorInfo.setEnable(enable);
        if (touchSimManager != null) {
            touchSimManager.setEnable(enable);
        }
        if (!enable && cursorService != null && cursorService.isCursorShow()) {
            cursorService.hideCursor();
        }
        if (!enable) {
            stickSimManager.releaseKeys();
            continuesKeyManager.releaseKeys();
        }
        updateSdkState();
    }

    void updateSdkState() {
        if (isServiceEnable()) {
            try {
                serviceBinder.updateSdkState(cursorInfo.getSendBundle());
            } catch (RemoteException e) {
                GlobalLog.e("update sdk state: " + e);
            }
        }
    }

    // ---- settings ----

    @Override
    public void setKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public void setSimpleStickListener(OnSimpleStickListener listener) {
        simpleStickListener = listener;
    }

    @Override
    public void setAccListener(OnAccListener listener) {
        accListener = listener;
    }

    @Override
    public void setGyroListener(OnGyroListener listener) {
        gyroListener = listener;
    }

    @Override
    public void setStickListener(OnStickListener listener) {
        stickListener = listener;
    }

    @Override
    public void setStateListener(OnStateListener listener) {
        btListener = listener;
    }

    @Override
    public void setControllerServiceListener(OnControllerSeviceListener listener) {
        readyListener = listener;
    }

    @Override
    public void setHandler(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    @Override
    public DoubleBackExit getExitManager() {
        if (activityKeyHandler == null && mContext instanceof Activity) {
            activityKeyHandler = new DoubleBackExit(this, (Activity) mContext);
        }
        return activityKeyHandler;
    }

    /** L1+R1 on one pad ends the game as the exit manager's second SELECT does. */
    @Override
    public OnReqAppCloseListener getReqAppCloseListener() {
        return getExitManager();
    }

    @Override
    public StickSimService getStickSimService() {
        return stickSimManager;
    }

    @Override
    public DpadService getDpadService() {
        return dpadManager;
    }

    @Override
    public CursorService getCursorService() {
        return cursorService;
    }

    @Override
    public CombKeyService getCombKeyService() {
        return combKeyManager;
    }

    @Override
    public boolean hasDeviceConnected() {
        return stateManager != null && stateManager.hasDeviceConnected();
    }

    /** 1: events go to the listeners only; 2: mapped keys are re-sent to the activity; 3: both. */
    @Override
    public void setSDKMode(int mode) {
        if (mode >= 1 && mode <= 3) {
            preSdkMode = sdkMode;
            sdkMode = mode;
            updateInputMode(true);
        }
    }

    void updateInputMode(boolean notify) {
        controllerMode = sdkMode;
        cursorInfo.setSdkMode(sdkMode);
        if (notify) {
            updateSdkState();
        }
    }

    void updateEventHandling(boolean notify) {
        cursorInfo.setSdkHandleGoogle(sdkHandleGoogle);
        updateInputMode(notify);
    }

    @Override
    public void setEnableFullScreenMode(boolean enable) {
        fullScreenEnabled = enable;
        cursorInfo.setFullScreen(enable);
        handleFullScreenMode();
    }

    @Override
    public void enableManageFullScreenMode(boolean enable) {
        manageFullScreen = enable;
    }

    /** With full-screen mode on, the activity's window hides the system bars. */
    @Override
    public void handleFullScreenMode() {
        if (fullScreenEnabled && manageFullScreen && mContext instanceof Activity
                && ((Activity) mContext).getWindow() != null) {
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void setAutoDriverCheck(boolean enable) {
        autoDriverCheck = enable;
    }

    @Override
    public void setAutoGameGuide(boolean enable) {
        autoGameGuide = enable;
        cursorInfo.setAutoGameGuide(enable);
    }

    @Override
    public void setEnableL2R2(boolean enable) {
        enableL2R2 = enable;
        cursorInfo.setEnableLr2(enable);
    }

    @Override
    public void setEnablePush(boolean enable) {
        enablePush = enable;
    }

    @Override
    public void setEnableTouchGame(boolean enable) {
        touchGameEnabled = enable;
    }

    /** VR mode shows the cursor twice, mirrored on the two halves of the screen (CursorController). */
    void setVRMode(boolean enable) {
        if (enable != isVRMode && cursorService instanceof CursorServiceImpl) {
            ((CursorServiceImpl) cursorService).exit();
            cursorService = enable ? new CursorController(this, 0) : new CursorServiceImpl(this);
        }
        isVRMode = enable;
        cursorInfo.setVRMode(enable);
    }

    @Override
    public void showGameGuide(boolean show) {
        showGameGuide(show, true);
    }

    /** The game guide is the service app's; the SDK only reports the wish. */
    void showGameGuide(boolean show, boolean notify) {
        cursorInfo.setGameGuideShow(show);
        if (notify) {
            updateSdkState();
        }
    }

    /** True when a controller-service app is installed; with showUI none opens the device manager. */
    @Override
    public boolean checkBrisatoInstall(Context context, boolean showUI) {
        Context ctx = context != null ? context : mContext;
        boolean found = ctx != null && ServiceUnitManager.hasBrisatoService(ctx);
        if (!found && showUI) {
            try {
                showDeviceManagerUI(ctx, null);
            } catch (ControllerServiceException e) {
                GlobalLog.w("device manager: " + e.getMessage());
            }
        }
        return found;
    }

    /** The controller-service app's device manager, else the SDK's own info pages. */
    void showDeviceManagerUI(Context context, Bundle data) throws ControllerServiceException {
        if (isServiceEnable()) {
            try {
                serviceBinder.openDeviceManagerUI(data);
            } catch (RemoteException e) {
                throw new ControllerServiceException(e.toString());
            }
        } else if (context != null) {
            context.startActivity(new Intent(context, InfoActivity.class).putExtra("view", 0)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            throw new ControllerServiceException("no context");
        }
    }

    // ---- input ----

    @Override
    public boolean handleExternalInput(InputEvent event) {
        if (event == null || !enabled || closed || inputHandler == null) {
            return false;
        }
        // A gamepad's key waits a moment for keys pressed with it; alone, it comes back here as it came.
        if (event instanceof KeyEvent && inputEventDispatcher != null
                && inputEventDispatcher.holdKeyEvent((KeyEvent) event)) {
            return true;
        }
        return inputHandler.handleExternalInput(event);
    }

    /** Keys of the SDK's services (stick simulation, repeat, D-pad): mode 1 listeners, else re-sent. */
    void sendSimulatedKey(int action, int keyCode, int playerOrder) {
        if (controllerMode != 1) {
            injectKeyEvent(ControllerKeyEvent.getKeyEvent2(action, keyCode), 0);
        }
        if (controllerMode != 2) {
            sendKeyEvents(false, new ControllerKeyEvent[] {new ControllerKeyEvent(action, keyCode, playerOrder)}, 0);
        }
    }

    void sendKeyEvent(ControllerKeyEvent event) {
        sendKeyEvents(true, new ControllerKeyEvent[] {event}, 0);
    }

    void sendKeyEvent(KeyEvent event, int flag) {
        injectKeyEvent(event, flag);
    }

    /**
     * Tracks the keys, lets the SDK's services see them, and posts them to the key listener (through
     * the combination trackers once a game has added a combination).
     */
    void sendKeyEvents(boolean local, ControllerKeyEvent[] events, int flag) {
        if (events == null) {
            return;
        }
        for (final ControllerKeyEvent event : events) {
            if (event == null) {
                continue;
            }
            stateTracker.applyKeyEvent(event);
            if (local && (dpadManager.onKeyEvent(event) || continuesKeyManager.onKeyEvent(event))) {
                continue;
            }
            if (!combKeyManager.onKeyEvent(event)) {
                postKeyEvent(event);
            }
        }
    }

    void postKeyEvent(final ControllerKeyEvent event) {
        if (keyListener != null && enabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (keyListener == null) {
                        return;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyListener.onControllerKeyDown(event.getPlayerOrder(), event.getKeyCode(), event);
                    } else {
                        keyListener.onControllerKeyUp(event.getPlayerOrder(), event.getKeyCode(), event);
                    }
                }
            });
        }
    }

    /** Tracks the sticks, feeds stick, touch and accelerometer simulation, and posts to the listeners. */
    void sendStickEvents(boolean local, StickEvent[] events) {
        if (events == null) {
            return;
        }
        for (StickEvent event : events) {
            if (event == null) {
                continue;
            }
            stateTracker.updateStick(event.getPlayerOrder(), event);
            if (touchSimManager != null) {
                touchSimManager.onStickEvent(event);
            }
            stickSimManager.onStickEvent(event);
            accSimManager.onStickEvent(event);
            postStickEvent(event);
        }
    }

    void postStickEvent(final StickEvent event) {
        if (!enabled || (simpleStickListener == null && stickListener == null)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int player = event.getPlayerOrder();
                if (simpleStickListener != null) {
                    simpleStickListener.onLeftStickChanged(player, event.getAxisValue(0), event.getAxisValue(1));
                    simpleStickListener.onRightStickChanged(player, event.getAxisValue(2), event.getAxisValue(3));
                }
                if (stickListener != null) {
                    stickListener.onControllerStickEvent(player, event);
                }
            }
        });
    }

    void sendMouseEvent(MouseEvent event) {
        if (isServiceEnable()) {
            ControlCommand command = new ControlCommand(30);
            command.setInputEvent(event.getInputEvent());
            command.setInt("player", event.getPlayerOrder());
            sendCommand(command);
        }
    }

    void sendMotionEvent(MotionEvent event, int flag) {
        dispatchInputEvent(event, flag);
    }

    void injectKeyEvent(KeyEvent event, int flag) {
        dispatchInputEvent(event, flag);
    }

    void sendGoogleEvent(InputEvent event, boolean isMotion) {
        dispatchInputEvent(event, 0);
    }

    /** Re-sends an event to the host activity on the UI thread; its meta state lets it pass. */
    void dispatchInputEvent(final InputEvent event, int flag) {
        if (event == null || !(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event instanceof KeyEvent) {
                    activity.dispatchKeyEvent((KeyEvent) event);
                } else if (event instanceof MotionEvent) {
                    MotionEvent motion = (MotionEvent) event;
                    if (motion.isFromSource(android.view.InputDevice.SOURCE_CLASS_POINTER)) {
                        activity.dispatchTouchEvent(motion);
                    } else {
                        activity.dispatchGenericMotionEvent(motion);
                    }
                }
            }
        });
    }

    /** A key from the service, mapped as InputDeviceHandler maps keys (BACK, ENTER, centre stay). */
    InputEvent mapInputEvent(InputEvent event) {
        if (!(event instanceof KeyEvent)) {
            return event;
        }
        KeyEvent key = (KeyEvent) event;
        int code = key.getKeyCode();
        int[] map = stateManager == null ? null : stateManager.standardKeyMap;
        int mapped = code;
        if (code != KeyEvent.KEYCODE_BACK && code != KeyEvent.KEYCODE_ENTER && code != KeyEvent.KEYCODE_DPAD_CENTER) {
            mapped = map != null && code >= 0 && code < map.length && map[code] > 0 ? map[code]
                    : InputDeviceHandler.mapKeyCode(code);
        }
        return ControllerKeyEvent.getKeyEvent2(key.getAction(), mapped, key.getDeviceId());
    }

    /** The second key the attach map gives a key, or null. */
    KeyEvent getExtraKeyEvent(InputEvent event) {
        int[] map = stateManager == null ? null : stateManager.attachKeyMap;
        if (!(event instanceof KeyEvent) || map == null) {
            return null;
        }
        KeyEvent key = (KeyEvent) event;
        int code = key.getKeyCode();
        return code >= 0 && code < map.length && map[code] > 0
                ? ControllerKeyEvent.getKeyEvent2(key.getAction(), map[code], key.getDeviceId()) : null;
    }

    /** The MODE (guide) key belongs to the controller-service app's game guide, not to the game. */
    boolean handleSpecialKey(int keyCode, int playerOrder) {
        return keyCode == KeyEvent.KEYCODE_BUTTON_MODE && isServiceEnable();
    }

    boolean handleCursorKeyEvent(ControllerKeyEvent event) {
        return cursorService != null && cursorService.isCursorShow() && cursorService.handleCursorKeyEvent(event);
    }

    boolean handleCursorStickEvent(StickEvent event) {
        if (cursorService == null || !cursorService.isCursorShow()) {
            return false;
        }
        cursorService.updateLocation(event);
        return true;
    }

    int getMouseSpeed() {
        int speed = 0;
        if (isServiceEnable()) {
            try {
                speed = serviceBinder.getMouseSpeed();
            } catch (RemoteException e) {
                GlobalLog.e("mouse speed: " + e);
            }
        }
        return speed > 0 ? speed : 10;
    }

    void sendCommand(ControlCommand command) {
        sendCtrlCmd(command.getSendBundle());
    }

    void sendCtrlCmd(Bundle cmd) {
        if (serviceBinder != null) {
            try {
                serviceBinder.sendCtrlCmd(cmd);
            } catch (RemoteException e) {
                GlobalLog.e("send command: " + e);
            }
        }
    }

    // ---- devices ----

    /** A device came or went: player orders are dealt again, then the state listener hears of it. */
    void notifyDeviceChanged(BTDevice device) {
        if (stateManager != null) {
            stateManager.refreshDevices(false, null);
        }
        if (device != null && mHandler != null) {
            mHandler.post(new DeviceStateNotifier(this, device.getPlayerOrder(), device.getState(), device));
        }
    }

    void notifyCursorShow(boolean show, int mode) {
        cursorEnabled = show;
        cursorInfo.setMouseShow(show);
        if (isServiceEnable()) {
            try {
                serviceBinder.setCursorState(mContext.getPackageName(), show, mode);
            } catch (RemoteException e) {
                GlobalLog.e("cursor state: " + e);
            }
        }
    }

    void onPlayerConnected(int playerOrder) {
        GlobalLog.d("player connected: " + playerOrder);
    }

    void onPlayerDisconnected(int playerOrder) {
        GlobalLog.d("player disconnected: " + playerOrder);
    }

    void onDevicesFound() {
        devicesFound = true;
    }

    void setHasDevice(boolean hasDevice) {
        cursorInfo.setBrisato(hasDevice);
    }

    void resetCurrentApp() {
        if (serviceBinder != null) {
            try {
                serviceBinder.resetCurrentApp();
            } catch (RemoteException e) {
                GlobalLog.e("reset app: " + e);
            }
        }
    }
}

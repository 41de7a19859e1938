package com.brisato.lib.controller;

import android.content.Context;
import android.os.Handler;
import android.view.InputEvent;

/**
 * The gamepad SDK as a game sees it (Controller.getControllerService). The game's dispatch
 * methods hand each input event to handleExternalInput first; a consumed event is not dispatched
 * further.
 */
public interface ControllerService {
    interface OnControllerSeviceListener {
        void onControllerServiceReady(boolean ready);
    }

    boolean handleExternalInput(InputEvent event);

    void register() throws ControllerServiceException;

    void register(Context context) throws ControllerServiceException;

    void register(Context context, boolean checkInstall) throws ControllerServiceException;

    void unregister();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    boolean isServiceEnable();

    void setKeyListener(OnKeyListener listener);

    void setSimpleStickListener(OnSimpleStickListener listener);

    void setAccListener(ControllerServiceImpl.OnAccListener listener);

    void setGyroListener(ControllerServiceImpl.OnGyroListener listener);

    void setStateListener(OnStateListener listener);

    void setControllerServiceListener(OnControllerSeviceListener listener);

    void setHandler(Handler handler);

    DoubleBackExit getExitManager();

    StickSimService getStickSimService();

    DpadService getDpadService();

    void setEnable(boolean enable);

    boolean hasDeviceConnected();

    void handleFullScreenMode();

    CursorService getCursorService();

    CombKeyService getCombKeyService();

    void showGameGuide(boolean show);

    void setSDKMode(int mode);

    boolean checkBrisatoInstall(Context context, boolean showUI);

    void setEnableFullScreenMode(boolean enable);

    void setAutoDriverCheck(boolean enable);

    void setAutoGameGuide(boolean enable);
}

/*
 * A NativeActivity that offers key and motion events to a ControllerService before normal
 * dispatch. It also gives back-key handling to the service's exit manager. onCreate gets the
 * service, sets this activity as its key and stick listener, takes its exit manager and then
 * registers it. onResume and onPause turn the service on and off, and onDestroy unregisters it and
 * clears the field, so later events fall through to the default handling.
 */
package com.brisato.lib.controller;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Controller native Activity. used when create controller activity. activity exist as cocos2d-x,
 * unity etc.
 *
 */

public class NativeControllerActivity extends NativeActivity implements OnKeyListener, OnSimpleStickListener {
    protected static final String TAG = "BRISATO SDK";
    /**
     * controller service
     */
    private ControllerService mControllerService;
    /**
     * double back exit manager
     */
    private DoubleBackExit exitManager;

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The null check covers events that arrive after onDestroy has cleared the service; an
        // event the service consumes goes no further.
        if (mControllerService != null  && mControllerService.handleExternalInput(event)) {
            return true;
        } else {
            return super.dispatchGenericMotionEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        GlobalLog.d("DISPATCH IN UNITY: " + event);
        // The order matters: the controller service comes first, then the exit manager's back-key
        // handling, and only then the default dispatch.
        if (mControllerService != null && mControllerService.handleExternalInput(event)) {
            return true;
        } else if (exitManager != null && exitManager.handleBackKey(event.getKeyCode(), event.getAction())) {
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the exit manager consumes are kept from the superclass; all others pass on.
        if (exitManager != null && exitManager.handleActivityResult(requestCode, resultCode)) {
            // if resolved by exit, handled
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onControllerKeyDown(int what, int which, ControllerKeyEvent e) {
        GlobalLog.d("ON CONTROLLER KEY DOWN: " + which);
        if (exitManager != null) {
            // Forwards controller key-downs to the exit manager as the key code and action; the
            // result is ignored.
            if (exitManager.handleBackKey(which, e.getAction())) {
                // handled by native activity
            }
        }
    }

    @Override
    public void onControllerKeyUp(int what, int which, ControllerKeyEvent e) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All listeners are set before register() so that no early callback is missed.
        mControllerService = Controller.getControllerService(this);
        mControllerService.setKeyListener(this);
        mControllerService.setSimpleStickListener(this);
        exitManager = mControllerService.getExitManager();
        mControllerService.setControllerServiceListener(new ControllerService.OnControllerSeviceListener() {

            @Override
            public void onControllerServiceReady(boolean isInited) {
                GlobalLog.d("Brisato REG RESULT: " + isInited);
            }
        });
        try {
            // A failed registration is only printed; the service stays assigned, so dispatch and
            // lifecycle calls still go to it.
            mControllerService.register();
        } catch (ControllerServiceException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mControllerService != null) {
            // Unregisters first, then clears the reference, so the dispatch methods fall back to
            // super.
            mControllerService.unregister();
            mControllerService = null;
        }
    }

    @Override
    public void onLeftStickChanged(int what, float which, float e) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mControllerService != null) {
            // Stops controller handling while the activity is not in the foreground; onResume
            // turns it back on.
            mControllerService.setEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mControllerService != null) {
            mControllerService.setEnable(true);
        }
    }

    @Override
    public void onRightStickChanged(int what, float which, float e) {
    }
}

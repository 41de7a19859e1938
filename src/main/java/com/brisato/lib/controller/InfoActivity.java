/*
 * Shows one of four info panels, chosen by the "view" intent extra, and wires it to a controller
 * service and a recommendation service that onCreate creates. The lifecycle callbacks pause and
 * resume both services together, and the screen is kept on only while the activity is resumed. Key
 * and generic motion events go first to the controller service; events it does not consume can
 * reach the panel through onKeyDown and onTouchEvent. Controller key-downs arrive separately
 * through the listener callback. The static isStart flag is raised in onCreate and lowered shortly
 * after onDestroy.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brisato.lib.info.FirstInfoView;
import com.brisato.lib.info.FourthInfoView;
import com.brisato.lib.info.InfoView;
import com.brisato.lib.info.SecondInfoView;
import com.brisato.lib.info.ThirdInfoView;
import com.brisato.lib.utils.BrisatoRecomd;
import com.brisato.lib.utils.BrisatoRecomdService;

public class InfoActivity extends Activity implements OnKeyListener, OnStickListener {
    private InfoView infoPanel;
    
    protected IControllerInternalService mControllerService;
    protected BrisatoRecomdService mRecomdService;
    private Handler mHandler = new Handler();
    /**
     * Public and static, so the flag outlives any one instance; it turns true in onCreate and
     * returns to false 500 ms after onDestroy, not at destroy time itself.
     */
    public static boolean isStart = false;
    
    @Override
    protected void onCreate(Bundle savedIntanceState) {
        super.onCreate(savedIntanceState);
        isStart = true;
        // A missing extra gives -1, and any value outside 0 to 3 matches no case in the switch
        // below, so infoPanel stays null and the else branch calls finish.
        int mViewType = this.getIntent().getIntExtra("view", -1);
        if (mViewType < 0) {
            finish();
        }
        mRecomdService = BrisatoRecomd.getBrisatoRecomdService(this, mHandler);
        mRecomdService.setAutoCheckUpdate(false);
        mRecomdService.initialize(false);
        // controller service
        if (mControllerService == null || mControllerService != null && !mControllerService.isServiceEnable()) {
            // Listeners and feature switches are all set before register() is called; a
            // registration failure is only printed, and onCreate goes on to build the panel.
            mControllerService = new ControllerServiceImpl(false, false, this);
            mControllerService.setKeyListener(this);
            mControllerService.setStickListener(this);
            mControllerService.enableManageFullScreenMode(false);
            mControllerService.setAutoGameGuide(false);
            mControllerService.setEnableL2R2(true);
            mControllerService.setAutoDriverCheck(false);
            mControllerService.setEnablePush(false);
            mControllerService.setEnableTouchGame(false);
            try {
                mControllerService.register();
            } catch (ControllerServiceException e) {
                e.printStackTrace();
            }
        }
        switch (mViewType) {
        case 0:
            infoPanel = new FirstInfoView(this);
            break;
        case 1:
            infoPanel = new SecondInfoView(this);
            break;
        case 2:
            infoPanel = new ThirdInfoView(this);
            break;
        case 3:
            infoPanel = new FourthInfoView(this);
            break;
        default:
            break;
        }
        // Both services are handed to the panel before show() is called.
        if (infoPanel != null) {
            infoPanel.setControllerService(mControllerService);
            infoPanel.setRecomdService(mRecomdService);
            infoPanel.show();
        } else {
            Log.e("InfoActivity", "cannot find views finish now");
            this.finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mControllerService != null) {
            mControllerService.setEnable(false);
        }
        // Clearing keep-screen-on while paused lets the device sleep; onResume sets the flag
        // again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mRecomdService != null) {
            mRecomdService.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mControllerService != null) {
            mControllerService.setEnable(true);
        }
        if (mRecomdService != null) {
            mRecomdService.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The panel is destroyed before the controller service it was given is unregistered.
        if (infoPanel != null) {
            infoPanel.destroy();
        }
        if (mControllerService != null) {
            mControllerService.unregister();
        }
        if (mRecomdService != null) {
            mRecomdService.exit();
            mRecomdService = null;
        }
        // Records when this screen closed in a static field on ControllerServiceImpl.
        ControllerServiceImpl.infoActivityExitTime = System.currentTimeMillis();
        if (mHandler != null) {
            // Posted to the Handler created with the activity, so isStart stays true for about 500
            // ms after destruction.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                }
            }, 500);
        }
    }

    @Override
    public void onControllerKeyDown(int controllerPort, int deviceId, ControllerKeyEvent event) {
        if (infoPanel != null) {
            infoPanel.onControllerKeyDown(event);
        }
    }

    @Override
    public void onControllerKeyUp(int controllerPort, int deviceId, ControllerKeyEvent event) {

    }

    @Override
    public void onControllerStickEvent(int controllerPort, StickEvent event) {

    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mControllerService != null) {
            // Returning true here stops the event before the activity's default dispatch sees it.
            if (mControllerService.handleExternalInput(event)) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mControllerService != null) {
            // Keys the service consumes never reach onKeyDown below, so the panel sees only keys
            // the service passes on.
            if (mControllerService.handleExternalInput(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (infoPanel != null) {
            // If the panel reports the key handled, default Activity key handling is skipped;
            // false falls through to it.
            if (infoPanel.onKeyDown(event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (infoPanel != null) {
            // The panel is told of every touch, but the return value still comes from the default
            // handler.
            infoPanel.onTouch();
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Turns the exit key, SELECT by default, into a press-twice exit whenever backExitEnabled is set.
 * In normal mode, the first key-down shows a localized toast and arms exitPending, which
 * ExitFlagResetTask clears 2000 ms later; a second press before then finishes the activity. In VR
 * mode, the first press opens VRTipActivity for a result with request code 0xFFFF, and a result of
 * 101 finishes the activity. Finishing also kills the process 300 ms later.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brisato.lib.BTInputDeviceController;
import com.brisato.lib.utils.SdkSettings;

/**
 * 双击退出
 */
final class DoubleBackExit implements ActivityKeyHandler, BTInputDeviceController.OnReqAppCloseListener {
    private ControllerServiceImpl controller;
    private Activity activity;
    private Handler mHandler;
    boolean exitPending = false;
    private int exitKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
    private String exitText = "";

    /**
     * 双击退出
     * @param controller
     * @param activity
     */
    public DoubleBackExit(ControllerServiceImpl controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.mHandler = controller.getHandler();
        // Language type 1 selects the Chinese prompt; any other value gives English.
        exitText = (PackageUtils.getLanguageType(this.activity) == 1)
                ? "再按一次确认退出" : "Press again to exit";
    }

    /**
     * 结束Activity
     */
    private void finishActivity() {
        // The activity is nulled after finishing, so repeated calls do nothing and handleBackKey
        // returns false from then on.
        if (activity != null) {
            activity.finish();
            activity = null;
            if (mHandler != null) {
                mHandler.postDelayed(new KillProcessTask(this), 300);
            }
        }
    }

    /**
     * 按键
     * @param keyCode
     * @param action
     * @return
     */
    public final boolean handleBackKey(int keyCode, int action) {
        if (activity == null || controller == null) {
            return false;
        }
        if (!SdkSettings.getInstance().backExitEnabled) {
            return false;
        }
        // Only the exit key's down event is consumed; its up event and all other keys return
        // false.
        if (action == KeyEvent.ACTION_DOWN && keyCode == exitKeyCode) {
            if (controller.isVRMode) {
                //
                // VR按键
                //
                if (!exitPending) {
                    // Further presses are consumed without effect until the tip returns a result,
                    // which clears exitPending.
                    exitPending = true;
                    Intent intent = new Intent(activity, VRTipActivity.class);
                    intent.putExtra("textStr", exitText);
                    intent.putExtra("delay", 3000);
                    intent.putExtra("closeKey", keyCode);
                    activity.startActivityForResult(intent, 0xFFFF);
                }
            } else {
                //
                // 普通按键
                //
                if (exitPending) {
                    finishActivity();
                } else {
                    exitPending = true;
                    Toast.makeText(activity, exitText, Toast.LENGTH_SHORT).show();
                    if (mHandler != null) {
                        mHandler.postDelayed(new ExitFlagResetTask(this), 2000);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /** L1+R1 pressed together on one pad (BTInputHandler.checkCloseIdentify) ends the game. */
    @Override
    public final void onReqAppClose() {
        finishActivity();
    }

    public final boolean handleActivityResult(int requestCode, int resultCode) {
        if (controller.isVRMode) {
            // Any result for the tip clears the flag; only result 101 exits.
            if (requestCode == 0xFFFF) {
                exitPending = false;
            }
            if (requestCode == 0xFFFF && resultCode == 101) {
                finishActivity();
                return true;
            }
        }
        return false;
    }
}

package com.brisato.lib.controller;

import android.content.Context;
import android.hardware.input.InputManager;

/**
 * 监控输入设备
 */
public final class InputDeviceWatcher implements InputManager.InputDeviceListener{

    private ControllerServiceImpl controller;
    private InputDeviceHandler listener;
    private InputManager inputManager;
    private Context mContext;

    /**
     * 监控输入设备
     * @param controller
     * @param listener
     */
    public InputDeviceWatcher(ControllerServiceImpl controller, InputDeviceHandler listener) {
        // Device callbacks are delivered on the controller's handler thread.
        this.controller = controller;
        this.mContext = controller.getContext();
        this.listener = listener;
        if (mContext != null) {
            inputManager = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);
            if (inputManager != null) {
                // Registration is skipped when there is no context or InputManager, so exit() then
                // has nothing to unregister.
                inputManager.registerInputDeviceListener(this, this.controller.getHandler());
            }
        }
    }

    /**
     * 移除监听
     */
    public final void exit() {
        // After exit() the controller is null, so any late callback does nothing.
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(this);
        }
        inputManager = null;
        mContext = null;
        controller = null;
    }

    /**
     * Callback method indicating that an input device has been added.
     *
     * @param deviceId The id of the input device that was added.
     */
    @Override
    public final void onInputDeviceAdded(int deviceId) {
        // Adding or removing a device triggers a full rescan. The device id is not used.
        if (listener != null && controller != null) {
            listener.scanDevices();
        }
    }

    /**
     * Callback method indicating that an input device's configuration has changed.
     *
     * @param deviceId The id of the input device that changed.
     */
    @Override
    public final void onInputDeviceChanged(int deviceId) {
    }

    /**
     * Callback method indicating that an input device has been removed.
     *
     * @param deviceId The id of the input device that was removed.
     */
    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        // Same full rescan as on add. Configuration changes are ignored.
        if (listener != null && controller != null) {
            listener.scanDevices();
        }
    }
}

package com.brisato.lib.controller;

/** What the SDK's own activities set beyond the public API. */
public interface IControllerInternalService extends ControllerService {
    void setStickListener(OnStickListener listener);

    void enableManageFullScreenMode(boolean enable);

    void setEnableL2R2(boolean enable);

    void setEnablePush(boolean enable);

    void setEnableTouchGame(boolean enable);
}

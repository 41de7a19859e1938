package com.brisato.lib.controller;

import android.graphics.Bitmap;

/** The cursor overlay a controller moves (CursorServiceImpl). */
public interface CursorService {
    void createCursor();

    void createCursor(int res);

    void createCursor(String path);

    void disableDpad();

    void enableDpad();

    int getCurrentX();

    int getCurrentY();

    int getEventMode();

    int[] getKeymap();

    int getMouseStick();

    boolean handleCursorKeyEvent(ControllerKeyEvent event);

    void hideCursor();

    boolean isAutoCursorMode();

    boolean isCursorResReady();

    boolean isCursorShow();

    boolean isDpadMode();

    boolean isSupportDpad();

    void resetOriginPosition();

    void setAutoCursorDelayTime(long time);

    void setCursorBitmap(Bitmap bitmap);

    void setCursorImageSize(int width, int height);

    void setCursorResource(int res);

    void setCursorResource(String res);

    void setDefaultCursorRes();

    void setEnableDisplayAtPrePos(boolean flag);

    void setEventMode(int mode);

    void setHideKey(int hideKey);

    void setKeyMap(int[] keymap);

    void setMouseStick(int value);

    void setOriginPosition(int x, int y);

    void setPosOffset(int offsetX, int offsetY);

    void setSensitivity(int value, int interval);

    void setTouchGameMode(boolean on);

    void startAutoCursorMode(int iconResId);

    void startAutoCursorMode(String iconPath);

    void stopAutoCursorMode();

    void updateLocation(int x, int y, boolean offset);

    void updateLocation(StickEvent event);
}

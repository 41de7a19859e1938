/*
 * Drives a pair of overlay cursor windows: a left cursor, and a mirror placed one screenWidth plus
 * a scale-based gap to its right, where screenWidth is half the display width. Creation is
 * throttled and handed to a lazily started cursor thread, where CursorAddTask and CursorHideTask
 * build and remove the views under the shared lock. Moves arrive as relative axis steps or as
 * absolute or relative positions. Each move updates the left params, derives the mirror params
 * from them, pushes both to the window manager and copies the result to the service's cursorInfo.
 * Orientation changes and resets put both views back at the defaults from positionCursor.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 默认鼠标
 */
final class CursorController extends CursorServiceImpl implements CursorService, FloatListener {

    /** 镜像光标位置参数 */
    WindowManager.LayoutParams mirrorParams = null;

    /** 镜像光标 */
    ImageView mirrorView = null;

    /** 默认光标缩放 */
    float cursorScale = 0.004f;

    /**
     * 默认鼠标
     * @param controller
     * @param scale 默认光标缩放
     */
    public CursorController(ControllerServiceImpl controller, float scale) {
        super(controller);
        // Scales outside the open range 0 to 0.5 are ignored, and the default 0.004 is kept.
        if (scale > 0 && scale < 0.5) {
            cursorScale = scale;
        }
    }

    /**
     * 根据屏幕宽高初始化确定鼠标位置
     * @param width 屏幕宽度
     * @param height 屏幕高度
     * @param device 光标位置 0-左侧光标 1-右侧镜像光标
     * @param params 定位
     * @param scale 光标缩放
     */
    public static void positionCursor(int width, int height, int device, WindowManager.LayoutParams params, double scale) {
        // Device 0 centres on the left half, shifted left by 2*scale*width, and device 1 mirrors
        // it in the right half; any other device value leaves params unchanged. E.g. width 960,
        // height 1080, scale 0.004: device 0 gives x = 480 - 7.68 = 472, device 1 gives x = 1440 +
        // 7.68 = 1447, and both get y = 540. The difference, width*(1+4*scale), is the mirror
        // offset used by moves.
        if (device == 0) {
            params.x = (int) ((float) width / 2.0 - width * scale * 2.0);
            params.y = (int) ((float) height / 2.0);
        } else if (device == 1) {
            params.x = (int) ((float) width / 2.0 * 3.0 + width * scale * 2.0);
            params.y = (int) ((float) height / 2.0);
        }
    }

    /**
     * 刷新鼠标位置
     *
     * @param x     Absolute / relative x
     * @param y     Absolute / relative y
     * @param isRel isRel
     */
    void updatePosition(int x, int y, boolean isRel) {
        // Reached through message 1024 on the cursor thread.
        if (handler == null) {
            return;
        }

        // With no cursor to move, any queued position updates are discarded.
        if (layoutParams == null || cursorView == null || windowManager == null) {
            if (handler != null) {
                handler.removeMessages(1024);
            }
            return;
        }

        int origX = layoutParams.x;
        int origY = layoutParams.y;
        // Relative input is added to the current window position; absolute input replaces it.
        if (isRel) {
            x += origX;
            y += origY;
        }

        layoutParams.x = x;
        layoutParams.y = y;

        // The mirror keeps a fixed offset of screenWidth*(1+4*cursorScale) from the left cursor,
        // with the same y.
        mirrorParams.x = (int) (x + screenWidth * ((float)4.0 * cursorScale + (float)1.0));
        mirrorParams.y = y;

        if (windowManager != null && cursorView != null && layoutParams != null) {
            windowManager.updateViewLayout(cursorView, layoutParams);
            sendCursorTouch();
        }

        if (windowManager != null && mirrorView != null && mirrorParams != null) {
            windowManager.updateViewLayout(mirrorView, mirrorParams);
        }

        if (service != null) {
            service.cursorInfo.setCursorX(x);
            service.cursorInfo.setCursorY(y);
        }
    }

    /**
     * Move cursor view.
     *
     * @param dx         Axis.
     * @param dy         Axis
     * @return False when the right or bottom edge is reached.
     */
    boolean moveCursorBy(float dx, float dy) {
        if (layoutParams != null && cursorView != null && windowManager != null) {
            if (handler != null) {
                boolean ret = true;
                // Axis values beyond ±0.65 snap to full deflection. With sensitivity 20, dx 0.7
                // moves 20 px, while dx 0.5 moves 10 (dx*sensitivity, truncated).
                if (dx < -0.65) {
                    dx = -1;
                } else if (dx > 0.65) {
                    dx = 1;
                }
                if (dy < -0.65) {
                    dy = -1;
                } else if (dy > 0.65) {
                    dy = 1;
                }
                int dstX = (int) (dx * sensitivity);
                int dstY = (int) (dy * sensitivity);
                int origX = layoutParams.x;
                int origY = layoutParams.y;
                int x = origX + dstX;
                int y = origY + dstY;

                // Check min/max range
                if (x < 0) {
                    x = 0;
                    handler.removeMessages(0);
                } else if (x > (screenWidth + 15 * density)) {
                    x = dstX > 0 ? screenWidth + (int) (15 * density) : x;
                    ret = false;
                    handler.removeMessages(0);
                }
                if (y < 0) {
                    y = 0;
                    handler.removeMessages(0);
                } else if (y > (screenHeight + 15 * density)) {
                    y = dstY > 0 ? screenHeight + (int) (15 * density) : y;
                    ret = false;
                    handler.removeMessages(0);
                }

                layoutParams.x = x;
                layoutParams.y = y;
                mirrorParams.x = (int) (x + screenWidth * ((float)4.0 * cursorScale + (float)1.0));
                mirrorParams.y = y;

                if (windowManager != null && cursorView != null && layoutParams != null) {
                    windowManager.updateViewLayout(cursorView, layoutParams);
                    sendCursorTouch();
                }

                if (windowManager != null && mirrorView != null && mirrorParams != null) {
                    windowManager.updateViewLayout(mirrorView, mirrorParams);
                }

                if (service != null) {
                    service.cursorInfo.setCursorX(x);
                    service.cursorInfo.setCursorY(y);
                }
                return ret;
            }
        } else {
            // Without a live cursor, any repeating move is cancelled, yet true is still returned.
            if (handler != null) {
                handler.removeMessages(0);
            }
        }

        return true;
    }

    /**
     * 刷新横竖屏
     */
    void updateOrientation() {
        // Repositions both views only when the display rotation differs from the last one seen;
        // the current position is then replaced by the default one.
        if (windowManager == null || service.isClose()) {
            return;
        }

        int currentOrientation = windowManager.getDefaultDisplay().getOrientation();
        int width;
        int height;
        updateScreenMetrics();
        width = screenWidth;
        height = screenHeight;

        if (currentOrientation != lastOrientation) {
            // Update left cursor position and layout
            if (layoutParams != null && cursorView != null) {
                positionCursor(width, height, 0, layoutParams, cursorScale);
                if (windowManager != null && cursorView != null && layoutParams != null) {
                    windowManager.updateViewLayout(cursorView, layoutParams);
                }
            }

            // Update right(mirror) cursor position and layout
            if (mirrorParams != null && mirrorView != null) {
                positionCursor(width, height, 1, mirrorParams, cursorScale);
                if (windowManager != null && mirrorView != null && mirrorParams != null) {
                    windowManager.updateViewLayout(mirrorView, mirrorParams);
                }
            }

            cursorScale = cursorScale;
            lastOrientation = currentOrientation;
        }
    }

    /**
     * 获取屏幕大小
     */
    @Override
    public final void updateScreenMetrics() {
        if (service == null || windowManager == null) {
            return;
        }
        // screenWidth is half the display width, so each view works within one half; the values
        // are also copied into the service's cursorInfo.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels / 2;
        screenHeight = metrics.heightPixels;
        if (service != null) {
            service.cursorInfo.setDensity(density);
            service.cursorInfo.setScreenHeight(screenHeight);
            service.cursorInfo.setScreenWidth(screenWidth);
        }
    }

    /* (non-Javadoc)
     * @see com.brisato.lib.controller.FloatListener#onValue(float)
     * 光标缩放
     */
    @Override
    public final void onValue(float value) {
        // Accepts scales strictly between 0 and 0.5 that differ from the current one by more than
        // 1e-6. A shown cursor is rebuilt at the new scale, and clearing lastCreateTime skips the
        // one-second create throttle.
        if (value > 0 && value < 0.5
                && Math.abs(value - cursorScale) > 0.000001)
        {
            cursorScale = value;
            if (isCursorShow()) {
                hideCursor();
                lastCreateTime = 0;
                createCursor();
            }
        }
    }

    @Override
    protected final void createCursorWindow(int resId, String filePath) {
        if (service == null) {
            return;
        }

        // Calls within 1000 ms of the last accepted one are dropped; a lastCreateTime of 0 means
        // no throttle applies.
        if (lastCreateTime > 0 &&
            System.currentTimeMillis() - lastCreateTime < 1000)
        {
            Log.w("CursorServiceImpl", "TOO FREQUENT TO CREATE CURSOR!");
            return;
        } else {
            lastCreateTime = System.currentTimeMillis();
        }

        // Outside touchGameMode, a running touchSimManager shows its own cursor instead, and no
        // window is created.
        if (!touchGameMode && service != null && service.touchSimManager != null && service.touchSimManager.isRunning()) {
            service.touchSimManager.showCursor();
            return;
        }
        Context context = service.getContext();
        if (context == null) {
            return;
        }
        if (windowManager == null) {
            // The window manager is obtained once, lazily, from the application context.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        cursorRes = resId;
        cursorPath = filePath;
        if (isCursorShow()) {
            hideCursor();
        }
        // The cursor thread and its handler are created lazily and recreated if the thread has
        // died; the add and hide tasks and the handler messages run on it.
        if (cursorThread == null || !cursorThread.isAlive()) {
            cursorThread = new HandlerThread("window-cursor");
            cursorThread.start();
            handler = new CursorHandler(this, cursorThread.getLooper());
        }
        // When the thread was already alive, this delayed add is queued after any hide posted
        // above on the same handler, so the old views are removed first.
        handler.postDelayed(new CursorAddTask(this), 100);
    }

    @Override
    public final void hideCursor() {
        GlobalLog.e("PREPARE CURSOR2");
        if (service == null || service.getContext() == null) {
            return;
        }
        if (!touchGameMode && service != null && service.touchSimManager != null && service.touchSimManager.isRunning()) {
            service.touchSimManager.hideCursor();
            return;
        }
        if (windowManager == null) {
            return;
        }
        // Nothing is shown, so no hide task is queued.
        if (cursorView == null && mirrorView == null) {
            GlobalLog.e("CURSOR is null");
            cursorView = null;
            mirrorView = null;
            return;
        }

        // Input state is cleared and the repeating move stopped before the views are removed on
        // the cursor thread.
        disableDpad();
        touchDown = false;
        handler.removeMessages(0);
        if (handler != null) {
            handler.post(new CursorHideTask(this));
        }
    }

    /**
     * 是否显示鼠标
     * @return
     */
    @Override
    public final boolean isCursorShow() {
        if (windowManager != null) {
            // Reads under the shared lock because the add and hide tasks replace both views on the
            // cursor thread; either view alone counts as shown.
            synchronized (lock) {
                return cursorView != null || mirrorView != null;
            }
        } else {
            return false;
        }
    }

    /**
     * 重置鼠标位置
     */
    @Override
    public final void resetOriginPosition() {
        // -1 makes the next add use the default position instead of a saved one.
        originX = -1;
        originY = -1;
        // Both views are moved on the cursor thread, which added them, as the other moves are.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 光标回到默认位置 (on the cursor thread)
     */
    void positionCursors() {
        // Handles message 2: moves each existing view back to its default place, skipping a view
        // whose params or view is missing.
        if (layoutParams != null && cursorView != null && windowManager != null) {
            positionCursor(screenWidth, screenHeight, 0, layoutParams, cursorScale);
            if (windowManager != null && cursorView != null && layoutParams != null) {
                windowManager.updateViewLayout(cursorView, layoutParams);
            }
        }
        if (mirrorParams != null && mirrorView != null && windowManager != null) {
            positionCursor(screenWidth, screenHeight, 1, mirrorParams, cursorScale);
            if (windowManager != null && mirrorView != null && mirrorParams != null) {
                windowManager.updateViewLayout(mirrorView, mirrorParams);
            }
        }
    }
}

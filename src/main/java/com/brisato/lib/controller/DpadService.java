package com.brisato.lib.controller;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * D-pad mode: the D-pad keys of a player move the left stick (full deflection) instead of being
 * keys, for games that read the stick only.
 */
public class DpadService {
    private final ControllerServiceImpl service;
    private boolean started;
    private int playerOrder;
    private final Map<Integer, float[]> playerAxes = new HashMap<>();

    DpadService(ControllerServiceImpl service) {
        this.service = service;
    }

    /** playerOrder 0 = every player. */
    public void startDpadMode(int playerOrder) {
        this.playerOrder = playerOrder;
        started = true;
        service.cursorInfo.setDpadStart(true);
    }

    public void stopDpadMode() {
        started = false;
        playerAxes.clear();
        service.cursorInfo.setDpadStart(false);
    }

    /** True: the key became a stick event. */
    boolean onKeyEvent(ControllerKeyEvent event) {
        if (!started || !event.isArrow() || (playerOrder > 0 && event.getPlayerOrder() != playerOrder)) {
            return false;
        }
        float value = event.getAction() == KeyEvent.ACTION_DOWN ? 1f : 0f;
        float[] axes = playerAxes.get(event.getPlayerOrder());
        if (axes == null) {
            axes = new float[2];
            playerAxes.put(event.getPlayerOrder(), axes);
        }
        float x = axes[0], y = axes[1];
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: x = -value; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: x = value; break;
            case KeyEvent.KEYCODE_DPAD_UP: y = -value; break;
            default: y = value; break;
        }
        axes[0] = x;
        axes[1] = y;
        StickEvent stick = new StickEvent(StickEvent.getMotionEvent(0, 2, new float[] {x, y, 0, 0}),
                event.getPlayerOrder(), 0);
        service.postStickEvent(stick);
        if (service.controllerMode != 1) {
            service.dispatchInputEvent(stick.sourceEvent, 0);
        }
        return true;
    }
}

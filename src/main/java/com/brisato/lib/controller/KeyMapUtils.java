package com.brisato.lib.controller;

import android.content.Context;
import android.view.KeyEvent;

import java.util.Arrays;

/**
 * The built-in key maps of "Google" mode: key code -> key re-sent to the game (-1 = none). In the
 * standard map every gamepad button keeps its code (so it reaches the game as it is), except A,
 * which becomes DPAD_CENTER, the "OK" key of any Android game; the attach map adds a second key
 * (none built in).
 */
final class KeyMapUtils {
    static final int[] attachKeyMap = newMap();

    private static int[] newMap() {
        int[] map = new int[256];
        Arrays.fill(map, -1);
        return map;
    }

    static int[] loadStdKeyMap(Context context) {
        int[] map = newMap();
        for (int code = 0; code < map.length; code++) {
            if (KeyEvent.isGamepadButton(code)) {
                map[code] = code;
            }
        }
        map[KeyEvent.KEYCODE_BUTTON_A] = KeyEvent.KEYCODE_DPAD_CENTER;
        return map;
    }
}

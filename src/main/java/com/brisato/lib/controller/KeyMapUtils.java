package com.brisato.lib.controller;

import android.content.Context;
import android.view.KeyEvent;

import java.util.Arrays;

/**
 * The built-in key maps of "Google" mode: key code -> key re-sent to the game (-1 = none). The
 * standard map turns the main gamepad buttons into the keys any Android game handles; the attach
 * map adds a second key (none built in).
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
        map[KeyEvent.KEYCODE_BUTTON_A] = KeyEvent.KEYCODE_DPAD_CENTER;
        map[KeyEvent.KEYCODE_BUTTON_B] = KeyEvent.KEYCODE_BACK;
        map[KeyEvent.KEYCODE_BUTTON_START] = KeyEvent.KEYCODE_ENTER;
        map[KeyEvent.KEYCODE_BUTTON_SELECT] = KeyEvent.KEYCODE_MENU;
        return map;
    }
}

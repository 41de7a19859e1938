package com.brisato.lib.controller;

import android.util.Log;

/** The SDK's trace log: quiet unless DEBUG is on (command 15 switches it). */
public final class GlobalLog {
    public static final String LOG_TAG = "ControllerService";
    public static boolean DEBUG = false;

    public static void d(String msg) { if (DEBUG) Log.d(LOG_TAG, String.valueOf(msg)); }
    public static void i(String msg) { if (DEBUG) Log.i(LOG_TAG, String.valueOf(msg)); }
    public static void v(String msg) { if (DEBUG) Log.v(LOG_TAG, String.valueOf(msg)); }
    public static void w(String msg) { if (DEBUG) Log.w(LOG_TAG, String.valueOf(msg)); }
    public static void e(String msg) { if (DEBUG) Log.e(LOG_TAG, String.valueOf(msg)); }
}

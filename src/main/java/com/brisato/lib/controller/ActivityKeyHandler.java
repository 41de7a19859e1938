package com.brisato.lib.controller;

/** The exit manager as host activities see it (DoubleBackExit). */
public interface ActivityKeyHandler {
    boolean handleBackKey(int keyCode, int action);

    boolean handleActivityResult(int requestCode, int resultCode);
}

package com.brisato.lib.controller;

public interface OnKeyListener {
    void onControllerKeyDown(int playerOrder, int keyCode, ControllerKeyEvent event);

    void onControllerKeyUp(int playerOrder, int keyCode, ControllerKeyEvent event);
}

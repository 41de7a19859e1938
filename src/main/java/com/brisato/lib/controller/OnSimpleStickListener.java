package com.brisato.lib.controller;

public interface OnSimpleStickListener {
    void onLeftStickChanged(int playerOrder, float x, float y);

    void onRightStickChanged(int playerOrder, float x, float y);
}

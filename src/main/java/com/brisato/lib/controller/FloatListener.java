/*
 * Callback that receives a single float value.
 */
package com.brisato.lib.controller;

public interface FloatListener {
    /*
     * 回调值
     */
    public void onValue(float val);
}

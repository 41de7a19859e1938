package com.brisato.lib.controller;

import android.content.Context;
import android.content.SharedPreferences;

/** Player orders by device address, kept in the preferences "brisato_player_order". */
final class PlayerOrderStore {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    PlayerOrderStore(Context context) {
        prefs = context.getSharedPreferences("brisato_player_order", Context.MODE_PRIVATE);
    }

    synchronized boolean savePlayerOrder(String address, int order) {
        if (address == null) {
            return false;
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putInt(address, order);
        return true;
    }

    synchronized void commit() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}

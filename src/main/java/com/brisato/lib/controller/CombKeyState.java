/*
 * Holds one key combination's pressed flag and the key code that triggered it.
 */
package com.brisato.lib.controller;

final class CombKeyState {
	boolean combPressed = false;
	int keyCode = 0;
}

/*
 * Tracks controller input per player. Key events update two things: a 256-entry key state array
 * for each player order, and a compact bitmask for each player. Stick events are copied and stored
 * per player. Key codes map through a fixed table to bit positions, which is built in the static
 * initializer and rebuilt lazily if the mask table is null. Readers query key state by player and
 * code, bitmasks by player, and stick axes by player and axis type.
 */
package com.brisato.lib.controller;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Arrays;

public final class ControllerStateTracker implements ControllerMarker {
    public static SparseIntArray keyIndexMap = new SparseIntArray();
    /**
     * A code's position in this array is its bit index, so the 27 codes use bits 0 to 26.
     */
    private static int[] keyCodes = new int[]{106, 107, 99, 97, 98, 96, 21, 22, 20, 19, 102, 103, 104, 105, 109, 108, 3, 23, 25, 24, 87, 85, 88, 175, 171, 172, 173};
    public static long[] keyBitMasks = null;
    private SparseArray keyStates = new SparseArray();
    private int[] buttonStates = new int[16];
    private SparseArray stickEvents = new SparseArray();
    private SparseArray hatStates = new SparseArray();
    private SparseArray triggerStates = new SparseArray();

    static {
        initTables();
    }

    public ControllerStateTracker() {
        new SparseArray();
    }

    /**
     * Looks up the code's index and tests that single bit against keysMask. Unmapped codes give -1
     * and return false; for example, code 19 sits at index 9, so it is set only when bit 512 is in
     * keysMask.
     */
    public static synchronized boolean isKeyMaskSet(long keysMask, int keyCode) {
        if (keyBitMasks == null) {
            initTables();
        }
        int index = keyIndexMap.get(keyCode, -1);
        return index >= 0 && (keyBitMasks[index] & keysMask) > 0;
    }

    // Each mapped key code gets its own bit in the per-player button mask.
    private static void initTables() {
        keyBitMasks = new long[keyCodes.length];
        Arrays.fill(keyBitMasks, 0);
        for (int i = 0; i < keyCodes.length; i++) {
            keyIndexMap.append(keyCodes[i], i);
        }
        for (int bit = 0; bit < keyBitMasks.length; bit++) {
            // Each mask is 2 to the power of the index; for example, index 5 (code 96) gets 32.
            keyBitMasks[bit] = (int) Math.pow(2, bit);
        }
    }

    /**
     * Gives 0 for any code outside the table, so the OR and AND-NOT updates in applyKeyEvent leave
     * the bitmask unchanged for unmapped keys.
     */
    private static long getKeyMask(int keyCode) {
        if (keyBitMasks == null) {
            initTables();
        }
        return (((long) keyIndexMap.get(keyCode, -1)) < 0 || ((long) keyIndexMap.get(keyCode, -1)) >= ((long) keyBitMasks.length)) ? 0 : keyBitMasks[keyIndexMap.get(keyCode, -1)];
    }

    /**
     * Stores a copy under playerOrder, but only when the event's own player order is non-negative.
     * With no previous event for the player, both stick flags are set on the stored copy;
     * otherwise the raw left and right coordinates are compared against the previously stored
     * event.
     */
    public final synchronized void updateStick(int playerOrder, StickEvent event) {
        StickEvent newEvent = new StickEvent(event);
        if (newEvent.getPlayerOrder() >= 0) {
            StickEvent oldEvent = (StickEvent) this.stickEvents.get(playerOrder);
            if (oldEvent == null) {
                newEvent.setLeftStickState(true);
                newEvent.setRightStickState(true);
            } else {
                if (!(oldEvent.getRawLX() == event.getRawLX() && oldEvent.getRawLY() == event.getRawLY())) {
                    event.setLeftStickState(true);
                }
                if (!(oldEvent.getRawRX() == event.getRawRX() && oldEvent.getRawRY() == event.getRawRY())) {
                    event.setRightStickState(true);
                }
            }
            this.stickEvents.append(playerOrder, newEvent);
        }
    }

    /**
     * Empties every per-player table and sets each bitmask slot to 1.
     */
    public final void clear() {
        this.keyStates.clear();
        Arrays.fill(this.buttonStates, 1);
        this.stickEvents.clear();
        this.triggerStates.clear();
        this.hatStates.clear();
    }

    /**
     * Returns 0 when no stick event is stored for the player; otherwise the stored event supplies
     * the value.
     */
    public final synchronized float getStickAxis(int playerOrder, int type) {
        StickEvent event;
        event = (StickEvent) this.stickEvents.get(playerOrder);
        return event == null ? 0.0f : event.getAxisValue(type);
    }

    /**
     * Codes outside 1..255 and players without a key array report 1, the same value new arrays are
     * filled with.
     */
    public final synchronized int getKeyState(int playerOrder, int keyCode) {
        if (keyCode <= 0 || keyCode >= 256) {
            return 1;
        }
        int[] keys = (int[]) this.keyStates.get(playerOrder);
        return keys == null ? 1 : keys[keyCode];
    }

    /**
     * keyCode is used here as the player index into the bitmask array; out-of-range indexes give
     * 1.
     */
    public final synchronized int getKeyState2(int keyCode) {
        return (keyCode < 0 || keyCode >= this.buttonStates.length) ? 1 : this.buttonStates[keyCode];
    }

    public final synchronized boolean applyKeyEvent(ControllerKeyEvent event) {
        if (event.getPlayerOrder() < 0) {
            return false;
        }
        int[] keys = (int[]) this.keyStates.get(event.getPlayerOrder());
        // A player's first event creates its key array filled with 1 and sets its bitmask to 0.
        // This happens before the key code check, so even an out-of-range code registers the
        // player.
        if (keys == null) {
            int[] created = new int[256];
            keys = created;
            Arrays.fill(created, 1);
            this.keyStates.append(event.getPlayerOrder(), keys);
            if (event.getPlayerOrder() < this.buttonStates.length && event.getPlayerOrder() >= 0) {
                this.buttonStates[event.getPlayerOrder()] = 0;
            }
        }
        if (event.getKeyCode() <= 0 || event.getKeyCode() >= 256) {
            return false;
        }
        if (event.getPlayerOrder() >= 0 && event.getKeyCode() >= 0 && event.getPlayerOrder() < this.buttonStates.length) {
            // Action 0 sets the key's bit and any other action clears it; for example, code 96
            // with action 0 ORs in 32.
            if (event.getAction() == 0) {
                int[] states = this.buttonStates;
                states[event.getPlayerOrder()] = (int) (((long) states[event.getPlayerOrder()]) | getKeyMask(event.getKeyCode()));
            } else {
                int[] states = this.buttonStates;
                states[event.getPlayerOrder()] = (int) (((long) states[event.getPlayerOrder()]) & (-1 ^ getKeyMask(event.getKeyCode())));
            }
        }
        // Returns true only when the stored action for this key changes, so repeated identical
        // actions report false.
        if (keys[event.getKeyCode()] == event.getAction()) {
            return false;
        }
        keys[event.getKeyCode()] = event.getAction();
        return true;
    }

    /**
     * Creates the array the same way applyKeyEvent does but leaves the bitmask untouched.
     */
    public final synchronized int[] getOrCreateKeyStates(int playerOrder) {
        int[] keys;
        keys = (int[]) this.keyStates.get(playerOrder);
        if (keys == null) {
            int[] created = new int[256];
            keys = created;
            Arrays.fill(created, 1);
            this.keyStates.append(playerOrder, keys);
        }
        return keys;
    }

    /**
     * Returns the stored copy, or null when none exists.
     */
    public final StickEvent getStickEvent(int playerOrder) {
        return (StickEvent) this.stickEvents.get(playerOrder);
    }
}

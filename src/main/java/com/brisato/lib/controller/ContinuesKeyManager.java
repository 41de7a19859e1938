package com.brisato.lib.controller;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Repeated keys: a registered key held down is sent again every interval until it goes up. */
final class ContinuesKeyManager implements ContinuesKeyService {
    private final ControllerServiceImpl service;
    private final Set<Integer> keys = new HashSet<Integer>();
    private boolean all, dirOnly;
    private long interval = 100;
    /** (player << 16 | key code) -> its repeat task. */
    private final Map<Integer, Runnable> repeats = new HashMap<Integer, Runnable>();

    ContinuesKeyManager(ControllerServiceImpl service) {
        this.service = service;
    }

    @Override
    public long getIntervalTime() {
        return interval;
    }

    @Override
    public boolean isOnlyDirKey() {
        return dirOnly;
    }

    @Override
    public boolean isStart() {
        return all || dirOnly || !keys.isEmpty();
    }

    @Override
    public void registerContinuesDirectionKey() {
        dirOnly = true;
        service.cursorInfo.setContinueStart(true);
    }

    @Override
    public void registerContinuesKey(int keyCode) {
        keys.add(keyCode);
        service.cursorInfo.setContinueStart(true);
    }

    @Override
    public void registerContinuesKeyAll() {
        all = true;
        service.cursorInfo.setContinueStart(true);
    }

    @Override
    public void setIntervalTime(long intervalTime) {
        interval = intervalTime;
        service.cursorInfo.setContinuesInterval((int) intervalTime);
    }

    @Override
    public void unregisterContinuesKey(int keyCode) {
        keys.remove(keyCode);
    }

    @Override
    public void unregisterContinuesKeyAll() {
        keys.clear();
        all = dirOnly = false;
        service.cursorInfo.setContinueStart(false);
        releaseKeys();
    }

    private boolean isRepeated(int keyCode) {
        return all || keys.contains(keyCode)
                || (dirOnly && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    /** Starts or ends the repeat of a key; the key itself goes on as usual (false). */
    synchronized boolean onKeyEvent(final ControllerKeyEvent event) {
        final int id = event.getPlayerOrder() << 16 | event.getKeyCode();
        Runnable old = repeats.remove(id);
        if (old != null) {
            service.mHandler.removeCallbacks(old);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && isRepeated(event.getKeyCode())) {
            Runnable repeat = new Runnable() {
                @Override
                public void run() {
                    synchronized (ContinuesKeyManager.this) {
                        if (repeats.get(id) != this) {
                            return;
                        }
                        service.sendSimulatedKey(KeyEvent.ACTION_UP, event.getKeyCode(), event.getPlayerOrder());
                        service.sendSimulatedKey(KeyEvent.ACTION_DOWN, event.getKeyCode(), event.getPlayerOrder());
                        service.mHandler.postDelayed(this, interval);
                    }
                }
            };
            repeats.put(id, repeat);
            service.mHandler.postDelayed(repeat, interval);
        }
        return false;
    }

    /** Ends the repeats of a player (it left). */
    synchronized void stop(int playerOrder) {
        for (Integer id : new HashSet<Integer>(repeats.keySet())) {
            if (id >> 16 == playerOrder) {
                service.mHandler.removeCallbacks(repeats.remove(id));
            }
        }
    }

    synchronized void releaseKeys() {
        for (Runnable repeat : repeats.values()) {
            service.mHandler.removeCallbacks(repeat);
        }
        repeats.clear();
    }
}

package com.brisato.lib.controller;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player level of combination keys (getCombKeyService). Once a game has added a combination,
 * each player's keys go through that player's KeyStateTracker before the key listener. A key of a
 * combination waits SINGLE_KEY_DELAY ms as a single key (KeyEventHandler, message what = player *
 * 1000 + key code) and is dropped if its combination is completed meanwhile.
 */
final class CombKeyDispatcher implements CombKeyService, ICombKeyManager {
	private static final int SINGLE_KEY_DELAY = 100;
	/** Half a second past the 15 s after which KeyStateTracker counts a held key as released. */
	private static final int KEY_TIMEOUT = 15500;

	private final ControllerServiceImpl service;
	private final List<CombKey> combKeys = new CopyOnWriteArrayList<CombKey>();
	final List<OnCombKeyListener> combKeyListeners = new CopyOnWriteArrayList<OnCombKeyListener>();
	final SparseArray<KeyStateTracker> keyStates = new SparseArray<KeyStateTracker>();
	private final KeyEventHandler handler = new KeyEventHandler(this, Looper.getMainLooper());
	private final KeyTimeoutTask timeoutTask = new KeyTimeoutTask(this);

	CombKeyDispatcher(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public void addCombKey(CombKey combKey) {
		combKeys.add(combKey);
	}

	@Override
	public void addCombKeyListener(OnCombKeyListener listener) {
		combKeyListeners.add(listener);
	}

	/**
	 * False while no combination is added: the key goes on as before. Else the player's tracker
	 * takes it, and the timeout task runs once no key has come for KEY_TIMEOUT ms.
	 */
	boolean onKeyEvent(ControllerKeyEvent event) {
		if (combKeys.isEmpty()) {
			return false;
		}
		KeyStateTracker tracker;
		synchronized (keyStates) {
			tracker = keyStates.get(event.getPlayerOrder());
			if (tracker == null) {
				tracker = new KeyStateTracker(event.getPlayerOrder(), this);
				keyStates.put(event.getPlayerOrder(), tracker);
			}
		}
		tracker.onKeyEvent(event);
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, KEY_TIMEOUT);
		return true;
	}

	@Override
	public List<CombKey> getCombKeyList(int keyCode) {
		List<CombKey> list = new ArrayList<CombKey>();
		for (CombKey combKey : combKeys) {
			for (int key : combKey.getCombKeys()) {
				if (key == keyCode) {
					list.add(combKey);
					break;
				}
			}
		}
		return list;
	}

	@Override
	public void cancelSingleKey(int playerOrder, int keyCode) {
		handler.removeMessages(playerOrder * 1000 + keyCode);
	}

	@Override
	public void sendCombKey(int playerOrder, int action, CombKey combKey) {
		service.getHandler().post(new CombKeyEventNotifier(this, action, combKey.token, playerOrder, combKey));
	}

	@Override
	public void sendDelayedSingleKey(ControllerKeyEvent event) {
		int what = event.getPlayerOrder() * 1000 + event.getKeyCode();
		handler.sendMessageDelayed(handler.obtainMessage(what, event), SINGLE_KEY_DELAY);
	}

	@Override
	public void sendSingleKey(ControllerKeyEvent event) {
		service.postKeyEvent(event);
	}
}

/*
 * Tracks the pressed or released state of 256 key codes for one player and turns key events into
 * combination-key or single-key dispatches through an ICombKeyManager. onKeyEvent records each
 * key's state and time, then checks every combination that contains the key for this tracker's
 * player. A combination becomes pressed when all of its keys are down, which cancels pending
 * delayed single keys, and it is released when one of its keys comes up. When no combination
 * changes, the event goes out as a delayed single key. Events for other players, and keys without
 * combinations, go straight out as single keys.
 */
package com.brisato.lib.controller;

import com.brisato.lib.controller.CombKeyService.CombKey;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class KeyStateTracker {

	private int playerOrder = -1;
	/**
	 * Key codes index these arrays directly, so they must lie in 0..255.
	 */
	private int[] keyStates = new int[256]; // 每个按键的状态(1:松开，0:按下)
	private long[] keyTimestamps = new long[256]; // 每个按键的状态变更的时间{key:
													// timestamp(long)}
	private Map combKeyStates = new Hashtable();// 每套组合键的状态 {combKeyToken :
												// comb key state}
	private boolean enabled = false;
	private ICombKeyManager combKeyManager;

	/**
	 * All keys start released and the tracker starts enabled.
	 */
	public KeyStateTracker(int playerOrder, ICombKeyManager combKeyManager) {
		Arrays.fill(keyStates, 1);
		Arrays.fill(keyTimestamps, 0);

		this.playerOrder = playerOrder;
		this.combKeyManager = combKeyManager;

		this.enabled = true;
	}

	/**
	 * 根据以下逻辑更改按键状态和它的时间戳：
	 * <ol>
	 * <li>记录按键状态和时间戳；如果事件不属于本玩家，直接执行单个按键事件；</li>
	 * <li>检查包含该按键的组合按键列表中，是否有一套被全部触发的组合按键；</li>
	 * <li>如果是该组合按键的第一次触发，更改为按下状态，并 取消这套组合按键相对应的所有单个按键；</li>
	 * <li>如果该组合按键已经是按下状态，跳过，继续检查下一套组合按键；</li>
	 * <li>否则，看该组合按键的状态是否被按下，如果是，则释放；</li>
	 * <li>如果释放的按键不是触发该组合键的按键，还会执行这个单个按键的事件；</li>
	 * <li>以上，检查全部组合按键之后，如果没有组合按键的状态变化，就执行延时单键事件；没有组合按键的按键直接执行单个按键的事件；</li>
	 * </ol>
	 * <p>
	 * 一次只处理一套组合按键的状态变化。
	 * </p>
	 */
	public final void onKeyEvent(ControllerKeyEvent event) {
		if (!enabled) {
			return;
		}
		int keyCode = event.getKeyCode();
		int playerOrder = event.getPlayerOrder();

		// The state is stored before the combination check so isCombKeyPressed sees this event; it
		// is stored for every player.
		keyStates[event.getKeyCode()] = event.getAction();
		keyTimestamps[event.getKeyCode()] = System.currentTimeMillis();

		boolean isCombKey = false;
		if (playerOrder == this.playerOrder) {
			List<CombKey> combKeyList = this.combKeyManager.getCombKeyList(keyCode);
			if (combKeyList != null && combKeyList.size() != 0) {
				boolean combKeyChanged = false;
				for (CombKey combKey : combKeyList) {
					CombKeyState combKeyState = (CombKeyState) this.combKeyStates.get(combKey.token);
					boolean isCombKeyPressed = isCombKeyPressed(combKey);
					// Example with combination {A,B}: pressing A alone gives a delayed single A;
					// pressing B then marks the combination pressed, cancels the delayed singles
					// for A and B, records B as the trigger and sends the press.
					if (isCombKeyPressed) {// 质疑： 此时的按下的是否一定和keyCode相等？
						if (combKeyState == null) {
							combKeyState = new CombKeyState();
							combKeyState.combPressed = true;
							String token = combKey.token;
							this.combKeyStates.put(combKey.token, combKeyState);
						} else {
							// A combination that is already held is skipped, so a key shared with
							// another combination can still trigger that one.
							if (combKeyState.combPressed) {
								continue;
							}
							combKeyState.combPressed = true;
						}
						isCombKey = true;
						combKeyChanged = true;
						int[] combKeys;
						int i = (combKeys = combKey.getCombKeys()).length;
						for (int j = 0; j < i; j++) {
							int combKeyCode = combKeys[j];
							this.combKeyManager.cancelSingleKey(this.playerOrder, combKeyCode);// 延时单键事件被取消
						}
						combKeyState.keyCode = event.getKeyCode();
						this.combKeyManager.sendCombKey(this.playerOrder, 0, combKey);
						// Only one combination changes per event.
						break;
					}

					if ((combKeyState != null) && (combKeyState.combPressed)) {
						isCombKey = true;
						combKeyChanged = true;
						combKeyState.combPressed = false;
						this.combKeyManager.sendCombKey(this.playerOrder, 1, combKey);

						// Releasing the trigger key suppresses its single event; releasing another
						// key, as A in the example, also sends that key's single release.
						if (keyCode == combKeyState.keyCode) {
							combKeyState.keyCode = 0;
						} else {
							isCombKey = false;
							combKeyState.keyCode = 0;
						}
						break;
					}
				}
				// Returning here keeps the immediate single-key send below from also firing.
				if (!combKeyChanged) {
					this.combKeyManager.sendDelayedSingleKey(event);// 延时单键事件执行
					return;
				}
			} else {
				isCombKey = false;
			}
		}

		if (!isCombKey) {
			this.combKeyManager.sendSingleKey(event);
		}
	}

	/**
	 * The given array is assigned by reference, so later writes to it by the caller change the
	 * tracked state; arrays shorter than 256 are ignored.
	 */
	public final void setKeyStates(int[] keyStates) {
		if ((keyStates != null) && (keyStates.length >= 256)) {
			this.keyStates = keyStates;
		}
	}

	/**
	 * Resetting all state here means events seen while disabled leave nothing stale behind.
	 */
	public final void disable() {
		enabled = false;
		Arrays.fill(keyStates, 1);
		Arrays.fill(keyTimestamps, 0);
		combKeyStates.clear();
	}

	public final void enable() {
		this.enabled = true;
		Arrays.fill(keyStates, 1);
		Arrays.fill(keyTimestamps, 0);
		this.combKeyStates.clear();
	}

	public final boolean isEnable() {
		return this.enabled;
	}

	/**
	 * 发现有按下的按键，并且超过15秒没有动静，就认为该按键已经松开，自动修改状态。
	 */
	public final void checkKeyTimeouts() {
		// Only key states are reset, not combination states or timestamps; a key held for 15001 ms
		// without events becomes released.
		for (int i = 0; i < this.keyStates.length && i < this.keyTimestamps.length; i++) {
			if ((this.keyStates[i] != 1) && (System.currentTimeMillis() - this.keyTimestamps[i] > 15000L)) {
				GlobalLog.e("RESET KEYSTATE: " + this.keyStates[i]);
				this.keyStates[i] = 1;
			}
		}
	}

	/**
	 * Returns true only when none of the combination's keys is released, and false for a null
	 * combination.
	 */
	private boolean isCombKeyPressed(CombKey combKey) {
		if (combKey != null) {
			for (int key : combKey.getCombKeys()) {
				if (this.keyStates[key] == 1) {
					return false;
				}
			}
			return true;
		}

		return false;
	}
}

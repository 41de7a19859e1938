/*
 * Polls the owner's controller state every 25 ms and turns changes into touches, key events and
 * cursor actions. Each pass feeds the stick event to the touch injector, then reads the key
 * bitmask. Only when the bitmask differs from the owner's keyState does the pass check the combo,
 * handle key 109, toggle or click the cursor, and then walk the touch map's controls. Per-key
 * state lives in the owner's keyStates table and is compared before each send, so a key goes out
 * only when its stored state changes. The loop ends when close clears running or config becomes
 * null, and then held keys are released.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.util.SparseArray;
import android.view.KeyEvent;

final class TouchPollThread extends Thread
{
  TouchGameManager owner;
  /**
   * volatile so a close call from another thread is seen by the loop.
   */
  private volatile boolean running = false;

  TouchPollThread(TouchGameManager owner)
  {
    this.owner = owner; }

  public final void close() {
    this.running = false;
  }

  @Override
  public final void run()
  {
    this.running = true;

    while ((this.running) && (this.owner.config != null)) {
      if ((this.owner.touchInjector != null) && (this.owner.keyStateReader != null)) {
        // The stick event is forwarded on every pass, whether or not any button changed.
        this.owner.touchInjector.handleStickEvent(this.owner.keyStateReader.getStickEvent(1));
        int keyState = this.owner.keyStateReader.getKeyState2(1);
        if ((this.owner.isConfigLoaded()) && (this.owner.keyState != keyState)) {
          this.owner.keyState = keyState;
          // A combo press consumes this change, and nothing else is processed for it.
          if (!this.owner.checkStartCombo(keyState))
            if (this.owner.enabled)
            {
              // backReleased is true when bit 109 is clear. A stored press of 109 is reset to
              // released only when the service context is an Activity.
              boolean backReleased = !ControllerStateTracker.isKeyMaskSet(this.owner.keyState, 109);
              if ((backReleased) && (this.owner.getKeyState(109) == 0) && (this.owner.service != null) && 
                ((this.owner.service.getContext() instanceof Activity)))
                this.owner.setKeyState(109, 1);

              boolean handled = false;
              // On a new press, key 109 is marked pressed and the exit manager's handling is
              // posted to the service handler. handled then skips cursor and control work for this
              // whole change, including other keys that changed in the same poll.
              if ((!backReleased) && (this.owner.getKeyState(109) != 0) && 
                (this.owner.service != null) && (this.owner.service.getContext() != null) && 
                ((this.owner.service.getContext() instanceof Activity))) {
                handled = true;
                this.owner.setKeyState(109, 0);
                if (this.owner.service.getHandler() != null) {
                  this.owner.service.getHandler().post(
                    new Runnable() {
                      @Override
                      public final void run() { if (TouchPollThread.this.owner.service != null) {
                          DoubleBackExit exitManager = TouchPollThread.this.owner.service.getExitManager();
                          if (exitManager != null)
                            exitManager.handleBackKey(109, 0);
                        }
                      }
                    });
                }

              }

              if (!handled) {
                boolean cursorEventSent = false;
                boolean isCursorShow = this.owner.isCursorShow();

                // Key 108 toggles the cursor on its press edge; its release is only recorded.
                // Either edge counts as a cursor event, so controls are skipped for that change.
                int cursorState = ControllerStateTracker.isKeyMaskSet(keyState, 108) ? 0 : 1;
                if (this.owner.getKeyState(108) != cursorState) {
                  this.owner.setKeyState(108, cursorState);
                  if (cursorState == 0)
                  {
                    if (isCursorShow)
                      this.owner.hideCursor();
                    else {
                      this.owner.showCursor();
                    }
                  }

                  cursorEventSent = true;
                } else if (isCursorShow) {
                  int left = ControllerStateTracker.isKeyMaskSet(keyState, 102) ? 0 : 1;
                  if (this.owner.getKeyState(102) != left) {
                    this.owner.setKeyState(102, left);
                    this.owner.sendCursorKey(left, 102);
                    cursorEventSent = true;
                  }

                  int right = ControllerStateTracker.isKeyMaskSet(keyState, 103) ? 0 : 1;
                  if (this.owner.getKeyState(103) != right) {
                    this.owner.setKeyState(103, right);
                    this.owner.sendCursorKey(right, 103);
                    cursorEventSent = true;
                  }

                }

                // isCursorShow is read again because the toggle above may have changed it. Mapped
                // controls run only when no cursor event was sent and either the cursor is hidden
                // or the map sets revKeyInCursor.
                if ((!cursorEventSent) && ((!this.owner.isCursorShow()) || (this.owner.config.revKeyInCursor))) {
                  SparseArray keys = this.owner.config.getControls();
                  for (int i = 0; i < keys.size(); i++) {
                    int key = keys.keyAt(i);
                    TouchData data = (TouchData)keys.valueAt(i);
                    // Entries with a non-positive key or null data are skipped.
                    if ((key > 0) && (data != null)) {
                      int brisatoKeycode = data.getBrisatoKeycode();
                      int googleKeycode = data.getGoogleKeycode();
                      int controllerKey = data.getControllerKey();
                      int attachKey = data.getAttachKeycode();
                      // Uses the same encoding as keyStates: 0 when the control's bit is set, 1
                      // otherwise.
                      int state = ControllerStateTracker.isKeyMaskSet(keyState, controllerKey) ? 0 : 1;
                      if (this.owner.getKeyState(controllerKey) != state) {
                        this.owner.setKeyState(controllerKey, state);

                        // A brisato key code takes precedence over a google one. With neither, the
                        // control becomes a touch.
                        if ((brisatoKeycode > 0) || (googleKeycode > 0)) {
                          if (brisatoKeycode > 0)
                          {
                            this.owner.service.sendKeyEvent(new ControllerKeyEvent(state, brisatoKeycode, 1));
                          }
                          else if (googleKeycode > 0)
                          {
                            KeyEvent ke = ControllerKeyEvent.getKeyEvent2(state, googleKeycode);
                            if (this.owner.service != null) {
                              this.owner.service.dispatchInputEvent(ke, 0);
                            }

                          }

                        }
                        else
                        {
                          this.owner.touchInjector.handleTouch(state, controllerKey);
                        }
                        // The attach key goes out on the same channel as the primary code; a
                        // touch-only control sends no attach key.
                        if (attachKey > 0)
                          if (brisatoKeycode > 0)
                          {
                            this.owner.service.sendKeyEvent(new ControllerKeyEvent(state, attachKey, 1));
                          }
                          else if (googleKeycode > 0)
                          {
                            KeyEvent ke = ControllerKeyEvent.getKeyEvent2(state, attachKey);
                            if (this.owner.service != null)
                              this.owner.service.dispatchInputEvent(ke, 0);
                          }
                      }
                    }
                  }
                }
              }
            }
        }
      }
      try {
        // The 25 ms pause caps polling at about 40 passes a second.
        Thread.sleep(25L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    // Runs once the loop ends, releasing keys still marked pressed and clearing the cached
    // bitmask.
    this.owner.resetKeyStates();
  }
}

/*
 * Dispatches cursor-thread messages by code: 0 repeats an axis move every interval while an axis
 * is non-zero and moveCursorBy returns true, 1 rechecks orientation, 2 resets positions, 255
 * hides, 256 applies the activity offset, and 1024 sets a position from arg1, arg2 and a Boolean
 * obj.
 */
package com.brisato.lib.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 处理消息
 */
final class CursorHandler extends Handler{
    private CursorController owner;

    CursorHandler(CursorController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message == null) {
            return;
        }

        // Still-queued messages with the same code are dropped, so a burst is handled once, and
        // nothing runs unless both views exist.
        removeMessages(message.what);
        if (owner.cursorView == null || owner.mirrorView == null) {
            return;
        }

        if (message.what == 0) {
            if (owner.axisX != 0 || owner.axisY != 0) {
                if (owner.moveCursorBy(owner.axisX, owner.axisY)) {
                    sendEmptyMessageDelayed(0, owner.interval);
                }
            }
        } else if (message.what == 1) {
            owner.updateOrientation();
        } else if (message.what == 2) {
            owner.positionCursors();
        } else if (message.what == 255) {
            owner.hideCursor();
        } else if (message.what == 256) {
            if (owner.service != null) {
                owner.applyActivityOffset(owner.service.getContext());
            }
        } else if (message.what == 1024) {
            owner.updatePosition(message.arg1, message.arg2, (boolean) message.obj);
        }
    }
}

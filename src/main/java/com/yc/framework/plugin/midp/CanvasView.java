package com.yc.framework.plugin.midp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.host.DisplayableListener;

import javax.microedition.lcdui.CanvasBridge;
import javax.microedition.lcdui.Displayable;

/**
 * Shows the current lcdui Canvas: repaint paints it into a 1280x720 screen bitmap, which onDraw
 * scales into the view (letterboxed); touch is mapped back to screen coordinates and keys to MIDP
 * key codes (mapKey). Unmapped keys, BACK among them, are left to the activity.
 */
public class CanvasView extends View implements DisplayableListener {

	public static final int WIDTH = 1280, HEIGHT = 720;
	/** Filters the scaled screen; set from bin/yc.png (smooth_scale). */
	static boolean smooth;

	private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final MidpGraphics graphics = new MidpGraphics(screen);
	private final Rect dst = new Rect();
	private boolean painting;
	/** One invalidate waits on the UI thread at most, however often the game thread repaints. */
	private volatile boolean invalidatePosted;
	private final Runnable invalidateTask = () -> {
		invalidatePosted = false;
		invalidate();
	};
	Displayable current;

	public CanvasView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** The MIDP key code for an Android key, 0 for none. */
	public static int mapKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: case KeyEvent.KEYCODE_BUTTON_A: return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT: case KeyEvent.KEYCODE_MENU: case KeyEvent.KEYCODE_BUTTON_START: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT: case KeyEvent.KEYCODE_BUTTON_B: case KeyEvent.KEYCODE_BUTTON_SELECT: return -7;
		case KeyEvent.KEYCODE_BUTTON_X: return '1';
		case KeyEvent.KEYCODE_BUTTON_Y: return '3';
		case KeyEvent.KEYCODE_BUTTON_L1: return '7';
		case KeyEvent.KEYCODE_BUTTON_R1: return '9';
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		}
		return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? '0' + keyCode - KeyEvent.KEYCODE_0 : 0;
	}

	private javax.microedition.lcdui.Canvas canvas() {
		return current instanceof javax.microedition.lcdui.Canvas ? (javax.microedition.lcdui.Canvas) current : null;
	}

	public Displayable getCurrent() {
		return current;
	}

	/** Paints the Canvas now, on the calling thread (a repaint asked for while painting is dropped). */
	public void repaint() {
		javax.microedition.lcdui.Canvas c = canvas();
		synchronized (screen) {
			if (c == null || painting) {
				return;
			}
			painting = true;
			try {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0);
				CanvasBridge.paint(c, graphics);
			} finally {
				painting = false;
			}
		}
		if (!invalidatePosted) {
			invalidatePosted = true;
			post(invalidateTask);
		}
	}

	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		float s = Math.min(width / (float) WIDTH, height / (float) HEIGHT);
		int w = Math.round(WIDTH * s), h = Math.round(HEIGHT * s);
		dst.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
	}

	protected void onDraw(Canvas c) {
		Paint p = new Paint();
		p.setFilterBitmap(smooth);
		synchronized (screen) {
			c.drawBitmap(screen, null, dst, p);
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (dst.isEmpty()) {
			return false;
		}
		int i = e.getActionIndex();
		int x = (int) ((e.getX(i) - dst.left) * WIDTH / dst.width()), y = (int) ((e.getY(i) - dst.top) * HEIGHT / dst.height());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: pointerPressed(x, y); break;
		case MotionEvent.ACTION_MOVE: pointerDragged(x, y); break;
		case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: pointerReleased(x, y); break;
		case MotionEvent.ACTION_POINTER_DOWN: pointer2Pressed(x, y); break;
		case MotionEvent.ACTION_POINTER_UP: pointer2Released(x, y); break;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int k = mapKey(keyCode);
		if (k == 0) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() > 0) {
			keyRepeated(k);
		} else {
			keyPressed(k);
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int k = mapKey(keyCode);
		if (k == 0) {
			return super.onKeyUp(keyCode, event);
		}
		keyReleased(k);
		return true;
	}

	public void showNotify() {
		if (current != null) {
			CanvasBridge.showNotify(current);
		}
	}

	public void hideNotify() {
		if (current != null) {
			CanvasBridge.hideNotify(current);
		}
	}

	public void keyPressed(int keyCode) {
		if (canvas() != null) {
			CanvasBridge.keyPressed(canvas(), keyCode);
		}
	}

	public void keyRepeated(int keyCode) {
		if (canvas() != null) {
			CanvasBridge.keyRepeated(canvas(), keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		if (canvas() != null) {
			CanvasBridge.keyReleased(canvas(), keyCode);
		}
	}

	public void pointerPressed(int x, int y) {
		if (canvas() != null) {
			CanvasBridge.pointerPressed(canvas(), x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (canvas() != null) {
			CanvasBridge.pointerDragged(canvas(), x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (canvas() != null) {
			CanvasBridge.pointerReleased(canvas(), x, y);
		}
	}

	public void pointer2Pressed(int x, int y) {
		if (canvas() != null) {
			CanvasBridge.pointer2Pressed(canvas(), x, y);
		}
	}

	public void pointer2Released(int x, int y) {
		if (canvas() != null) {
			CanvasBridge.pointer2Released(canvas(), x, y);
		}
	}
}

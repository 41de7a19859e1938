package com.yc.framework.plugin.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The view scales the 1280x720 game screen into the window and hands input back in game terms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {

	private final StringBuilder events = new StringBuilder();

	private final Canvas game = new Canvas() {
		protected void paint(Graphics g) {
			g.setColor(0xFF0000);
			g.fillRect(0, 0, 640, 720);
		}

		protected void keyPressed(int keyCode) {
			events.append(" pressed " + keyCode);
		}

		protected void keyRepeated(int keyCode) {
			events.append(" repeated " + keyCode);
		}

		protected void pointerPressed(int x, int y) {
			events.append(" pointer " + x + "," + y);
		}
	};

	@Test
	public void screenIsLetterboxedAndInputMapsBack() {
		Display.init(new MidpPlatform(RuntimeEnvironment.getApplication(), null));
		CanvasView view = new CanvasView(RuntimeEnvironment.getApplication());
		view.current = game;
		view.layout(0, 0, 640, 480);
		view.repaint();
		Bitmap shown = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(shown));
		assertEquals(Color.RED, shown.getPixel(10, 240));
		assertEquals(0, shown.getPixel(10, 30));

		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 320, 240, 0));
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0));
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1));
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertEquals(" pointer 640,360 pressed -1 repeated -1 pressed 55", events.toString());
	}
}

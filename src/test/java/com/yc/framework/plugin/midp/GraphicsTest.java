package com.yc.framework.plugin.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The MIDP drawing rules the game rests on, drawn for real into bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	private Image image;
	private Graphics g;

	@Before
	public void setUp() {
		Display.init(new MidpPlatform(RuntimeEnvironment.getApplication(), null));
		image = Image.createImage(40, 40);
		g = image.getGraphics();
	}

	private int pixel(Image img, int x, int y) {
		return ((MidpImage) img).bitmap.getPixel(x, y);
	}

	/** Two pixels, red then blue. */
	private Image redBlue() {
		Image src = Image.createImage(2, 1);
		Graphics s = src.getGraphics();
		s.setColor(0xFF0000);
		s.fillRect(0, 0, 1, 1);
		s.setColor(0x0000FF);
		s.fillRect(1, 0, 1, 1);
		return src;
	}

	@Test
	public void setClipReplacesTheClipAndShapesCoverMidpPixels() {
		g.setClip(0, 0, 5, 5);
		g.setClip(10, 10, 20, 20);
		assertEquals(10, g.getClipX());
		assertEquals(20, g.getClipHeight());
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 40, 40);
		assertEquals(Color.WHITE, pixel(image, 2, 2));
		assertEquals(Color.RED, pixel(image, 12, 12));

		g.setClip(0, 0, 40, 40);
		g.setColor(0x000000);
		g.drawRect(0, 0, 4, 4);
		assertEquals(Color.BLACK, pixel(image, 4, 4));
		assertEquals(Color.WHITE, pixel(image, 5, 5));
		g.drawLine(0, 39, 3, 39);
		assertEquals(Color.BLACK, pixel(image, 3, 39));
		assertEquals(Color.WHITE, pixel(image, 4, 39));
	}

	@Test
	public void anchorsPlaceTheTurnedBox() {
		Image src = redBlue();
		g.drawImage(src, 20, 20, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(Color.RED, pixel(image, 19, 20));
		assertEquals(Color.BLUE, pixel(image, 20, 20));
		g.drawImage(src, 40, 40, Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(Color.BLUE, pixel(image, 39, 39));
		// ROT90 turns the 2x1 region to 1x2, red on top; the anchor applies to the turned box.
		g.drawRegion(src, 0, 0, 2, 1, Graphics.TRANS_ROT90, 5, 30, Graphics.LEFT | Graphics.BOTTOM);
		assertEquals(Color.RED, pixel(image, 5, 28));
		assertEquals(Color.BLUE, pixel(image, 5, 29));
		g.drawRegion(src, 0, 0, 2, 1, Graphics.TRANS_MIRROR, 0, 0, 0);
		assertEquals(Color.BLUE, pixel(image, 0, 0));
		g.drawRegion(src, 0, 0, 2, -1, Graphics.TRANS_NONE, 0, 0, 0);

		Image turned = Image.createImage(src, 0, 0, 2, 1, Graphics.TRANS_ROT270);
		assertEquals(1, turned.getWidth());
		assertEquals(Color.BLUE, pixel(turned, 0, 0));
		assertEquals(Color.RED, pixel(turned, 0, 1));
	}

	@Test
	public void drawStringStaysInsideTheFontsMetrics() {
		Image canvas = Image.createImage(300, 100);
		Graphics t = canvas.getGraphics();
		Font f = t.getFont();
		assertTrue(f.getBaselinePosition() < f.getHeight());
		String s = "MWgj";
		t.drawString(s, 300, 0, Graphics.RIGHT | Graphics.TOP);
		Bitmap b = ((MidpImage) canvas).bitmap;
		int left = 300, bottom = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 300; x++) {
				if (b.getPixel(x, y) != Color.WHITE) {
					left = Math.min(left, x);
					bottom = Math.max(bottom, y);
				}
			}
		}
		assertTrue(left >= 300 - f.stringWidth(s) && left < 300 - f.stringWidth(s) + f.charWidth('M') / 2);
		assertTrue(bottom < f.getHeight() && bottom > f.getBaselinePosition());
	}

	@Test
	public void directGraphicsDrawsArgb4444AndSkipsClearPixels() {
		DirectGraphics d = DirectUtils.getDirectGraphics(g);
		d.drawPixels(new short[] { (short) 0xF00F, 0x0F00 }, true, 0, 2, 0, 0, 2, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		assertEquals(Color.BLUE, pixel(image, 0, 0));
		assertEquals(Color.WHITE, pixel(image, 1, 0));
	}
}

package com.yc.framework.plugin.midp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An lcdui Graphics over an android Canvas on a Bitmap. */
final class MidpGraphics extends Graphics {

	/** Per Sprite transform, the matrix terms a, b, d, e mapping a region's (x, y) to (ax + by, dx + ey). */
	private static final int[][] TRANSFORMS = { { 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
			{ 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	private final Canvas canvas;
	private final Paint fill = new Paint(), stroke = new Paint(), line = new Paint();

	MidpGraphics(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		canvas = new Canvas(bitmap);
		canvas.save();
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(1);
		line.setStrokeWidth(1);
		line.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
	}

	/** Draws a region of b turned by transform with its box's top left at (x, y). */
	static void draw(Canvas canvas, Bitmap b, int xSrc, int ySrc, int w, int h, int transform, int x, int y) {
		int[] t = TRANSFORMS[transform & 7];
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], x + (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0),
				t[2], t[3], y + (t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0), 0, 0, 1 });
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(b, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	public void setColor(int rgb) {
		super.setColor(rgb);
		fill.setColor(color);
		stroke.setColor(color);
		line.setColor(color);
	}

	protected void applyClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	protected void blit(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y) {
		draw(canvas, ((MidpImage) img).bitmap, xSrc, ySrc, width, height, transform, x, y);
	}

	protected void text(String s, int x, int baseline) {
		Paint p = ((MidpFont) getFont()).paint;
		synchronized (p) {
			p.setColor(color);
			canvas.drawText(s, x, baseline, p);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, line);
	}

	public void drawRect(int x, int y, int width, int height) {
		if (width >= 0 && height >= 0) {
			canvas.drawRect(x + .5f, y + .5f, x + width + .5f, y + height + .5f, stroke);
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			canvas.drawRect(x, y, x + width, y + height, fill);
		}
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] pixels = new int[width * height];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				pixels[j * width + i] = rgb[offset + j * scanlength + i] | (processAlpha ? 0 : 0xFF000000);
			}
		}
		Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(b, x, y, null);
	}
}

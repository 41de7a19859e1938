package com.yc.framework.plugin.midp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.yc.framework.host.ActivityHost;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Platform;

/** The lcdui device side on Android: Bitmaps, Paints, the app's assets and one CanvasView. */
final class MidpPlatform implements Platform {

	private final Context context;
	private final ActivityHost host;
	CanvasView view;

	MidpPlatform(Context context, ActivityHost host) {
		this.context = context;
		this.host = host;
	}

	public Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return new MidpImage(b, true);
	}

	public Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		return b == null ? null : new MidpImage(b, false);
	}

	public Image createImage(Image source, int x, int y, int width, int height, int transform) {
		Bitmap b = transform >= 4 ? Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
				: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		MidpGraphics.draw(new Canvas(b), ((MidpImage) source).bitmap, x, y, width, height, transform, 0, 0);
		return new MidpImage(b, false);
	}

	public Font createFont(int face, int style, int size) {
		return new MidpFont(face, style, size);
	}

	/** "/bin/x" is the asset bin/x. */
	public InputStream open(String name) throws IOException {
		return context.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
	}

	public void show(Displayable d) {
		if (view == null) {
			view = new CanvasView(context);
		}
		view.current = d;
		if (d != null) {
			host.changeContentView(view);
		}
	}

	public void repaint(javax.microedition.lcdui.Canvas c) {
		if (view != null && view.current == c) {
			view.repaint();
		}
	}
}

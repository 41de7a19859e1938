package com.yc.framework.plugin.midp;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An lcdui Image over a Bitmap. */
final class MidpImage extends Image {

	final Bitmap bitmap;

	MidpImage(Bitmap bitmap, boolean mutable) {
		super(mutable);
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	protected Graphics newGraphics() {
		return new MidpGraphics(bitmap);
	}
}

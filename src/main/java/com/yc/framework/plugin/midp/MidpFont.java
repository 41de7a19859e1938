package com.yc.framework.plugin.midp;

import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.lcdui.Font;

/** An lcdui Font over a Paint; MidpGraphics draws text with the same Paint it measures with. */
final class MidpFont extends Font {

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height, baseline;

	/** Pixel sizes for the 1280x720 screen. */
	MidpFont(int face, int style, int size) {
		paint.setTextSize(size == SIZE_SMALL ? 22 : size == SIZE_LARGE ? 32 : 26);
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT,
				(style & STYLE_BOLD) != 0 ? Typeface.BOLD : Typeface.NORMAL));
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		height = m.descent - m.ascent + m.leading;
		baseline = -m.ascent;
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return baseline;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}

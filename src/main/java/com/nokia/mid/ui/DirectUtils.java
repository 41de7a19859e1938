package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/** Nokia's extensions to lcdui: here, a DirectGraphics over a Graphics. */
public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
				if (format != TYPE_USHORT_4444_ARGB || manipulation != 0) {
					throw new IllegalArgumentException("format " + format + ", manipulation " + manipulation);
				}
				int[] rgb = new int[width * height];
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						int p = pixels[offset + j * scanlength + i];
						int argb = 0;
						for (int s = 12; s >= 0; s -= 4) {
							argb = argb << 8 | (p >> s & 15) * 17;
						}
						rgb[j * width + i] = argb;
					}
				}
				g.drawRGB(rgb, 0, width, x, y, width, height, transparency);
			}
		};
	}
}

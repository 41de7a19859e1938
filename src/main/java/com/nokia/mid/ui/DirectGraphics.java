package com.nokia.mid.ui;

/** Nokia's pixel access to a Graphics. */
public interface DirectGraphics {

	int TYPE_USHORT_4444_ARGB = 4444;

	/**
	 * Draws 16-bit pixels of the given format (only TYPE_USHORT_4444_ARGB, unmanipulated); with
	 * transparency, pixels of alpha 0 are skipped and others blend, else all are opaque.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);
}

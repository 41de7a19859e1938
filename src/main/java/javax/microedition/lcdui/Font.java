package javax.microedition.lcdui;

import java.util.HashMap;

/** A font; its metrics agree with what Graphics.drawString draws. The device side measures. */
public abstract class Font {

	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1;
	public static final int SIZE_MEDIUM = 0, SIZE_SMALL = 8, SIZE_LARGE = 16;

	static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

	public static Font getFont(int face, int style, int size) {
		Integer key = Integer.valueOf(face << 16 | style << 8 | size);
		Font f = fonts.get(key);
		if (f == null) {
			f = Display.platform.createFont(face, style, size);
			fonts.put(key, f);
		}
		return f;
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	/** Line height, leading included. */
	public abstract int getHeight();

	/** Distance from the top of a line to the baseline. */
	public abstract int getBaselinePosition();

	public abstract int stringWidth(String s);

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}

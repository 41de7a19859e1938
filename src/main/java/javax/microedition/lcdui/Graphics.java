package javax.microedition.lcdui;

/**
 * Draws on the screen or a mutable image with the MIDP rules: anchors place the box, setClip
 * replaces the clip, drawRegion turns the region before the anchor is applied, colours are opaque.
 * The device side (a subclass) does the pixels.
 */
public abstract class Graphics {

	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	/** Sprite transforms; 4 and above swap width and height. */
	public static final int TRANS_NONE = 0, TRANS_MIRROR_ROT180 = 1, TRANS_MIRROR = 2, TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4, TRANS_ROT90 = 5, TRANS_ROT270 = 6, TRANS_MIRROR_ROT90 = 7;

	protected int color;
	private Font font;
	private int clipX, clipY, clipWidth, clipHeight;

	protected Graphics(int width, int height) {
		clipWidth = width;
		clipHeight = height;
	}

	public void setColor(int rgb) {
		color = 0xFF000000 | rgb;
	}

	public Font getFont() {
		if (font == null) {
			font = Font.getDefaultFont();
		}
		return font;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		applyClip(x, y, width, height);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANS_NONE, x, y, anchor);
	}

	/** Draws nothing for an empty region, and keeps the region inside the image. */
	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int xDst, int yDst, int anchor) {
		int x0 = Math.max(xSrc, 0), y0 = Math.max(ySrc, 0);
		width = Math.min(xSrc + width, img.getWidth()) - x0;
		height = Math.min(ySrc + height, img.getHeight()) - y0;
		if (width <= 0 || height <= 0) {
			return;
		}
		int w = transform >= 4 ? height : width, h = transform >= 4 ? width : height;
		blit(img, x0, y0, width, height, transform, xDst - dx(anchor, w), yDst - dy(anchor, h));
	}

	public void drawString(String s, int x, int y, int anchor) {
		Font f = getFont();
		int baseline = (anchor & BASELINE) != 0 ? y : y - dy(anchor, f.getHeight()) + f.getBaselinePosition();
		text(s, x - dx(anchor, f.stringWidth(s)), baseline);
	}

	private static int dx(int anchor, int w) {
		return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
	}

	private static int dy(int anchor, int h) {
		return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
	}

	/** Makes (x, y, width, height) the only clip, whatever the clip was. */
	protected abstract void applyClip(int x, int y, int width, int height);

	/** Draws the region of img at (x, y) turned by transform, unscaled. */
	protected abstract void blit(Image img, int xSrc, int ySrc, int width, int height, int transform, int x, int y);

	/** Draws s from x with its baseline at y in the current font and colour. */
	protected abstract void text(String s, int x, int baseline);

	/** 1 px line, both ends included. */
	public abstract void drawLine(int x1, int y1, int x2, int y2);

	/** Outline covering (width + 1) x (height + 1) pixels. */
	public abstract void drawRect(int x, int y, int width, int height);

	public abstract void fillRect(int x, int y, int width, int height);

	/** ARGB pixels; alpha is ignored unless processAlpha. */
	public abstract void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha);
}

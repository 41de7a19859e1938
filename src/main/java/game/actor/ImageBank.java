package game.actor;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image bank: one image and its numbered frames. Body layout (big-endian):
 * UTF image name (a bare name for Collision.loadImage); short count; count x {short x, y, w, h}.
 * The image is loaded by prepare, or on the first draw.
 */
public final class ImageBank {
	String imageName;
	short[] rects;
	Image image;

	public static ImageBank read(DataInputStream in) throws IOException {
		ImageBank sprite = new ImageBank();
		sprite.imageName = in.readUTF();
		sprite.rects = new short[in.readShort() * 4];
		for (int i = 0; i < sprite.rects.length; i++) {
			sprite.rects[i] = in.readShort();
		}
		return sprite;
	}

	public final void prepare() {
		if (image == null) {
			image = Collision.loadImage(imageName);
		}
	}

	/** drops the image; the next draw loads it again */
	public final void unload() {
		image = null;
	}

	public final void release() {
		unload();
	}

	/**
	 * Draws frame with its top-left corner at x, y. Bit 0 of mirrorFlags mirrors it left to
	 * right, bit 1 top to bottom.
	 */
	public final void draw(Graphics g, int frame, int x, int y, int mirrorFlags) {
		prepare();
		if (image != null && frame >= 0 && (frame << 2) < rects.length) {
			int i = frame << 2;
			g.drawRegion(image, rects[i], rects[i + 1], rects[i + 2], rects[i + 3], TRANSFORMS[mirrorFlags & 3], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** none, mirror, mirror + rotate 180 (vertical flip), rotate 180 (both) */
	static final int[] TRANSFORMS = { 0, 2, 1, 3 };

	final int width(int frame) {
		return rects[(frame << 2) + 2];
	}

	final int height(int frame) {
		return rects[(frame << 2) + 3];
	}
}

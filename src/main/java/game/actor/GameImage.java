package game.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A full-screen picture (backgrounds, CGs), loaded by bare name like every other image. */
public final class GameImage {
	private Image image;

	/** null when the image can't be loaded */
	public static GameImage load(String name) {
		Image image = Collision.loadImage(name);
		if (image == null) {
			return null;
		}
		GameImage loaded = new GameImage();
		loaded.image = image;
		return loaded;
	}

	public static void draw(Graphics g, GameImage picture, int x, int y) {
		if (picture != null && picture.image != null) {
			g.drawImage(picture.image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void release(GameImage picture) {
		if (picture != null) {
			picture.image = null;
		}
	}

	public final int getWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public final int getHeight() {
		return image == null ? 0 : image.getHeight();
	}
}

package javax.microedition.lcdui;

/** Something Display.setCurrent can show. */
public abstract class Displayable {

	/** The game's logical screen. */
	public int getWidth() {
		return 1280;
	}

	public int getHeight() {
		return 720;
	}

	void showNotify() {
	}

	void hideNotify() {
	}
}

package javax.microedition.lcdui;

/** Lets the host, in another package, hand paint and input to a Canvas's protected methods. */
public final class CanvasBridge {

	private CanvasBridge() {
	}

	public static void paint(Canvas c, Graphics g) {
		c.paint(g);
	}

	public static void showNotify(Displayable d) {
		d.showNotify();
	}

	public static void hideNotify(Displayable d) {
		d.hideNotify();
	}

	public static void keyPressed(Canvas c, int keyCode) {
		c.keyPressed(keyCode);
	}

	public static void keyRepeated(Canvas c, int keyCode) {
		c.keyRepeated(keyCode);
	}

	public static void keyReleased(Canvas c, int keyCode) {
		c.keyReleased(keyCode);
	}

	public static void pointerPressed(Canvas c, int x, int y) {
		c.pointerPressed(x, y);
	}

	public static void pointerDragged(Canvas c, int x, int y) {
		c.pointerDragged(x, y);
	}

	public static void pointerReleased(Canvas c, int x, int y) {
		c.pointerReleased(x, y);
	}

	public static void pointer2Pressed(Canvas c, int x, int y) {
		c.pointer2Pressed(x, y);
	}

	public static void pointer2Released(Canvas c, int x, int y) {
		c.pointer2Released(x, y);
	}
}

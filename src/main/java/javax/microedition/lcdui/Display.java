package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The one screen. setCurrent hides the old Displayable and shows the new one; setting the current one
 * again (a MIDlet resumed) notifies it again.
 */
public class Display {

	static Platform platform;
	private static Display display;
	private Displayable current;

	/** Registers the device side and clears every static of this package (a new start, or a test). */
	public static void init(Platform p) {
		platform = p;
		display = null;
		Font.fonts.clear();
	}

	public static Display getDisplay(MIDlet m) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable d) {
		if (current != null && current != d) {
			current.hideNotify();
		}
		current = d;
		platform.show(d);
		if (d != null) {
			d.showNotify();
		}
	}
}

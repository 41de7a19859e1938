package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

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

	/** Opens a resource by its J2ME path ("/bin/task"), or gives null when there is none. */
	public static InputStream openResource(String name) {
		try {
			return platform.open(name);
		} catch (IOException e) {
			return null;
		}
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

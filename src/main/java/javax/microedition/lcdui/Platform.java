package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device side of lcdui: images, fonts, resources and the screen. The host registers one through
 * Display.init (com.yc.framework.plugin.midp.MidpDevice). Declared here because classes of this
 * package may use only java.* and javax.* types.
 */
public interface Platform {

	/** A mutable image, every pixel opaque white. */
	Image createImage(int width, int height);

	Image createImage(byte[] data, int offset, int length);

	/** An immutable copy of a region, turned by a Sprite transform. */
	Image createImage(Image source, int x, int y, int width, int height, int transform);

	Font createFont(int face, int style, int size);

	/** Opens a resource by its J2ME path ("/bin/..."). */
	InputStream open(String name) throws IOException;

	/** Shows d on the screen. */
	void show(Displayable d);

	/** Paints c, if it is shown, and brings the result to the screen. */
	void repaint(Canvas c);
}

package javax.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image: mutable ones (createImage(w, h)) can be drawn on through getGraphics. */
public abstract class Image {

	private final boolean mutable;

	protected Image(boolean mutable) {
		this.mutable = mutable;
	}

	public static Image createImage(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException(width + "x" + height);
		}
		return Display.platform.createImage(width, height);
	}

	public static Image createImage(Image source, int x, int y, int width, int height, int transform) {
		return Display.platform.createImage(source, x, y, width, height, transform);
	}

	public static Image createImage(byte[] data, int offset, int length) {
		return Display.platform.createImage(data, offset, length);
	}

	/** Loads a resource by its J2ME path, e.g. "/bin/load.png". */
	public static Image createImage(String name) throws IOException {
		InputStream in = Display.platform.open(name);
		try {
			return createImage(in);
		} finally {
			in.close();
		}
	}

	public static Image createImage(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		byte[] data = out.toByteArray();
		Image image = createImage(data, 0, data.length);
		if (image == null) {
			throw new IOException("not an image");
		}
		return image;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/** A new Graphics on a mutable image: clip the whole image, colour black, default font. */
	public Graphics getGraphics() {
		if (!mutable) {
			throw new IllegalStateException("immutable image");
		}
		return newGraphics();
	}

	protected abstract Graphics newGraphics();
}

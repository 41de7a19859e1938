package game.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's shared helpers: random rolls, integer geometry on {l,t,r,b} rects, resources and
 * images by bare name, translucent bands and short-array streams.
 */
public final class Collision {

	static Random rng = new Random();

	/** 0 .. n-1; 0 when n is not positive. */
	public static int random(int n) {
		return n > 0 ? rng.nextInt(n) : 0;
	}

	/** lo .. hi, both included. */
	public static int random(int lo, int hi) {
		return hi > lo ? lo + rng.nextInt(hi - lo + 1) : lo;
	}

	/** True with a chance of percent in 100. */
	public static boolean roll(int percent) {
		return random(100) < percent;
	}

	/** True with a chance of a in b. */
	public static boolean roll(int a, int b) {
		return random(b) < a;
	}

	/** An already rolled value against a cumulative threshold. */
	public static boolean rollHit(int threshold, int roll) {
		return roll < threshold;
	}

	public static int sqrt(int n) {
		if (n <= 0) {
			return 0;
		}
		int r = (int) Math.sqrt(n);
		while (r * r > n) {
			r--;
		}
		while ((r + 1) * (r + 1) <= n) {
			r++;
		}
		return r;
	}

	/** Direction of (dx, dy) in 256 units per turn, 0 along +x, 64 along +y. */
	public static int angle(int dx, int dy) {
		int a = (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI);
		return a & 255;
	}

	public static int polarX(int r, int angle) {
		return (int) Math.round(r * Math.cos(angle * Math.PI / 128));
	}

	public static int polarY(int r, int angle) {
		return (int) Math.round(r * Math.sin(angle * Math.PI / 128));
	}

	public static boolean intersects(short[] a, short[] b) {
		return a != null && b != null && a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	public static boolean contains(int x, int y, short[] r) {
		return r != null && contains(x, y, r[0], r[1], r[2], r[3]);
	}

	public static boolean contains(int x, int y, int left, int top, int right, int bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	public static void translate(short[] r, int dx, int dy) {
		r[0] += dx;
		r[1] += dy;
		r[2] += dx;
		r[3] += dy;
	}

	/** A resource by J2ME path; a missing leading slash is added. Null when there is none. */
	public static InputStream openStream(String path) {
		return Display.openResource(path.startsWith("/") ? path : "/" + path);
	}

	/** An image by bare name ("mainmenu/title" is /mainmenu/title.png); null when missing. */
	public static Image loadImage(String name) {
		try {
			return Image.createImage((name.startsWith("/") ? "" : "/") + name + ".png");
		} catch (IOException e) {
			return null;
		}
	}

	/** A full-width translucent band from y, h high, in one ARGB colour. */
	public static void fillAlpha(Graphics g, int y, int h, int argb) {
		fillArgb(g, 0, y, 1280, h, argb);
	}

	/** Dims the rect from (x1, y1) to (x2, y2), as around a tutorial highlight. */
	public static void fillRect(Graphics g, int x1, int y1, int x2, int y2) {
		fillArgb(g, x1, y1, x2 - x1, y2 - y1, 0x99000000);
	}

	static void fillArgb(Graphics g, int x, int y, int w, int h, int argb) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		// A scan length of 0 repeats the one row on every line.
		g.drawRGB(row, 0, 0, x, y, w, h, true);
	}

	/** Splits text into lines no wider than width pixels in the current font; '\n' breaks too. */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		javax.microedition.lcdui.Font font = FontHolder.titleFont;
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (font.stringWidth(text.substring(start, i + 1)) > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	/** Text id → string, from Game.textTable. */
	public static String lookup(int id) {
		return id >= 0 && id < Game.textTable.length ? Game.textTable[id] : "";
	}

	/** Frames at Game.frameRate → "mm:ss". */
	public static String formatTime(long frames) {
		long s = frames / Game.frameRate;
		return (s / 60 < 10 ? "0" : "") + s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
	}

	/** A short count then the values; a count of 0 reads as null. */
	public static short[] readArray(DataInputStream in) throws IOException {
		int n = in.readShort();
		if (n <= 0) {
			return null;
		}
		short[] a = new short[n];
		for (int i = 0; i < n; i++) {
			a[i] = in.readShort();
		}
		return a;
	}

	public static void writeArray(short[] a, DataOutputStream out) throws IOException {
		out.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			out.writeShort(a[i]);
		}
	}
}

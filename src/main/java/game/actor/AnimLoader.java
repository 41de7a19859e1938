package game.actor;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads an .am animation (big-endian):
 * UTF sheet image name (Collision.loadImage); short A;
 * A x { byte F; short xStep; short jumpSpeed;
 *       F x { short word0; short word1; short rect[4] {x, y, w, h};
 *             short body[4] {l, t, r, b}; short attack[4] {l, t, r, b} } }.
 * See Drawable for the frame words.
 */
public final class AnimLoader {
	public static Drawable load(DataInputStream in) throws IOException {
		Drawable anim = new Drawable();
		anim.sheet = Collision.loadImage(in.readUTF());
		int actions = in.readShort();
		anim.frameCounts = new byte[actions];
		anim.actionOffsets = new short[actions];
		anim.sizes = new short[actions << 1];
		short[] words = new short[64];
		short[] frames = new short[384];
		int n = 0;
		for (int a = 0; a < actions; a++) {
			anim.frameCounts[a] = in.readByte();
			anim.actionOffsets[a] = (short)(n << 1);
			anim.sizes[a << 1] = in.readShort();
			anim.sizes[(a << 1) + 1] = in.readShort();
			for (int f = 0; f < anim.frameCounts[a]; f++, n++) {
				if ((n << 1) + 2 > words.length) {
					words = grow(words, words.length * 2);
					frames = grow(frames, frames.length * 2);
				}
				words[n << 1] = in.readShort();
				words[(n << 1) + 1] = in.readShort();
				for (int k = 0; k < 12; k++) {
					frames[n * 12 + k] = in.readShort();
				}
			}
		}
		anim.frameData = grow(words, n << 1);
		anim.frames = grow(frames, n * 12);
		return anim;
	}

	private static short[] grow(short[] a, int length) {
		short[] b = new short[length];
		System.arraycopy(a, 0, b, 0, Math.min(a.length, length));
		return b;
	}
}

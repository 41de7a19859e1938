package game.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animation: action a has frameCounts[a] frames; frame f of it is the word pair at
 * frameData[actionOffsets[a] + 2f]. Word 0: bits 0-9 spawn id (a container stage: picture
 * index), bits 10-14 duration in ticks. Word 1: bits 0-3 event, 4-7 hit count, 8-11 move step,
 * 12-15 gravity. Boxes are {left, top, right, bottom} relative to the draw point, facing left.
 * An .am animation (AnimLoader) has its own sheet: per frame a source rect drawn with its bottom
 * centre at the draw point, a body box and an attack box, and per action an x step (getWidth)
 * and a jump speed (getHeight). A container stage (StageData) draws picture t as frame
 * tileData[2t + 1] of bank entryIds[tileData[2t]] (tileFlags[t] mirror flags), body box
 * regionData[4t..], attack box gridData[4t..].
 */
public class Drawable {
	/** the animations by id (Game.animations) */
	public static Drawable[] cache = new Drawable[256];
	/** the image banks that container stages draw from */
	public static ImageBank[] mapFlag;

	public byte[] frameCounts;
	public short[] actionOffsets;
	public short[] frameData;
	/** Graphics anchor for drawPart */
	public int anchor = Graphics.HCENTER | Graphics.BOTTOM;
	/** .am: the sheet; per frame {rect x, y, w, h, body box, attack box}; per action {x step, jump speed} */
	Image sheet;
	short[] frames;
	short[] sizes;
	/** a container stage, else null */
	final StageData data;

	Drawable() {
		data = null;
	}

	public Drawable(StageData data) {
		this.data = data;
		this.frameCounts = data.objectKinds;
		this.actionOffsets = data.objectOffsets;
		this.frameData = data.spans;
	}

	private int word(int action, int frame, int word) {
		return frameData[actionOffsets[action] + (frame << 1) + word];
	}

	public final int getFrameDelay(int action, int frame) {
		return word(action, frame, 0) >> 10 & 0x1F;
	}

	public final int getFrameEvent(int action, int frame) {
		return word(action, frame, 1) & 0xF;
	}

	public final int getHitCount(int action, int frame) {
		return (word(action, frame, 1) & 0xF0) >> 4;
	}

	/** the frame's spawn id, which callers add to their child table base */
	public final int getFrameIndex(int action, int frame) {
		return word(action, frame, 0) & 0x3FF;
	}

	public final int getLength(int action) {
		return frameCounts[action];
	}

	/** kind 1 the body box, 2 the attack box; a new array each call */
	public final short[] getBox(byte kind, int action, int frame) {
		short[] box = new short[4];
		if (data == null) {
			System.arraycopy(frames, ((actionOffsets[action] >> 1) + frame) * 12 + (kind << 2), box, 0, 4);
		} else {
			short[] table = kind == 1 ? data.regionData : data.gridData;
			int t = getFrameIndex(action, frame) << 2;
			if (t + 3 < table.length) {
				System.arraycopy(table, t, box, 0, 4);
			}
		}
		return box;
	}

	public final int getWidth(int action) {
		return sizes == null ? 0 : sizes[action << 1];
	}

	public final int getHeight(int action) {
		return sizes == null ? 0 : sizes[(action << 1) + 1];
	}

	/**
	 * One tick of action: the tick phase[1] runs up to the frame's duration, then the next frame
	 * (phase[0]) starts; after the last frame it wraps to frame 0, tick 0.
	 */
	public final void advance(int action, short[] phase) {
		if (++phase[1] >= getFrameDelay(action, phase[0])) {
			phase[1] = 0;
			if (++phase[0] >= frameCounts[action]) {
				phase[0] = 0;
			}
		}
	}

	/** flip mirrors the frame left to right */
	public final void drawFrame(Graphics g, int action, int frame, int x, int y, boolean flip) {
		render(g, mapFlag, action, frame, x, y, flip, null, null);
	}

	/** slotScales[0]: percent size (null: as is) */
	public final void draw(Graphics g, int action, int frame, int x, int y, boolean flip, short[] slotScales) {
		render(g, mapFlag, action, frame, x, y, flip, slotScales, null);
	}

	/** colors[0]: the RGB that every opaque pixel takes (null: as is) */
	public final void drawTinted(Graphics g, int action, int frame, int x, int y, boolean flip, int[] colors) {
		render(g, mapFlag, action, frame, x, y, flip, null, colors);
	}

	/** draws with the body box placed at x, y by the Graphics anchor */
	public final void drawPart(Graphics g, int action, int frame, int x, int y, boolean flip, int anchor) {
		short[] box = getBox((byte)1, action, frame);
		int w = box[2] - box[0], h = box[3] - box[1];
		int left = (anchor & Graphics.RIGHT) != 0 ? x - w : (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : x;
		int top = (anchor & Graphics.BOTTOM) != 0 ? y - h : (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : y;
		render(g, mapFlag, action, frame, flip ? left + box[2] : left - box[0], top - box[1], flip, null, null);
	}

	final void render(Graphics g, ImageBank[] banks, int action, int frame, int x, int y, boolean flip, short[] scales, int[] colors) {
		Image image = sheet;
		int r = 0, mirror = flip ? 1 : 0;
		short[] rects = frames;
		if (data == null) {
			r = ((actionOffsets[action] >> 1) + frame) * 12;
		} else {
			int t = getFrameIndex(action, frame) << 1;
			ImageBank bank = banks == null || t + 1 >= data.tileData.length ? null : banks[data.entryIds[data.tileData[t]]];
			if (bank == null) {
				return;
			}
			bank.prepare();
			image = bank.image;
			rects = bank.rects;
			r = (data.tileData[t + 1] & 0xFF) << 2;
			mirror ^= data.tileFlags[t >> 1];
		}
		if (image == null) {
			return;
		}
		int w = rects[r + 2], h = rects[r + 3];
		g.drawRegion(image, rects[r], rects[r + 1], w, h, ImageBank.TRANSFORMS[mirror & 3], x - w / 2, y - h, Graphics.TOP | Graphics.LEFT);
	}
}

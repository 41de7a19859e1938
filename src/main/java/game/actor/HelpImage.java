package game.actor;

import javax.microedition.lcdui.Graphics;

/**
 * An animated UI piece: plays one action (animationId) of a container stage at x, y, drawing
 * from the image banks in StageData.objects.
 */
public class HelpImage {
	private final Drawable drawable;
	private int x;
	private int y;
	public short animationId = -1;
	public int frame;
	public int frameTime;
	/** -1 when the piece has no focus */
	public int focus = -1;
	/** frames of the current action */
	public int lines;
	/** width of the current action */
	public int columns;

	public HelpImage(StageData data) {
		this.drawable = data == null ? null : new Drawable(data);
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setPage(int page) {
		setAnimation((short)page);
	}

	public final void setAnimation(short id) {
		animationId = id;
		frame = 0;
		frameTime = 0;
		if (drawable != null && id >= 0 && id < drawable.frameCounts.length) {
			lines = drawable.getLength(id);
			columns = drawable.getWidth(id);
		}
	}

	public final void paint(Graphics g) {
		if (drawable != null && animationId >= 0 && animationId < drawable.frameCounts.length) {
			drawable.render(g, StageData.objects, animationId, frame, x, y, false, null, null);
		}
	}

	/** one tick: frameTime counts the ticks spent in the current frame */
	public final void update() {
		if (drawable != null && animationId >= 0 && animationId < drawable.frameCounts.length) {
			short[] phase = { (short)frame, (short)frameTime };
			drawable.advance(animationId, phase);
			frame = phase[0];
			frameTime = phase[1];
		}
	}

	/** the value (and its level beside it) as text at the piece's point, grey without focus */
	protected final void drawSegment(Graphics g, int lines, int columns, int value, int level, boolean unfocused) {
		TextDraw2.drawText(g, level > 0 ? value + "+" + level : String.valueOf(value), x, y, Graphics.HCENTER | Graphics.TOP,
				unfocused ? FontHolder.PALETTE[4] : FontHolder.PALETTE[14]);
	}
}

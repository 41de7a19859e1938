/*
 * Draws text at a MapData tile rectangle, converted to screen space and nudged 1 left and 4 down;
 * every call stores the looked-up rectangle in the shared glyphRow.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class TextDrawer {
	static short[] glyphRow = new short[4];

	public static void measureText(String txt) { // 好像什么事干不了
		for (int k = 0; k < txt.length(); k++) {
			txt.charAt(k);
		}
	}

	/**
	 * Fetches the rectangle of tile flag on layer 32 and scans the text; nothing is drawn.
	 */
	public static void setLabel(String txt, int flag) {
		glyphRow = MapData.getTileRect(32, flag);

		measureText(txt);
	}

	public static void drawText(Graphics graphics, String txt, int layer, int flag, int color) {
		glyphRow = MapData.getTileRect(layer, flag);

		// Anchor 20 is Graphics.TOP | Graphics.LEFT. drawTextOffset also adds dx and dy, and
		// drawTextSized takes the anchor from the caller.
		TextDraw2.drawText(graphics, txt, glyphRow[0] - 1 - MapData.offsetX, 4 + glyphRow[1] - MapData.offsetY, 20, color);
	}

	public static void drawTextOffset(Graphics graphics, String txt, int layer, int flag, int dx, int dy, int color) {
		glyphRow = MapData.getTileRect(layer, flag);

		TextDraw2.drawText(graphics, txt, glyphRow[0] - 1 - MapData.offsetX + dx, 4 + glyphRow[1] - MapData.offsetY + dy, 20, color);
	}

	public static void drawTextSized(Graphics graphics, String txt, int layer, int flag, int dx, int dy, int color, int anchor) {
		glyphRow = MapData.getTileRect(layer, flag);

		TextDraw2.drawText(graphics, txt, glyphRow[0] - 1 - MapData.offsetX + dx, 4 + glyphRow[1] - MapData.offsetY + dy, anchor, color);
	}
}

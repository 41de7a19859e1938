package game.actor;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A damage or heal number over an actor: it rises and drifts away from the side it was hit on
 * (dir 0 right, else left) for LIFE frames. style indexes FontHolder.PALETTE.
 */
public final class FloatingText {
	static final int LIFE = 15;
	static final Vector texts = new Vector();
	final String text;
	final int color;
	int x;
	int y;
	final int dx;
	int age;

	private FloatingText(String text, int style, int x, int y, short dir) {
		this.text = text;
		this.color = FontHolder.PALETTE[style & 15];
		this.x = x;
		this.y = y;
		this.dx = dir == 0 ? 2 : -2;
	}

	/** x, y in screen coordinates; owner is the actor the number belongs to */
	public static void show(String text, int style, int x, int y, short dir, Actor owner) {
		texts.addElement(new FloatingText(text, style, x, y, dir));
	}

	/** draws and moves every number once; called by Game once per battle frame */
	public static void drawAll(Graphics g) {
		for (int i = texts.size() - 1; i >= 0; i--) {
			FloatingText t = (FloatingText) texts.elementAt(i);
			TextDraw2.drawTextOutlined(g, t.text, t.x, t.y, Graphics.HCENTER | Graphics.BOTTOM, t.color, 0);
			t.x += t.dx;
			t.y -= 3;
			if (++t.age >= LIFE) {
				texts.removeElementAt(i);
			}
		}
	}
}

package javax.microedition.lcdui;

/**
 * A screen the game paints itself and that takes keys and pointer input. Key codes follow the
 * Nokia convention: arrows -1..-4, fire -5, soft keys -6/-7, digits '0'..'9', '*' and '#'.
 */
public abstract class Canvas extends Displayable {

	public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;
	public static final int GAME_A = 9, GAME_B = 10, GAME_C = 11, GAME_D = 12;
	public static final int KEY_NUM0 = 48, KEY_NUM1 = 49, KEY_NUM2 = 50, KEY_NUM3 = 51, KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53, KEY_NUM6 = 54, KEY_NUM7 = 55, KEY_NUM8 = 56, KEY_NUM9 = 57;
	public static final int KEY_STAR = 42, KEY_POUND = 35;
	public static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, KEY_FIRE = -5;
	public static final int KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;

	protected abstract void paint(Graphics g);

	public void repaint() {
		Display.platform.repaint(this);
	}

	/** Painting is done by repaint itself, so nothing is pending here. */
	public void serviceRepaints() {
	}

	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KEY_UP: case KEY_NUM2: return UP;
		case KEY_DOWN: case KEY_NUM8: return DOWN;
		case KEY_LEFT: case KEY_NUM4: return LEFT;
		case KEY_RIGHT: case KEY_NUM6: return RIGHT;
		case KEY_FIRE: case KEY_NUM5: return FIRE;
		case KEY_NUM1: return GAME_A;
		case KEY_NUM3: return GAME_B;
		case KEY_NUM7: return GAME_C;
		case KEY_NUM9: return GAME_D;
		}
		return 0;
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** A second finger (not MIDP; the host's DisplayableListener hands it on). */
	protected void pointer2Pressed(int x, int y) {
	}

	protected void pointer2Released(int x, int y) {
	}
}

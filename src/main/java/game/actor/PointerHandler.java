package game.actor;

/** Receives the title screen's pointer presses (MainMenu.listener). */
public interface PointerHandler {
	void handlePointer(int x, int y);
}

package game.actor;

/** Clears what a restarted stage must not carry over: floating numbers, the hint, the HUD ticks. */
public final class LevelManager {
	public static void reset() {
		FloatingText.texts.removeAllElements();
		TutorialOverlay.close();
		BattleHud.resetState();
	}
}

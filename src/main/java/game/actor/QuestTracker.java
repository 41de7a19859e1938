package game.actor;

/** Called after an enemy's death: the kill counts (Game.killTasks) changed, so the HUD redraws. */
public final class QuestTracker {
	public static void refresh() {
		BattleHud.resetIfActive();
	}
}

package game.actor;

/**
 * A hit target that lowers the heroes' defence while it stands; Hero hits it with receiveHit
 * and puts it in state 1.
 */
public interface Totem {
	boolean receiveHit(Actor attacker, int damage, int player);

	void setState(short state);

	/** true while a totem not yet removed (flag 8192) is among Game's actors */
	static boolean isActive() {
		for (int i = 0; i < Game.actorCount; i++) {
			Actor actor = Game.actors[Game.actorOrder[i]];
			if (actor instanceof Totem && !actor.hasFlag(8192)) {
				return true;
			}
		}
		return false;
	}
}

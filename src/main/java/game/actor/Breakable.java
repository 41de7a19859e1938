package game.actor;

/** A hit target that opens (breaks) when a hero's attack reaches it. */
public interface Breakable {
	void breakOpen();
}

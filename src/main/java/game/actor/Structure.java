package game.actor;

/** A hit target that a hero's attack does not stagger. */
public interface Structure {
}

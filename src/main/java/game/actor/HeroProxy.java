package game.actor;

/**
 * Marks an actor that stands in for hero 0: SpawnerActor places and credits the children it
 * spawns as hero 0's. No actor of this program implements it yet.
 */
public interface HeroProxy {
}

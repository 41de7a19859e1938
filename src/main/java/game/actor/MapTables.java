/*
 * Static holders for three tile layers, a tile index and collision arrays, all null until
 * assigned.
 */
package game.actor;

public final class MapTables
{
	static short[][][] layer0;
	static short[][][] layer1;
	static short[][][] layer2;
	static short[][] tileIndex;
	static short[][][] collision;
}

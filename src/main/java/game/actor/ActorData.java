package game.actor;

import java.io.DataInputStream;

/**
 * The action tables of the actor classes, read once from PATH in the layout of ItemTable:
 * actionLists, actionInfo, skillLists.
 */
public final class ActorData {
	public static final String PATH = "/bin/data/actors";
	/** [class] its action ids */
	public static short[][] actionLists = new short[0][];
	/** [action] {.., .., .., category 0-4} */
	public static short[][] actionInfo = new short[0][];
	/** [class] its skill ids */
	public static short[][] skillLists = new short[0][];

	static {
		try {
			DataInputStream in = new DataInputStream(Collision.openStream(PATH));
			actionLists = ItemTable.readShorts(in);
			actionInfo = ItemTable.readShorts(in);
			skillLists = ItemTable.readShorts(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

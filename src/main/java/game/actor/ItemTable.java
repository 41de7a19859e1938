package game.actor;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The item, equipment, growth, shop and skill tables, read once from PATH. The file holds the
 * tables below in field order; a short[][] or String[][] is a short row count, then per row a
 * short length and the values (readShort / readUTF); a short[][][] is a short count of short[][].
 */
public final class ItemTable {
	public static final String PATH = "/bin/data/items";
	/** per item id (kind 0): 12 stats; 7 props; {name, short text, detail} */
	public static short[][] itemStats, itemProps;
	public static String[][] itemTexts;
	/** per equipment id (kind 1) */
	public static short[][] equipStats, equipProps;
	public static String[][] equipTexts;
	/** per special id (kind 2) */
	public static short[][] specialStats, specialProps;
	public static String[][] specialTexts;
	/** [heroType][stat] {cubic, square, linear, constant} of the heroes */
	public static short[][][] statTable;
	/** [enemyType][stat] {cubic, square, linear, constant} of the enemies */
	public static short[][][] statCurves;
	/** [petType][stat] {cubic, square, linear, constant} of the pets */
	public static short[][][] petCurves;
	/** [itemId] {icon frame, ...} of the item drops */
	public static short[][] consumables;
	/** [equipId] {icon frame, 1, 2, rank 0-3} of the equipment drops and the shop */
	public static short[][] itemInfo;
	/** shop tabs: item ids, skill-book ids, {price} */
	public static short[][] itemGroups, bookGroups, groupPrices;
	/** [heroType] the item ids a class may use; the skill ids at even positions */
	public static short[][] classSkills, skill;
	/** [skillId + level] the per-level skill values */
	public static short[][] levelData, statData;
	/** [skillId] the top level of each skill (one row in the file) */
	public static short[] maxLevels;
	/** [region] the item ids of the region; [region] {its label} */
	public static short[][] regionSlots;
	public static String[][] regionLabels;

	static {
		DataInputStream in = null;
		try {
			in = new DataInputStream(Collision.openStream(PATH));
			itemStats = readShorts(in);
			itemProps = readShorts(in);
			itemTexts = readStrings(in);
			equipStats = readShorts(in);
			equipProps = readShorts(in);
			equipTexts = readStrings(in);
			specialStats = readShorts(in);
			specialProps = readShorts(in);
			specialTexts = readStrings(in);
			statTable = readCurves(in);
			statCurves = readCurves(in);
			petCurves = readCurves(in);
			consumables = readShorts(in);
			itemInfo = readShorts(in);
			itemGroups = readShorts(in);
			bookGroups = readShorts(in);
			groupPrices = readShorts(in);
			classSkills = readShorts(in);
			skill = readShorts(in);
			levelData = readShorts(in);
			statData = readShorts(in);
			maxLevels = readShorts(in)[0];
			regionSlots = readShorts(in);
			regionLabels = readStrings(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static short[][] readShorts(DataInputStream in) throws IOException {
		short[][] table = new short[in.readShort()][];
		for (int i = 0; i < table.length; i++) {
			table[i] = new short[in.readShort()];
			for (int j = 0; j < table[i].length; j++) {
				table[i][j] = in.readShort();
			}
		}
		return table;
	}

	static String[][] readStrings(DataInputStream in) throws IOException {
		String[][] table = new String[in.readShort()][];
		for (int i = 0; i < table.length; i++) {
			table[i] = new String[in.readShort()];
			for (int j = 0; j < table[i].length; j++) {
				table[i][j] = in.readUTF();
			}
		}
		return table;
	}

	static short[][][] readCurves(DataInputStream in) throws IOException {
		short[][][] table = new short[in.readShort()][][];
		for (int i = 0; i < table.length; i++) {
			table[i] = readShorts(in);
		}
		return table;
	}
}

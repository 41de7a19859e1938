/*
 * Tracks one hero skill's level and learned state and reads its numbers from ItemTable, where
 * skillId is the base row and skillId + level selects a level's row. Once the level reaches the
 * cap from ItemTable.maxLevels, readers step back one row so they stay on the last level's row.
 * advance raises the level once and marks the slot learned; reset drops the level to 0 and clears
 * learned, but only while learned is set.
 */
package game.actor;

public final class SkillSlot {
	/**
	 * Result texts for spending a skill point: success, not enough points, level maxed, no such
	 * skill.
	 */
	public static final String[] MESSAGES = {"加点成功!", "技能点不够!", "等级已满!", "无此技能"};
	/**
	 * Becomes -1 when setRemaining clamps a negative count and 0 when a positive count is set; a
	 * zero count leaves it as it was.
	 */
	byte flag = -1;
	private final byte typeNone = 0;
	private final byte typeMinor = 1;
	private final byte typeMajor = 2;
	private final byte typeGuard = 3;
	private final byte typeAura = 4;
	private final byte typeBurst = 5;
	private final byte typePassive = 6;
	private final byte typeUltimate = 7;
	private int skillId;    // index into level/stat tables
	public int level;       // current level
	private boolean learned;
	private int points;
	private int maxLevel;
	private int cost;
	private int remaining;


	public SkillSlot(int skillId) {
		this(skillId, 5);
	}

	public SkillSlot(int skillId, int maxLevel) {
		this.skillId = skillId;
		this.level = 0;
		this.learned = false;
		this.points = 0;
		this.maxLevel = maxLevel;
		this.cost = 60;
		this.remaining = 0;
	}

	private int applyBonus(int levelIndex) {
		return ItemTable.levelData[this.skillId + levelIndex][6];
	}

	/**
	 * Column 6 of the current level's row, or of the previous row once at the cap; skillId 10 at
	 * capped level 5 reads row 14.
	 */
	public final int getPower() {
		return isAtCap() ? (int) ItemTable.levelData[this.skillId + (this.level - 1)][6] : (int) ItemTable.levelData[this.skillId + this.level][6];
	}

	/**
	 * Column 8 scaled by 1000/50, that is times 20 (3 becomes 60), then cut to a short.
	 */
	private short computeCost() {
		return (short) ((isAtCap() ? ItemTable.levelData[this.skillId + (this.level - 1)][8] : ItemTable.levelData[this.skillId + this.level][8]) * 1000 / 50);
	}

	public final void setMaxLevelAtLevel() {
		this.level = ItemTable.maxLevels[this.skillId];
	}

	public final int getLevel() {
		return this.level;
	}

	/**
	 * The cap comes from ItemTable.maxLevels, not from the maxLevel field.
	 */
	private boolean isAtCap() {
		return this.level >= ItemTable.maxLevels[this.skillId];
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setLearned(boolean learned) {
		this.learned = learned;
	}

	public final int getSkillId() {
		return this.skillId;
	}

	public final void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public final int getPoints() {
		return this.points;
	}

	public final void setPoints(int points) {
		this.points = points;
	}

	public final void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public final int getMaxLevel() {
		return this.maxLevel;
	}

	public final int getCost() {
		return computeCost();
	}

	/**
	 * The argument is overwritten at once by the table-derived cost, so the value passed in is not
	 * kept.
	 */
	public final void setCost(int cost) {
		this.cost = cost;
		this.cost = computeCost();
	}

	public final int getRemaining() {
		return this.remaining;
	}

	public final void setRemaining(int remaining) {
		this.remaining = remaining;
		if (this.remaining < 0) {
			this.remaining = 0;
			this.flag = -1;
		}
		if (remaining > 0) {
			this.flag = 0;
		}
	}

	/**
	 * Fills indexes 0, 1, 2, 6 and 7 from the tables for the given level and leaves 3 to 5 at
	 * zero; at the cap the index steps back one row, but only when the skill has more than one
	 * level.
	 */
	public final short[] getStats(int levelIndex) {
		short[] stats = new short[8];
		int slot = 0;
		while (slot < Game.heroes[0].skillIds.length && Game.heroes[0].skillIds[slot] != this.skillId) {
			slot++;
		}
		if (isAtCap() && ItemTable.maxLevels[this.skillId] > 1) {
			levelIndex--;
		}
		stats[0] = ItemTable.levelData[this.skillId + levelIndex][9];
		stats[1] = ItemTable.statData[this.skillId + levelIndex][4];
		stats[2] = ItemTable.statData[this.skillId + levelIndex][9];
		stats[6] = (short) getPower();
		stats[7] = ItemTable.levelData[this.skillId + levelIndex][10];
		applyBonus(levelIndex);
		return stats;
	}

	public final boolean isActive() {
		// A slot counts as active once it has any level or has been marked learned.
		return this.level > 0 ? true : this.learned;
	}

	/**
	 * Base tier from column 0 of the skill's first row plus one per five levels: level 9 gives
	 * base + 1, level 14 gives base + 2 + 1; any level above 14 or a negative skillId yields 0.
	 */
	public final int getTier() {
		int tier = 0;
		if (this.skillId >= 0) {
			if (this.level < 14) {
				tier = ItemTable.levelData[this.skillId][0] + (this.level / 5);
			} else if (this.level == 14) {
				tier = ItemTable.levelData[this.skillId][0] + (this.level / 5) + 1;
			}
		}
		return tier;
	}

	public final void reset() {
		if (this.learned) {
			this.level = 0;
			this.learned = false;
		}
	}

	/**
	 * Only the first call after a reset has effect; at the cap it just marks the slot learned
	 * without raising the level.
	 */
	public final void advance() {
		if (!this.learned) {
			if (!isAtCap()) {
				this.level += 1;
			}
			this.learned = true;
		}
	}

	/**
	 * Reads the row of the level below the current one (the base row at level 0) and returns
	 * statData column 4 from it; the other filled entries are discarded.
	 */
	public final int peekStats() {
		short[] stats = new short[8];
		int current = this.level;
		int levelIndex = current > 0 ? current - 1 : current;
		int slot = 0;
		while (slot < Game.heroes[0].skillIds.length && Game.heroes[0].skillIds[slot] != this.skillId) {
			slot++;
		}
		stats[0] = ItemTable.levelData[this.skillId + levelIndex][9];
		stats[1] = ItemTable.statData[this.skillId + levelIndex][4];
		stats[2] = ItemTable.statData[this.skillId + levelIndex][9];
		stats[6] = (short) getPower();
		applyBonus(levelIndex);
		return stats[1];
	}
}

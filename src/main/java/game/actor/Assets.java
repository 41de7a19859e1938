/*
 * Runs a set of menu screens chosen by an integer scene id held in activeScene, covering role
 * select, map select, the stage grid, the item bag, the pause menu, crafting, the shop, the
 * purchase list, the result bar, the buff shop, the ending and several prompts. enterScene
 * releases the old scene's images, loads the new one's and records previousScene, which back
 * actions return to. Each frame updateScene handles keys, handleTouch handles taps and paintScene
 * draws, and all three switch on activeScene. Every field is static and shared, and some
 * selections, such as selectedItem and selectedShopItem, are written while painting, so input can
 * act on a selection only after a paint has set it. After a battle, startLoading picks a reward
 * tier, finishLoading or tickLoading pays the rewards, and leaveResult then either shows the
 * ending or calls completeStage, which unlocks linked stages, records stars and saves.
 */
package game.actor;

import java.lang.reflect.Array;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.sound.SoundIds;
import app.sound.SoundManager;
import app.pay.ShopManager;
import game.state.HelpState;

/**
 * Holds all scene state as statics and has no instances, so every screen reads and writes the same
 * fields; a change to one scene's cursor or selection can be seen by any other scene that reads
 * it.
 */
public final class Assets {
	/**
	 * Map-select pictures per chapter 0..4: paintMap draws ServiceUiManager[i] for an open map,
	 * mapPlaceholder[i] for a closed one, and mapImagesCurrent over the chosen chapter. They are
	 * loaded from "MapSelect/i", "MapSelect/is" and "MapSelect/iss".
	 */
	static Image[] mapPlaceholder;
	static Image[] ServiceUiManager;
	static Image[] mapImagesCurrent;
	static Image mapPassImage;
	/**
	 * Map chapter 0..4, used as the first index into the StageData2 tables by the stage grid,
	 * findRow, findCol and stageIndex, so it must be set before scene 17 is entered.
	 */
	public static int chapterIndex;
	/**
	 * Copy of lineImage made with transform 5 in loadBattleImages; paintBattleSelect draws it for
	 * left and right links, and lineImage for up and down links.
	 */
	public static Image AppRoleManager;
	public static Image lockImage;
	public static Image battlePassImage;
	public static Image starImage;
	public static GameImage battleBackground;
	public static Image lineImage;
	/**
	 * Head pictures per stage cell as [row][col], shaped like StageData2.headIds for the current
	 * chapter and drawn centred on each cell.
	 */
	public static Image[][] headImages;
	/**
	 * True while scene 17 shows its enter-stage prompt; handleTouchBattle sends taps to the prompt
	 * tiles while it is set, and paintBattleSelect draws the prompt while it is set.
	 */
	public static boolean TouchGameManager;
	/**
	 * Tile layer of the current chapter's stage grid, taken from layoutIds by loadHeadImages;
	 * stage cell n is tile n of this layer.
	 */
	public static short layoutId;
	public static boolean showInventoryPanel;
	public static boolean showSkillPanel;
	public static boolean showGemPanel;
	public static boolean showAttrPanel;
	/**
	 * Chapter and 0-based stage index of the battle last started (filled by setPicked), read back
	 * by leaveResult and handleTouchEnding to complete that stage.
	 */
	public static int pickedRow;
	public static int pickedCol;
	public static boolean sceneLoaded;
	public static int unusedFlag;
	/**
	 * Filled by loadPlayerLists: playerStats from slot 3, and playerItems[tab] from slot tab + 4.
	 * Crafting uses playerItems[tab][0] as the id to drop and playerItems[tab][1] as the count
	 * checked against equipCost[tab].
	 */
	public static int[] playerStats;
	public static int[][] playerItems;
	public static String dialogTitle;
	public static String dialogText;
	public static boolean dialogShowing;
	public static Equipment detailItem;
	public static boolean detailShowing;
	public static byte sellResult;
	/**
	 * Index into tradeLabels for the success text; enterScene forces it to 0 for scene 32, and
	 * paintShop shows the full price only when it is 0.
	 */
	public static byte shopKind;
	public static byte prevShopKind;
	public static int shopTab;
	public static byte tabIndex;
	public static short shopPrice;
	/**
	 * Shop entries built by enterScene(32) from shopItemIds, in the same order as the ids;
	 * paintShop shows 12 per page.
	 */
	public static Equipment[] shopItems;
	public static int extraCount;
	public static int extraIndex;
	static boolean showHelp;
	static boolean showExitConfirm;
	static GameImage helpImage;
	public static boolean requestedFlag;
	public static boolean skipFlag;
	public static Equipment selectedItem;
	public static boolean showEquipPanel;
	public static boolean classLocked;
	public static int buffCursor;
	/**
	 * Result rewards per tier: row t - 1 holds t entries. Entry 0 is paid as gold with its count,
	 * and the other entries are items given in their count.
	 */
	public static Equipment[][] bossRewards;
	public static int[][] bossRewardCounts;
	/**
	 * Reward tier 1..3 from startLoading; it picks the bossRewards row and, in completeStage,
	 * becomes the stage's star count when it is not lower than the stored one.
	 */
	public static int rewardTier;
	/**
	 * Bar target and current fill on a 0..300 scale; paintLoading raises rewardProgress by 3 per
	 * paint until it reaches rewardTarget.
	 */
	public static long rewardTarget;
	public static long rewardProgress;
	static Image loadImage;
	/**
	 * Set by paintLoading once the bar has reached its target; finishLoading and tickLoading pay
	 * nothing before that.
	 */
	static boolean barDone;
	/**
	 * [player][buff slot] purchase marks for scene 35, reallocated on each entry so purchases last
	 * only for that visit.
	 */
	public static boolean[][] boughtFlags;
	public static Image[] buffImages;
	/**
	 * Buff cursor per player. Entry 0 starts at -1, meaning nothing is picked, and entry 1 starts
	 * at 0.
	 */
	static int[] buffSlots;
	static int lastBuffSlot;
	public static boolean dialogFlagA;
	public static boolean dialogFlagB;
	/**
	 * Page count of the list shown last, recomputed by paintBag or paintShop on each paint and
	 * used to stop paging past the end.
	 */
	private static int pageCount;
	private static int pageIndex;
	private static Image stackImage;
	private static int itemCount;
	public static Image[] spareImages;
	static Image pauseImage;
	public static int spareIndex;
	static GameImage ActivityKeyHandler;
	public static Image blockImage;
	public static Image LevelTable;
	public static Image[] roleImages;
	public static Image[] roleNameImages;
	public static Image[] roleSxImages;
	public static boolean[] buffDone;
	public static int buffCount;
	static GameImage mapBackground;
	/**
	 * activeScene drives every switch in the class; previousScene is the scene left by the last
	 * enterScene, and back actions return there; currentScene is set once loading in enterScene
	 * has finished.
	 */
	public static int activeScene = -1;
	public static int previousScene = -1;
	public static int currentScene = -1;
	/**
	 * Loaded by the static initializer, so the first use of any field of this class loads these
	 * five images.
	 */
	static Image[] itemBacks = new Image[5];
	static Image equipBack;
	public static int focusIndex;
	public static int zeroIndex;
	public static int kindOne;
	public static int kindTwo;
	public static int kindThree;
	/**
	 * Role card rectangles for scene 11 as {x, y, width, height}; handleTouchMain hit-tests them
	 * and updateScene taps their centres for key input.
	 */
	public static short[][] slotBounds;
	public static int[] selectedRolePos;
	/**
	 * Role index chosen for each of the two players; handleTouchMain sets both entries to the same
	 * role.
	 */
	public static short[] selectedRoles;
	static short[][] shortGrid;
	/**
	 * Stage cell id in the current grid, 1-based like StageData2.cellStage values, or -1 for none;
	 * loadBattleImages resets it to -1.
	 */
	public static int selectedCell;
	public static int lastCell;
	/**
	 * One grid layer per chapter index; loadHeadImages picks entry chapterIndex.
	 */
	public static short[] layoutIds;
	public static final byte[] bitMasks;
	static int menuCursor;
	public static int inventoryIndex;
	public static int inventoryPage;
	public static int inventoryCursor;
	public static int inventoryFocus;
	public static int itemCursor;
	public static int equipCursor;
	/**
	 * Bag id lists; only entry 0 is built, by refreshInventory, and paintBag reads only entry 0
	 * because it forces inventoryPage to 0.
	 */
	public static int[][] inventoryLists;
	public static short[] statBuffer;
	public static short[] extraStats;
	public static String statusText;
	static boolean warnHint;
	static boolean warnHint2;
	static boolean warnHint3;
	static boolean warnHint4;
	static boolean warnHint5;
	static boolean itemsFull;
	static boolean warnFlag;
	static boolean warnFlag2;
	static boolean warnFlag3;
	public static int dialogOption;
	/**
	 * Craft results per group role * 4 + tab (4 roles by 4 tabs = 16), filled by enterScene(31)
	 * from ItemTable.itemGroups[group + 1], grouped by rank 0..3.
	 */
	private static int[][] battleItemIds;
	public static int equipTab;
	/**
	 * Fragment cost of each craft tab; paintCraft shows it as owned/cost.
	 */
	public static final int[] equipCost;
	/**
	 * Price add-on by grade level 0..4 used by itemPrice; a grade outside 0..4 would index past
	 * this table.
	 */
	public static final int[] equipCostMultiplier;
	private static final String[] tradeLabels;
	public static int shopCursor;
	public static Equipment selectedShopItem;
	public static Equipment secondShopItem;
	public static int shopIndex;
	/**
	 * Quantity for each buy or sell; totals are price times this, and a successful sale sets it
	 * back to 1.
	 */
	private static short sellMultiplier;
	/**
	 * Shop id lists per tab; enterScene(32) fills entry 0 only.
	 */
	private static int[][] shopItemIds;
	/**
	 * Buff descriptions by buff slot, drawn by paintShopBuy for the picked slot; buffPrices holds
	 * the gem price for the same slot.
	 */
	public static final String[] buffNames;
	public static int[] buffPrices;
	public static int resetFlag;
	public static int resetCount;

	static {
		// Runs once at class load, before any scene is entered, so these images exist even for
		// scenes that never use them.
		for (int idx = 0; idx < itemBacks.length; idx++) {
			itemBacks[idx] = Collision.loadImage("itemback/" + idx);
		}
		equipBack = Collision.loadImage("zhuangbeie");
		focusIndex = -1;
		zeroIndex = 0;
		kindOne = 1;
		kindTwo = 2;
		kindThree = 3;
		// Each row is x, y, width, height; role 1, for example, covers x 350 to 600 and y 180 to
		// 580 when hit-tested.
		slotBounds = new short[][]{{80, 150, 200, 450}, {350, 180, 250, 400}, {650, 135, 230, 450}, {970, 150, 230, 450}};
		selectedRolePos = new int[2];
		selectedRoles = new short[2];
		shortGrid = (short[][]) Array.newInstance(short.class, new int[]{4, 2});
		selectedCell = -1;
		lastCell = -1;
		layoutIds = new short[]{18, 19, 20, 21, 22, 23, 24};
		bitMasks = new byte[]{1, 2, 4, 8};
		menuCursor = 0;
		inventoryIndex = -1;
		inventoryPage = -1;
		inventoryCursor = -1;
		inventoryFocus = -1;
		itemCursor = -1;
		equipCursor = -1;
		inventoryLists = new int[2][];
		statBuffer = new short[2];
		extraStats = new short[2];
		statusText = "";
		warnHint = false;
		warnHint2 = false;
		warnHint3 = false;
		warnHint4 = false;
		warnHint5 = false;
		itemsFull = false;
		warnFlag = false;
		warnFlag2 = false;
		warnFlag3 = false;
		dialogOption = -1;
		battleItemIds = new int[16][];
		equipTab = 0;
		equipCost = new int[]{100, 150, 200, 250};
		equipCostMultiplier = new int[]{0, 0, 500, 1000, 1500};
		// Indexed by shopKind, and its text is joined in front of the shop's success text.
		tradeLabels = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u5b58\u5165", "\u53d6\u51fa"};
		shopCursor = -1;
		selectedShopItem = null;
		secondShopItem = null;
		shopIndex = -1;
		sellMultiplier = 1;
		shopItemIds = new int[0][];
		buffNames = new String[]{"\u590d\u6d3b\u5341\u5b57\u67b6\u2014\u2014\u89d2\u8272\u6b7b\u4ea1\u540e\uff0c\u514d\u8d39\u590d\u6d3b\u4e00\u6b21\u7684\u673a\u4f1a",
				"\u8d4f\u91d1\u64cd\u63a7\u4eea\u2014\u2014\u602a\u7269\u6389\u843d\u7684\u91d1\u5e01\u6570+2",
				"\u5438\u8840\u9b3c\u9762\u5177\u2014\u2014\u6bcf\u6b21\u653b\u51fb\u6709\u4e00\u5b9a\u6982\u7387\u5438\u53d6\u8840\u91cf",
				"\u5929\u4f7f\u7684\u795d\u798f\u2014\u2014\u6389\u843d\u589e\u76cabuff\u548c\u788e\u7247\u7684\u6389\u843d\u6982\u7387",
				"\u653b\u51fb", "\u9632\u5fa1", "\u56de\u8840"};
		// Gem price per buff slot; only the first four slots can be picked in scene 35.
		buffPrices = new int[]{2, 3, 4, 5, 0, 0, 0};
		resetFlag = 0;
		resetCount = 0;
	}

	/**
	 * Price is the item's cost value plus the add-on for its grade, for example cost 300 at grade
	 * 3 gives 300 + 1000 = 1300; selling pays a tenth per unit, 130. A null item costs 0.
	 */
	private static short itemPrice(Equipment item) {
		return item == null ? (short) 0 : (short) (item.getCostValue() + equipCostMultiplier[item.getGradeLevel()]);
	}

	/**
	 * Called each frame for key input. An open dialog takes all keys and blocks the scene below
	 * it; otherwise the switch on activeScene handles the scene's keys. Several cases turn a key
	 * into a tap at a tile centre so that key and touch share one handler.
	 */
	public static void updateScene() {
		// By keys a shown prompt taps what its touch screen shows: confirm OK, back cancel.
		if (dialogShowing) {
			if (SkillBook.current().isPressed(327680 | 131072)) {
				// Tile 2 of layer 28 is the dialog's OK tile and tile 3 its cancel tile; tapping
				// the centre lets handleDialogTouch make or drop the pending purchase.
				short[] tile = MapData.getTileRectOffset(28, SkillBook.current().isPressed(327680) ? 2 : 3);
				handleDialogTouch(tile[0] + tile[2] / 2, tile[1] + tile[3] / 2);
			}
			return;
		}
		switch(activeScene) {
		case 11:
			// By keys the role select taps what its touch screen shows: left and right a role
			// (a locked one asks to be bought), fire the start tile, back the title tile.
			if (SkillBook.current().isPressed(4 | 8)) {
				// Adding 1 or 3 modulo 4 steps right or left with wrap-around: from role 3 right
				// gives role 0, from role 0 left gives role 3.
				short[] role = slotBounds[(selectedRoles[0] + (SkillBook.current().isPressed(8) ? 1 : 3)) % 4];
				handleTouchMain(role[0] + role[2] / 2, role[1] + role[3] / 2);
			} else if (SkillBook.current().isPressed(16384 | 131072)) {
				short[] tile = MapData.getTileRectOffset(11, SkillBook.current().isPressed(16384) ? 10 : 11);
				handleTouchMain(tile[0] + tile[2] / 2, tile[1] + tile[3] / 2);
			}
			break;
		case 7:
			// Reads the current player's keys. Mask 327680 retries purchase 8 through tryBuy(8),
			// and mask 131072 clears flags 16 and 8 on that hero.
			if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
				ShopManager.tryBuy(8);
				break;
			}
			if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
				Game.heroes[Game.currentPlayer].clearFlag(16);
				Game.heroes[Game.currentPlayer].clearFlag(8);
				// If neither hero is standing, the run ends: the stage resets and the state goes
				// to 23 with music restarted; if either is still up, play resumes in state 4.
				boolean anyStanding = false;
				for (int idx = 0; idx < 2; ++idx) {
					if (Game.heroes[idx].isStanding()) {
						anyStanding = true;
					}
				}
				if (!anyStanding) {
					Game.currentPlayer = -1;
					SkillBook.clear();
					Game.resetStage();
					Game.setState((byte)23);
					SkillBook.clear();
					SoundManager.playGameMusic();
					Game.battleTime = 0L;
				} else {
					Game.setState((byte)4);
				}
			}
			break;
		case 14:
			// tapGuide makes the key act only when a running guide would accept the same tap, so
			// the guide never skips a step.
			if (SkillBook.current().isPressed(131072) && tapGuide(14, 15)) {
				Game.setState((byte)21);
				break;
			}
			if (SkillBook.current().isPressed(16384) && tapGuide(14, chapterIndex + 1)) {
				// The stage grid of the newly chosen chapter opens with cell 1 picked.
				selectedCell = 1;
				Game.setState((byte)23);
				break;
			}
			// Moving forward advances only onto an open map, and from chapter 4 it wraps to 0
			// without checking mapOpen[0]; for example, at chapter 2 with map 3 closed it stays at
			// 2.
			if (SkillBook.current().isPressed(2) || SkillBook.current().isPressed(8)) {
				if (chapterIndex + 1 < 5) {
					if (StageData2.mapOpen[chapterIndex + 1]) {
						++chapterIndex;
					}
				} else {
					chapterIndex = 0;
				}
			}
			if (!SkillBook.current().isPressed(1) && !SkillBook.current().isPressed(4)) {
				break;
			}
			// Moving back steps to an open previous map; from chapter 0 it wraps to 4 only when
			// map 4 is open. Both directions can be handled in one frame.
			if (chapterIndex - 1 >= 0) {
				if (StageData2.mapOpen[chapterIndex - 1]) {
					--chapterIndex;
				}
				break;
			}
			if (StageData2.mapOpen[4]) {
				chapterIndex = 4;
			}
			break;
		case 17:
			if (SkillBook.current().isPressed(131072) && tapGuide(17, 15)) {
				Game.setState((byte)22);
				break;
			}
			// Enters the picked stage only when the guide accepts that cell's tile; the cell id is
			// looked up again in the block because selectedCell can be -1.
			if (SkillBook.current().isPressed(16384) && tapGuide(layoutId, stageIndex(findRow(selectedCell), findCol(selectedCell)))) {
				int row = findRow(selectedCell);
				int col = findCol(selectedCell);
				int index = stageIndex(row, col);
				// Cell ids are 1-based, so stage index id - 1 is checked in stageOpen; a closed
				// stage ignores the key.
				if (StageData2.stageOpen[chapterIndex][index - 1]) {
					MainMenu.resetBattle();
					Game.stageCounter = 0;
					MainMenu.counter = 0;
					Game.gold = new int[4];
					// The two stores are read before loadStage and the third after it, with gold
					// reset to four zeros first, so the stage starts from the saved values.
					SaveData.loadFromStore("RMS_YC_PUB_HD2", SaveData.defaultSlot);
					SaveData.loadFromStore("RMS_YC_SMS", SaveData.defaultSlot);
					Game.frameDelay = 50L;
					Game.loadStage(StageData2.stageIds[chapterIndex][row][col] - 1);
					SaveData.loadFromStore("RMS_YC_SEN_HD2", SaveData.defaultSlot);
					setPicked(chapterIndex, index - 1);
					// A stage flagged special records its head id as specialStageId, which Game
					// reads; any other stage clears specialStage.
					if (StageData2.specialFlag[chapterIndex][row][col] == 1) {
						Game.specialStage = true;
						Game.specialStageId = StageData2.headIds[chapterIndex][row][col];
						break;
					}
					Game.specialStage = false;
				}
				break;
			}
			// Moves one cell per pressed direction and may move diagonally; the move is kept only
			// when the target cell exists and is open, for example moving right from a cell whose
			// right neighbour is locked keeps the cursor where it is.
			if (SkillBook.current().anyPressed()) {
				int row = findRow(selectedCell);
				int col = findCol(selectedCell);
				if (SkillBook.current().isPressed(1)) {
					--row;
				}
				if (SkillBook.current().isPressed(2)) {
					++row;
				}
				if (SkillBook.current().isPressed(4)) {
					--col;
				}
				if (SkillBook.current().isPressed(8)) {
					++col;
				}
				if (row >= 0 && col >= 0 && row < StageData2.cellExists[chapterIndex].length && col < StageData2.cellExists[chapterIndex][row].length && StageData2.cellExists[chapterIndex][row][col]) {
					int nextCell = stageIndex(row, col);
					if (StageData2.stageOpen[chapterIndex][nextCell - 1]) {
						selectedCell = nextCell;
					}
				}
			}
			break;
		// Bag scene. The upgrade panel, when open, takes the keys first; otherwise a selected item
		// can be equipped, upgraded or sold, and the remaining keys page and move the 30-cell
		// cursor.
		case 27:
			if (!dialogShowing) {
				if (showEquipPanel) {
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
						showEquipPanel = false;
						break;
					}
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
						// upgrade returns -1 for nothing to report; results 0, 1 and 4 show
						// messages[result], result 0 also sets the hero's action to 1, and results
						// 2 and 4 open purchase menus 1 and 4.
						int result = selectedItem.upgrade();
						if (result != -1) {
							if (result == 1) {
								Game.showToast(UpgradeText.messages[result]);
								break;
							}
							if (result == 0) {
								Game.showToast(UpgradeText.messages[result]);
								Game.heroes[Game.currentPlayer].setAction((byte)1);
								break;
							}
							if (result == 1) {
								Game.showToast(UpgradeText.messages[result]);
								break;
							}
							if (result == 2) {
								openMenu(1);
								break;
							}
							if (result != 3 && result == 4) {
								Game.showToast(UpgradeText.messages[result]);
								openMenu(4);
							}
						}
					}
					break;
				}
				// selectedItem is set only by paintBag for the cell under the cursor and cleared
				// on every cursor move, so these actions need a paint after the move.
				if (selectedItem != null) {
					// fields[6] is 1 for an item counted as equipped by refreshInventory; such
					// items cannot be re-equipped or sold.
					if (selectedItem.fields[6] != 1 && SkillBook.forPlayer(Game.currentPlayer).isPressed(2048)) {
						tryEquip();
						break;
					}
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(128)) {
						showEquipPanel = true;
						break;
					}
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						// Bound or trial items and items with a cost value of 0 cannot be sold,
						// and each case only shows a toast.
						if (!selectedItem.isBound() && !selectedItem.isTrial()) {
							if (selectedItem.getCostValue() == 0) {
								statusText = "\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01";
								Game.showToast("\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01");
								break;
							}
							// fields[2] is the count checked against sellMultiplier; with a count
							// of 1 and a multiplier of 1 the sale goes ahead.
							if (selectedItem.fields[2] >= sellMultiplier) {
								if (!Game.heroes[Game.currentPlayer].removeEquipment(selectedItem, sellMultiplier) && selectedItem.fields[6] == 1) {
									statusText = "\u4e0d\u80fd\u51fa\u552e\u6b63\u5728\u4f7f\u7528\u7684\u88c5\u5907!";
									Game.showToast("\u4e0d\u80fd\u51fa\u552e\u6b63\u5728\u4f7f\u7528\u7684\u88c5\u5907!");
									sellResult = 1;
									break;
								}
								// Pays itemPrice / 10 per unit, for example 1300 / 10 * 1 = 130
								// gold.
								Game.heroes[Game.currentPlayer].addGold(itemPrice(selectedItem) / 10 * sellMultiplier);
								statusText = "\u51fa\u552e\u6210\u529f!";
								Game.showToast("\u51fa\u552e\u6210\u529f!");
								sellMultiplier = 1;
								// Once the item's count reaches 0 it leaves the list, so the
								// selection is dropped and the bag list rebuilt.
								if (selectedItem != null) {
									if (selectedItem.fields[2] == 0) {
										selectedItem = null;
										refreshInventory();
									}
									break;
								}
								refreshInventory();
								break;
							}
							statusText = "\u5bf9\u4e0d\u8d77,\u6570\u91cf\u4e0d\u8db3!";
							sellResult = 1;
							selectedShopItem = null;
							Game.showToast(statusText);
							break;
						}
						statusText = "\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01";
						Game.showToast("\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01");
						break;
					}
				}
				// Returns to whichever scene opened the bag, through previousScene.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
					enterScene(previousScene);
					break;
				}
				// Changing page moves the cursor to cell 0 and drops the selection so the next
				// paint picks the new cell's item.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(16)) {
					if (pageIndex > 0) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						--pageIndex;
						itemCursor = 0;
						SoundManager.sfx.play(SoundIds.SOUND_ID_7);
						selectedItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(32768)) {
					if (pageIndex < pageCount - 1) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						++pageIndex;
						itemCursor = 0;
						SoundManager.sfx.play(SoundIds.SOUND_ID_7);
						selectedItem = null;
					}
					break;
				}
				// The 30 cells form rows of 6, so up and down step by 6 and stop at the edges;
				// from cell 27 down gives 33, which is not below 30, so the cursor stays.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(1)) {
					if (itemCursor - 6 >= 0) {
						itemCursor -= 6;
						selectedItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(2)) {
					if (itemCursor + 6 < 30) {
						itemCursor += 6;
						selectedItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(4)) {
					if (itemCursor - 1 >= 0) {
						--itemCursor;
						selectedItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(8) && itemCursor + 1 < 30) {
					++itemCursor;
					selectedItem = null;
				}
			}
			break;
		// Pause menu, active only while a player owns the input. The help picture or the exit
		// prompt, when shown, takes the keys first.
		case 29:
			if (Game.currentPlayer != -1) {
				if (showHelp) {
					if (SkillBook.forPlayer(Game.currentPlayer).anyPressed()) {
						showHelp = false;
						GameImage.release(helpImage);
						helpImage = null;
					}
					break;
				}
				if (showExitConfirm) {
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
						SkillBook.clear();
						Game.resetStage();
						Game.setState((byte)23);
						SkillBook.clear();
						SoundManager.playGameMusic();
						Game.currentPlayer = -1;
						showExitConfirm = false;
						break;
					}
					if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
						showExitConfirm = false;
					}
					break;
				}
				// Seven entries in rows of 4 (0..3 and 4..6); from entry 3, down gives 7, which is
				// not below 7, so the cursor stays.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(1)) {
					if (menuCursor - 4 >= 0) {
						menuCursor -= 4;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(2)) {
					if (menuCursor + 4 < 7) {
						menuCursor += 4;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(8)) {
					if (menuCursor + 1 < 7) {
						++menuCursor;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(4)) {
					if (menuCursor - 1 >= 0) {
						--menuCursor;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
					Game.setState((byte)4);
					SkillBook.clear();
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
					// Entries 0..3 open the bag, crafting, shop and purchase list scenes; 4 shows
					// help; 5 asks to leave; 6 toggles sound.
					switch(menuCursor) {
					case 0:
						enterScene(27);
						break;
					case 1:
						enterScene(31);
						break;
					case 2:
						enterScene(32);
						break;
					case 3:
						enterScene(33);
						break;
					case 4:
						showHelp = true;
						if (helpImage == null) {
							helpImage = GameImage.load("help");
						}
						break;
					case 5:
						showExitConfirm = true;
						break;
					case 6:
						// Flips the flag and passes the new value on to
						// SoundManager.setSoundEnabled.
						SoundManager.enabled = !SoundManager.enabled;
						SoundManager.setSoundEnabled(SoundManager.enabled);
						break;
					default:
						break;
					}
				}
			}
			break;
		// Crafting scene with four tabs in a 2 by 2 grid; confirm spends fragments to draw an item
		// of the current tab.
		case 31:
			if (!dialogShowing) {
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
					// Needs the owned count of the tab's fragment item to reach equipCost, for
					// example 150 for tab 1; the cost is dropped, and the lists are reloaded
					// before the draw.
					if (playerItems[equipTab][1] >= equipCost[equipTab]) {
						Game.heroes[Game.currentPlayer].dropItem(playerItems[equipTab][0], equipCost[equipTab]);
						loadPlayerLists();
						// The group is tab + role * 4, so role 2 on tab 1 draws from group 9; the
						// drawn item gets grade tab + 1 and the slot is saved right away.
						int pick = Collision.random(0, battleItemIds[equipTab + Game.currentRole * 4].length - 1);
						ShopManager.addInventoryItem((short) battleItemIds[equipTab + Game.currentRole * 4][pick], equipTab + 1);
						SaveData.saveActiveSlot();
						break;
					}
					// Short of fragments, offers the purchase menu for this tab, tab + 5, which is
					// menus 5..8.
					Game.showToast("\u788e\u7247\u4e0d\u8db3");
					openMenu(equipTab + 5);
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
					enterScene(previousScene);
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(1)) {
					// Up and down step by 2 between the rows {0, 1} and {2, 3}; left and right
					// step by 1 within 0..3.
					if (equipTab - 2 >= 0) {
						equipTab -= 2;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(2)) {
					if (equipTab + 2 < 4) {
						equipTab += 2;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(4)) {
					if (equipTab - 1 >= 0) {
						--equipTab;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(8) && equipTab + 1 < 4) {
					++equipTab;
				}
			}
			break;
		// Shop scene: confirm buys the item paintShop selected; keys page through the list and
		// move within its 12 cells.
		case 32:
			if (!dialogShowing) {
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
					if (selectedShopItem != null) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						short price = itemPrice(selectedShopItem);
						// Total price is quantity times itemPrice, paid from the current role's
						// gold; for example 2 units at 1300 need 2600.
						if (Game.gold[Game.currentRole] >= sellMultiplier * price) {
							Equipment equip = Equipment.createOfKind(selectedShopItem.getKind(), selectedShopItem.getId());
							if (selectedShopItem.getKind() == 1) {
								Game.heroes[Game.currentPlayer].addEquipment(equip, true, null);
							}
							if (selectedShopItem.getKind() == 0) {
								Game.heroes[Game.currentPlayer].addItem(equip, true, null);
							}
							Game.heroes[Game.currentPlayer].addGold(-price * sellMultiplier);
							statusText = tradeLabels[shopKind] + "\u6210\u529f!";
							Game.showToast(statusText);
							sellResult = 1;
							break;
						}
						// Short of gold, opens the dialog with the first purchase texts but leaves
						// dialogOption unchanged, so OK buys only whatever option was already
						// pending.
						dialogShowing = true;
						String title = ShopManager.itemNames[0][0];
						String content = ShopManager.dialogMessages[0][0];
						dialogTitle = title;
						dialogText = content;
					}
					break;
				}
				// Paging resets the cursor to cell 0 and clears the selection for the next paint
				// to fill.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(16)) {
					if (pageIndex > 0) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						--pageIndex;
						shopCursor = 0;
						selectedShopItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(32768)) {
					if (pageIndex < pageCount - 1) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						++pageIndex;
						shopCursor = 0;
						selectedShopItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
					enterScene(previousScene);
					break;
				}
				// 12 cells in two rows of 6, so up and down step by 6 within 0..11.
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(1)) {
					if (shopCursor - 6 >= 0) {
						shopCursor -= 6;
						selectedShopItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(2)) {
					if (shopCursor + 6 < 12) {
						shopCursor += 6;
						selectedShopItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(4)) {
					if (shopCursor - 1 >= 0) {
						--shopCursor;
						selectedShopItem = null;
					}
					break;
				}
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(8) && shopCursor + 1 < 12) {
					++shopCursor;
					selectedShopItem = null;
				}
			}
			break;
		// Purchase list of 8 entries laid out in rows of 3; confirm opens menu buffCursor + 1, so
		// entry 0 opens menu 1.
		case 33:
			if (!dialogShowing) {
				if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
					openMenu(buffCursor + 1);
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
					enterScene(previousScene);
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(1)) {
					if (buffCursor - 3 >= 0) {
						buffCursor -= 3;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(2)) {
					if (buffCursor + 3 < 8) {
						buffCursor += 3;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(4)) {
					if (buffCursor - 1 >= 0) {
						--buffCursor;
					}
				} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(8) && buffCursor + 1 < 8) {
					++buffCursor;
				}
			}
			break;
		case 34:
			// The result screen accepts keys only once its bar has filled.
			tickLoading();
			break;
		case 40:
			// By keys the ending taps its OK tile.
			if (SkillBook.current().isPressed(327680)) {
				// Tapping the centre of OK tile 6 lets the touch handler complete the stage.
				short[] tile = MapData.getTileRectOffset(40, 6);
				handleTouchEnding(tile[0] + tile[2] / 2, tile[1] + tile[3] / 2);
			}
			break;
		case 35:
			handleBuffInput();
			break;
		case 96:
			// Prompt scene 96: confirm tries purchase 0, either key closes the prompt and clears
			// any pending option, and play resumes in state 4.
			if (SkillBook.forPlayer(Game.currentPlayer).isPressed(327680)) {
				ShopManager.tryBuy(0);
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				dialogShowing = false;
				dialogOption = -1;
				Game.setState((byte)4);
			} else if (SkillBook.forPlayer(Game.currentPlayer).isPressed(131072)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				dialogShowing = false;
				dialogOption = -1;
				Game.setState((byte)4);
			}
			break;
		case 99:
			// Back leaves the stage for state 23 with currentPlayer 0; confirm resumes play in
			// state 4.
			if (SkillBook.current().isPressed(131072)) {
				SkillBook.clear();
				Game.resetStage();
				Game.setState((byte)23);
				SkillBook.clear();
				SoundManager.playGameMusic();
				Game.currentPlayer = 0;
			} else if (SkillBook.current().isPressed(327680)) {
				Game.setState((byte)4);
				SkillBook.clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches scenes. The order is to mark the change, release the leaving scene's resources,
	 * remember it as previousScene, make the new scene active, load its data, and finally set
	 * currentScene. Because previousScene is rewritten on every call, going back twice returns to
	 * the scene left last, not further.
	 */
	public static void enterScene(int scene) {
		int idx = 0;
		Game.sceneChanged = true;
		SoundManager.sfx.play(SoundIds.SOUND_ID_14);
		// The assignment inside the call records the leaving scene before releaseScene frees its
		// images.
		releaseScene(previousScene = activeScene);
		activeScene = scene;
		TextDraw.boostSpeed();
		switch(scene) {
		case 11:
			loadMainMenuOnce();
			break;
		case 14:
			loadMapImages();
			break;
		case 17:
			loadBattleImages();
			break;
		case 27:
			// The bag always opens on page 0, cell 0, with the star picture for enhanced items and
			// a freshly rebuilt list.
			pageIndex = 0;
			itemCursor = 0;
			stackImage = Collision.loadImage("itemback/cstar");
			refreshInventory();
			break;
		case 29:
			showHelp = false;
			showExitConfirm = false;
			break;
		case 31:
			detailItem = null;
			detailShowing = false;
			battleItemIds = new int[16][];
			equipTab = 0;
			loadPlayerLists();
			// Builds all 16 craft groups at once, each from item group group + 1, so the role and
			// tab can change later without rebuilding.
			for (int group = 0; group < 16; ++group) {
				tabIndex = (byte)(group + 1);
				int[][] byRank = (int[][]) Array.newInstance(int.class, new int[]{4, ItemTable.itemGroups[tabIndex].length});
				short[] rankCounts = new short[4];
				for (int n = 0; n < byRank[0].length; ++n) {
					short itemId = ItemTable.itemGroups[tabIndex][n];
					short rank = ItemTable.itemInfo[itemId][3];
					// itemInfo[id][3] is the rank, 0..3, and picks the bucket; rankCounts gives
					// each bucket's fill, so a group with ranks {2, 0, 2} gives bucket 0 one id
					// and bucket 2 two ids.
					byRank[rank][rankCounts[rank]++] = itemId;
				}
				int[][] bookIds = (int[][]) Array.newInstance(int.class, new int[]{2, ItemTable.bookGroups[tabIndex].length});
				short[] bookCounts = new short[2];
				for (int n = 0; n < bookIds[0].length; ++n) {
					short bookId = ItemTable.bookGroups[tabIndex][n];
					Equipment book = Equipment.createOfKind((short)0, bookId);
					if (book.getStatValue() == 0) {
						bookIds[0][bookCounts[0]++] = bookId;
					} else if (book.getStatValue() == 4) {
						bookIds[1][bookCounts[1]++] = bookId;
					}
				}
				itemCount = ItemTable.itemGroups[tabIndex].length;
				battleItemIds[group] = new int[ItemTable.itemGroups[tabIndex].length];
				int offset = 0;
				for (int rank = 0; rank < 4; ++rank) {
					// Joins the buckets rank 0 first, keeping the group's order within a rank,
					// into one array the size of the group.
					byRank[rank] = sortIdsCopy(byRank[rank], rankCounts[rank]);
					System.arraycopy(byRank[rank], 0, battleItemIds[group], offset, rankCounts[rank]);
					offset += rankCounts[rank];
				}
			}
			break;
		case 32:
			shopCursor = 0;
			pageIndex = 0;
			shopCursor = 0;
			// Reset for each visit: only entry 0 of shopItemIds is filled below, and shopKind is
			// set to 0 after its old value is saved.
			shopItemIds = new int[2][];
			prevShopKind = shopKind;
			selectedShopItem = null;
			shopKind = 0;
			tabIndex = 0;
			switch(shopKind) {
			case 0:
				{
					// The shop group depends on the current role, 22..25 for roles 0..3; shopPrice
					// becomes ten times the group's first price.
					tabIndex = (new byte[]{22, 23, 24, 25})[Game.currentRole];
					shopPrice = (short)((shopPrice = ItemTable.groupPrices[tabIndex][0]) * 10);
					shopItemIds[0] = new int[0];
					int[][] byRank = (int[][]) Array.newInstance(int.class, new int[]{4, ItemTable.itemGroups[tabIndex].length});
					short[] rankCounts = new short[4];
					for (int n = 0; n < byRank[0].length; ++n) {
						short itemId = ItemTable.itemGroups[tabIndex][n];
						short rank = ItemTable.itemInfo[itemId][3];
						byRank[rank][rankCounts[rank]++] = itemId;
					}
					int[][] bookIds = (int[][]) Array.newInstance(int.class, new int[]{2, ItemTable.bookGroups[tabIndex].length});
					short[] bookCounts = new short[2];
					for (int n = 0; n < bookIds[0].length; ++n) {
						short bookId = ItemTable.bookGroups[tabIndex][n];
						Equipment book = Equipment.createOfKind((short)0, bookId);
						if (book.getStatValue() == 0) {
							bookIds[0][bookCounts[0]++] = bookId;
						} else if (book.getStatValue() == 4) {
							bookIds[1][bookCounts[1]++] = bookId;
						}
					}
					itemCount = ItemTable.itemGroups[tabIndex].length;
					shopItemIds[0] = new int[ItemTable.itemGroups[tabIndex].length];
					int offset = 0;
					for (int rank = 0; rank < 4; ++rank) {
						byRank[rank] = sortIdsCopy(byRank[rank], rankCounts[rank]);
						System.arraycopy(byRank[rank], 0, shopItemIds[0], offset, rankCounts[rank]);
						offset += rankCounts[rank];
					}
					shopItems = new Equipment[shopItemIds[0].length];
					for (int n = 0; n < shopItems.length; ++n) {
						// Entries before itemCount are built as kind 1 and later ones as kind 0;
						// the kind decides whether a purchase goes through addEquipment or
						// addItem.
						shopItems[n] = Equipment.createOfKind(n >= itemCount ? (short)0 : (short)1, shopItemIds[shopTab][n]);
					}
					// The first entry is preselected, so the group must hold at least one item.
					selectedShopItem = shopItems[0];
					currentScene = scene;
					// Returns here because currentScene has already been set for the shop.
					return;
				}
			default:
				currentScene = scene;
				return;
			}
		case 33:
			buffCursor = 0;
			break;
		case 34:
			startLoading();
			break;
		case 35:
			lastBuffSlot = -1;
			(buffSlots = new int[2])[0] = -1;
			boughtFlags = (boolean[][]) Array.newInstance(boolean.class, new int[]{2, 7});
			buffImages = new Image[7];
			for (; idx < buffImages.length; ++idx) {
				buffImages[idx] = Collision.loadImage("buff/" + idx);
			}
			buffDone = new boolean[2];
			break;
		case 94:
			if (helpImage == null) {
				helpImage = GameImage.load("help");
			}
			break;
		case 99:
			pauseImage = Collision.loadImage("gamepause");
			break;
		default:
			break;
		}
		// Set only after loading, so a reader of currentScene sees a scene whose data is ready.
		currentScene = scene;
	}

	/**
	 * Tap handler for the screen point (x, y). It switches on activeScene, tests the tap against
	 * tile rectangles through ScreenOverlay.hitTestTile, and often uses the same logic as the key
	 * path in updateScene.
	 */
	public static void handleTouch(int x, int y) {
		int cell = 0;
		switch(activeScene) {
		case 7:
			if (ScreenOverlay.hitTestTile(28, 2, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				ShopManager.tryBuy(8);
				break;
			}
			// Touch version of the revive prompt; when no hero is standing it goes to state 24
			// with currentPlayer 0, while the key version goes to state 23.
			if (ScreenOverlay.hitTestTile(28, 3, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				Game.heroes[Game.currentPlayer].clearFlag(16);
				Game.heroes[Game.currentPlayer].clearFlag(8);
				boolean anyStanding = false;
				for (int idx = 0; idx < 2; ++idx) {
					if (Game.heroes[idx].isStanding()) {
						anyStanding = true;
					}
				}
				if (!anyStanding) {
					Game.currentPlayer = -1;
					SkillBook.clear();
					Game.battleTime = 0L;
					Game.currentPlayer = 0;
					SkillBook.clear();
					Game.setState((byte)24);
				} else {
					Game.setState((byte)4);
				}
			}
			break;
		case 11:
			handleTouchMain(x, y);
			break;
		case 14:
			handleTouchSelect(x, y);
			break;
		case 17:
			handleTouchBattle(x, y);
			break;
		case 27:
			// An open dialog takes the tap before any bag tile is tested.
			if (dialogShowing) {
				handleDialogTouch(x, y);
				break;
			}
			if (showEquipPanel) {
				// Upgrade panel: tile 5 closes it and tile 4 upgrades, with the same result
				// handling as the key path.
				if (ScreenOverlay.hitTestTile(30, 5, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					showEquipPanel = false;
					break;
				}
				if (ScreenOverlay.hitTestTile(30, 4, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					int result = selectedItem.upgrade();
					if (result != -1) {
						if (result == 1) {
							Game.showToast(UpgradeText.messages[result]);
							break;
						}
						if (result == 0) {
							Game.showToast(UpgradeText.messages[result]);
							Game.heroes[Game.currentPlayer].setAction((byte)1);
							break;
						}
						if (result == 1) {
							Game.showToast(UpgradeText.messages[result]);
							break;
						}
						if (result == 2) {
							openMenu(1);
							break;
						}
						if (result != 3 && result == 4) {
							Game.showToast(UpgradeText.messages[result]);
							openMenu(4);
						}
					}
					break;
				}
				for (int idx = 0; idx < MapData.tileData[30].length && !ScreenOverlay.hitTestTile(30, idx, x, y); ++idx) {
				}
				break;
			}
			if (selectedItem != null) {
				// Equip (tile 19) and sell (tile 76) respond only to items not yet equipped; the
				// upgrade tile 18 works for any selected item.
				if (selectedItem.fields[6] != 1) {
					if (ScreenOverlay.hitTestTile(27, 19, x, y)) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						tryEquip();
						break;
					}
					if (ScreenOverlay.hitTestTile(27, 76, x, y)) {
						SoundManager.sfx.play(SoundIds.SOUND_ID_14);
						if (!selectedItem.isBound() && !selectedItem.isTrial()) {
							if (selectedItem.getCostValue() == 0) {
								statusText = "\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01";
								Game.showToast("\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01");
								break;
							}
							if (selectedItem.fields[2] >= sellMultiplier) {
								if (!Game.heroes[Game.currentPlayer].removeEquipment(selectedItem, sellMultiplier) && selectedItem.fields[6] == 1) {
									statusText = "\u4e0d\u80fd\u51fa\u552e\u6b63\u5728\u4f7f\u7528\u7684\u88c5\u5907!";
									Game.showToast("\u4e0d\u80fd\u51fa\u552e\u6b63\u5728\u4f7f\u7528\u7684\u88c5\u5907!");
									sellResult = 1;
									break;
								}
								Game.heroes[Game.currentPlayer].addGold(itemPrice(selectedItem) / 10 * sellMultiplier);
								statusText = "\u51fa\u552e\u6210\u529f!";
								Game.showToast("\u51fa\u552e\u6210\u529f!");
								sellMultiplier = 1;
								if (selectedItem != null) {
									if (selectedItem.fields[2] == 0) {
										selectedItem = null;
										refreshInventory();
									}
									break;
								}
								refreshInventory();
								break;
							}
							statusText = "\u5bf9\u4e0d\u8d77,\u6570\u91cf\u4e0d\u8db3!";
							sellResult = 1;
							selectedShopItem = null;
							Game.showToast(statusText);
							break;
						}
						statusText = "\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01";
						Game.showToast("\u5f53\u524d\u7269\u54c1\u4e0d\u53ef\u5356\u51fa\uff01");
						break;
					}
				}
				if (ScreenOverlay.hitTestTile(27, 18, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					showEquipPanel = true;
					break;
				}
			}
			// Page arrows: tile 17 goes back and tile 16 goes forward, with the same bounds as the
			// keys.
			if (ScreenOverlay.hitTestTile(27, 17, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (pageIndex > 0) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					--pageIndex;
					itemCursor = 0;
					SoundManager.sfx.play(SoundIds.SOUND_ID_7);
					selectedItem = null;
				}
				break;
			}
			if (ScreenOverlay.hitTestTile(27, 16, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (pageIndex < pageCount - 1) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					++pageIndex;
					itemCursor = 0;
					SoundManager.sfx.play(SoundIds.SOUND_ID_7);
					selectedItem = null;
				}
				break;
			}
			// Cells are tiles 22..51; a tap only moves the cursor and returns, and the next paint
			// selects the item.
			for (; cell < 30; ++cell) {
				if (ScreenOverlay.hitTestTile(27, cell + 22, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					itemCursor = cell;
					return;
				}
			}
			// Tile 78 leaves the bag straight to state 4.
			if (ScreenOverlay.hitTestTile(27, 78, x, y)) {
				Game.setState((byte)4);
				SkillBook.clear();
			}
			break;
		case 31:
			if (dialogShowing) {
				handleDialogTouch(x, y);
				break;
			}
			// While a crafted item's details are open, only tile 2 of layer 36 is live, and it
			// closes them.
			if (detailShowing) {
				if (ScreenOverlay.hitTestTile(36, 2, x, y)) {
					detailShowing = false;
					detailItem = null;
				}
				break;
			}
			if (ScreenOverlay.hitTestTile(31, 19, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				Game.setState((byte)4);
				break;
			}
			// Tabs are tiles 5..8; tapping one both picks the tab and crafts from it, unlike the
			// keys, which move first and confirm separately.
			for (int idx = 0; idx < 4; ++idx) {
				if (ScreenOverlay.hitTestTile(31, idx + 5, x, y)) {
					equipTab = idx;
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					if (playerItems[equipTab][1] >= equipCost[equipTab]) {
						Game.heroes[Game.currentPlayer].dropItem(playerItems[equipTab][0], equipCost[equipTab]);
						loadPlayerLists();
						int pick = Collision.random(0, battleItemIds[equipTab + Game.currentRole * 4].length - 1);
						int itemId = battleItemIds[equipTab + Game.currentRole * 4][pick];
						// Opens the detail view of the new item, which paintCraft draws over the
						// crafting screen.
						detailShowing = true;
						// a pending guide flag grants the role's fixed first reward instead of the draw
						if (Game.guideFlags[96] == 1) {
							Game.guideFlags[96] = 0;
							itemId = (new short[]{1, 8, 15, 22})[Game.currentRole];
							detailItem = Equipment.create(itemId, 3);
							ShopManager.addInventoryItem((short)itemId, 3);
						} else {
							detailItem = Equipment.create(itemId, equipTab + 1);
							ShopManager.addInventoryItem((short)itemId, equipTab + 1);
						}
						// Saves after granting so the spent fragments and the new item are stored
						// together.
						SaveData.saveActiveSlot();
					} else {
						Game.showToast("\u788e\u7247\u4e0d\u8db3");
						openMenu(equipTab + 5);
					}
				}
			}
			break;
		case 32:
			if (dialogShowing) {
				handleDialogTouch(x, y);
				break;
			}
			// Tile 77 leaves, and tile 78 buys the selected item.
			if (ScreenOverlay.hitTestTile(32, 77, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				Game.setState((byte)4);
				SkillBook.clear();
				break;
			}
			if (ScreenOverlay.hitTestTile(32, 78, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (selectedShopItem != null) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					short price = itemPrice(selectedShopItem);
					if (Game.gold[Game.currentRole] >= sellMultiplier * price) {
						Equipment newEquip = Equipment.createOfKind(selectedShopItem.getKind(), selectedShopItem.getId());
						if (selectedShopItem.getKind() == 1) {
							Game.heroes[Game.currentPlayer].addEquipment(newEquip, true, null);
						}
						if (selectedShopItem.getKind() == 0) {
							Game.heroes[Game.currentPlayer].addItem(newEquip, true, null);
						}
						Game.heroes[Game.currentPlayer].addGold(-price * sellMultiplier);
						statusText = tradeLabels[shopKind] + "\u6210\u529f!";
						Game.showToast(statusText);
						sellResult = 1;
						break;
					}
					// Short of gold, this path opens purchase menu 1 instead of the dialog the key
					// path shows.
					openMenu(1);
				}
				break;
			}
			if (ScreenOverlay.hitTestTile(32, 22, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (pageIndex > 0) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					--pageIndex;
					shopCursor = 0;
					selectedShopItem = null;
				}
				break;
			}
			if (ScreenOverlay.hitTestTile(32, 23, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (pageIndex < pageCount - 1) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					++pageIndex;
					shopCursor = 0;
					selectedShopItem = null;
				}
				break;
			}
			// Scans cells 8..23 without stopping, so if tiles overlap the last one hit becomes the
			// cursor.
			for (; cell < 16; ++cell) {
				if (ScreenOverlay.hitTestTile(32, cell + 8, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					shopCursor = cell;
				}
			}
			break;
		case 33:
			handleTouchStats(x, y);
			break;
		case 34:
			// A tap on the result screen does nothing until the bar is done; then finishLoading
			// pays the rewards and sets resultDone, which this case clears before leaving.
			finishLoading();
			if (Game.resultDone) {
				Game.resultDone = false;
				leaveResult();
			}
			break;
		case 35:
			if (dialogShowing) {
				handleDialogTouch(x, y);
				break;
			}
			if (ScreenOverlay.hitTestTile(35, 19, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				Game.setState((byte)4);
				break;
			}
			// Buy button tile 8 acts on the slot already picked: a bought slot only shows a toast,
			// enough gems buys and applies the buff, and too few makes player 0 current and opens
			// menu 2.
			if (ScreenOverlay.hitTestTile(35, 8, x, y) && buffSlots[0] != -1) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				if (boughtFlags[0][buffSlots[0]]) {
					Game.showToast("\u5df2\u8d2d\u4e70");
					break;
				}
				if (Game.gems >= buffPrices[buffSlots[0]]) {
					Game.gems -= buffPrices[buffSlots[0]];
					boughtFlags[0][buffSlots[0]] = true;
					Game.applyBuff(0, buffSlots[0]);
					break;
				}
				Game.currentPlayer = 0;
				Game.currentRole = selectedRoles[Game.currentPlayer];
				openMenu(2);
				break;
			}
			// The first tap on a slot only picks it; a second tap on the same slot buys it,
			// because lastBuffSlot remembers the previous pick.
			for (int slot = 0; slot < 4; ++slot) {
				if (ScreenOverlay.hitTestTile(35, slot + 4, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					if (lastBuffSlot == slot) {
						buffSlots[0] = slot;
						if (boughtFlags[0][buffSlots[0]]) {
							Game.showToast("\u5df2\u8d2d\u4e70");
							break;
						}
						if (Game.gems >= buffPrices[buffSlots[0]]) {
							Game.gems -= buffPrices[buffSlots[0]];
							boughtFlags[0][buffSlots[0]] = true;
							Game.applyBuff(0, buffSlots[0]);
						} else {
							Game.currentPlayer = 0;
							Game.currentRole = selectedRoles[Game.currentPlayer];
							openMenu(2);
						}
					} else {
						buffSlots[0] = slot;
						lastBuffSlot = buffSlots[0];
					}
				}
			}
			break;
		case 93:
			// Prompt 93: OK goes to state 24 with player 0 current; cancel resumes state 4.
			if (ScreenOverlay.hitTestTile(28, 2, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				SkillBook.clear();
				Game.currentPlayer = 0;
				SkillBook.clear();
				Game.setState((byte)24);
				break;
			}
			if (ScreenOverlay.hitTestTile(28, 3, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				Game.setState((byte)4);
			}
			break;
		case 94:
			// Any tap closes the help picture.
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			Game.setState((byte)4);
			break;
		case 96:
			if (ScreenOverlay.hitTestTile(28, 2, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				ShopManager.tryBuy(0);
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				dialogShowing = false;
				dialogOption = -1;
				Game.setState((byte)4);
				break;
			}
			if (ScreenOverlay.hitTestTile(28, 3, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				dialogShowing = false;
				dialogOption = -1;
				Game.setState((byte)4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A key that picks a tile taps it for the first-start guide: while the guide runs only its
	 * current step's tile is accepted (and taking it advances the guide), as with a real tap.
	 */
	private static boolean tapGuide(int layer, int tile) {
		short[] rect = MapData.getTileRectOffset(layer, tile);
		return !TutorialHighlight.active || ScreenOverlay.hitTestTile(layer, tile, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	/**
	 * Sets only the text; the title is left as it was, and paintScene draws only the text.
	 */
	private static void showDialog(String text) {
		dialogShowing = true;
		dialogText = text;
	}

	/**
	 * Draws the active scene; an open dialog is drawn last, so it stays above every scene.
	 */
	public static void paintScene(Graphics g) {
		switch(activeScene) {
		case 7:
			paintTileSlots(g, 28);
			MapData.drawText(g, ShopManager.dialogMessages[0][8], 7, 6, 17, -1, 255);
			break;
		case 11:
			GameImage.draw(g, ActivityKeyHandler, 0, 0);
			paintTileSlots(g, 11);
			SceneEffects.paint(g);
			// The delete-save tile 9 is drawn only when the picked role's slot is in use, and the
			// start tile 10 whenever a role is picked.
			if (selectedRoles[0] != -1) {
				if (MainMenu.slotUsed[selectedRoles[0]]) {
					MapData.drawTileOverlay(g, 11, 9);
				}
				MapData.drawTileOverlay(g, 11, 10);
			}
			for (int saveSlot = 0; saveSlot < 4; ++saveSlot) {
				if (MainMenu.slotUsed[saveSlot]) {
					// Each card shows the first pos value of its save, or "1" for an empty slot,
					// placed 300 pixels apart: slot 2 is offset by 640.
					TextDrawer.drawTextSized(g, new StringBuilder(String.valueOf(SaveData.saveSlots[saveSlot].pos[0])).toString(), 11, 12,
							saveSlot * 300 + 40, -40, 22, 0);
				} else {
					TextDrawer.drawTextSized(g, "1", 11, 12, saveSlot * 300 + 40, -40, 22, 0);
				}
				// Role n (1..3) shows a lock unless ShopManager.isPurchased(n - 1). Role 0 is never
				// locked.
				if (saveSlot > 0 && !ShopManager.isPurchased(saveSlot - 1)) {
					ScreenOverlay.drawImageAt(g, LevelTable, 11, saveSlot + 17 - 1, 0, 0, 20);
				}
			}
			break;
		case 14:
			paintMap(g);
			break;
		case 17:
			paintBattleSelect(g);
			break;
		case 27:
			paintBag(g);
			break;
		case 29:
			paintTileSlots(g, 29);
			MapData.drawTileOverlay(g, 29, menuCursor + 4);
			MapData.drawTileOverlay(g, 29, SoundManager.enabled ? 11 : 12);
			if (showHelp) {
				GameImage.draw(g, helpImage, 0, 0);
			}
			if (showExitConfirm) {
				paintTileSlots(g, 28);
				MapData.drawText(g, "\u662f\u5426\u8fd4\u56de\u5173\u5361\u754c\u9762\uff1f", 28, 4, 17, -1, 255);
			}
			break;
		case 31:
			paintCraft(g);
			break;
		case 32:
			paintShop(g);
			break;
		case 33:
			paintStats(g);
			break;
		case 34:
			paintLoading(g);
			break;
		case 35:
			paintShopBuy(g);
			break;
		case 93:
			paintTileSlots(g, 28);
			MapData.drawText(g, "\u662f\u5426\u8fd4\u56de\u5173\u5361\u754c\u9762\uff1f", 28, 4, 17, -1, 255);
			break;
		case 94:
			GameImage.draw(g, helpImage, 0, 0);
			break;
		case 99:
			// Anchor 3 is HCENTER | VCENTER in MIDP, so the picture is centred on (640, 360).
			g.drawImage(pauseImage, 640, 360, 3);
			break;
		default:
			break;
		}
		if (dialogShowing) {
			paintTileSlots(g, 28);
			MapData.drawText(g, dialogText, 28, 4, 17, -1, 255);
		}
	}

	/**
	 * Advances the layer's countdown once per paint, then draws every tile of the layer. With
	 * running set and remaining 2, remaining falls by one on every third paint, reaches 0 on the
	 * sixth, and running clears on the seventh.
	 */
	public static void paintTileSlots(Graphics g, int scene) {
		int idx = 0;
		MapData.refresh();
		int cellCount = MapData.tileData[scene].length;
		if (MapData.levels[scene].running) {
			MapData.levels[scene].frame++;
			if (MapData.levels[scene].remaining <= 0) {
				MapData.levels[scene].frame = 0;
				MapData.levels[scene].running = false;
			}
			if (MapData.levels[scene].frame % 3 == 0) {
				MapData.levels[scene].remaining--;
			}
		}
		for (; idx < cellCount; ++idx) {
			MapData.paintTileInfo(g, scene, idx);
		}
	}

	private static void paintGoldValue(Graphics g, int slot, int cellIndex) {
		// Shows the gold of the current role, not of the current player.
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.gold[Game.currentRole])).toString(), slot, cellIndex, 16);
	}

	/**
	 * Returns the first count ids in descending order of the equip.getId() found under their string
	 * key in the current hero's equipMap. An id missing from the map becomes 0 with key 0 and ends
	 * up last. The array has ids.length slots, and only the first count are meaningful. For
	 * example, ids {5, 9, 7} with keys 30, 10, 20 come back as 5, 7, 9.
	 */
	private static int[] sortIdsByValue(int[] ids, int count) {
		int pass = 0;
		int[] sortedValues = new int[count];
		int[] sortedIds = new int[count];
		for (int idx = 0; idx < count; ++idx) {
			Equipment equip = (Equipment) Game.heroes[Game.currentPlayer].equipment.get("" + ids[idx]);
			if (equip != null) {
				sortedValues[idx] = equip.getId();
				sortedIds[idx] = ids[idx];
			}
		}
		// Bubble sort on the lookup keys, swapping only when a key is strictly greater, so equal
		// keys keep their input order before the reversed copy.
		for (int idx = 0; idx < count; ++idx) {
			for (int n = 0; n < sortedValues.length - 1 - idx; ++n) {
				if (sortedValues[n] > sortedValues[n + 1]) {
					int tempValue = sortedValues[n];
					int tempId = sortedIds[n];
					sortedValues[n] = sortedValues[n + 1];
					sortedIds[n] = sortedIds[n + 1];
					sortedValues[n + 1] = tempValue;
					sortedIds[n + 1] = tempId;
				}
			}
		}
		// copy out in descending order
		int[] sortedDescending = new int[ids.length];
		int idx = count - 1;
		while (idx >= 0) {
			sortedDescending[pass] = sortedIds[idx];
			--idx;
			++pass;
		}
		return sortedDescending;
	}

	public static void leaveScene() {
		releaseScene(activeScene);
	}

	/**
	 * Sets the grid layer for index and loads one head picture per cell of the current chapter;
	 * index and chapterIndex are expected to agree, since the layer comes from index and the heads
	 * from chapterIndex.
	 */
	public static void loadHeadImages(int index) {
		layoutId = layoutIds[index];
		headImages = new Image[StageData2.cellExists[chapterIndex].length][];
		for (int row = 0; row < headImages.length; ++row) {
			headImages[row] = new Image[StageData2.headIds[chapterIndex][row].length];
			for (int col = 0; col < headImages[row].length; ++col) {
				headImages[row][col] = Collision.loadImage("BattleSelect/head/" + StageData2.headIds[chapterIndex][row][col]);
			}
		}
	}

	/**
	 * Stage grid taps. While the prompt is open, tile 2 enters the picked stage and tile 3
	 * dismisses it; otherwise tile 15 leaves for state 22 and a tap on a cell picks it and opens
	 * the prompt.
	 */
	public static void handleTouchBattle(int x, int y) {
		if (TouchGameManager) {
			if (ScreenOverlay.hitTestTile(28, 2, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				TouchGameManager = false;
				int row = findRow(selectedCell);
				int col = findCol(selectedCell);
				int index = stageIndex(row, col);
				// Only an open stage starts; a closed one shows a toast and closes the prompt.
				if (StageData2.stageOpen[chapterIndex][index - 1]) {
					MainMenu.resetBattle();
					Game.stageCounter = 0;
					MainMenu.counter = 0;
					Game.gold = new int[4];
					SaveData.loadFromStore("RMS_YC_PUB_HD2", SaveData.defaultSlot);
					SaveData.loadFromStore("RMS_YC_SMS", SaveData.defaultSlot);
					Game.frameDelay = 50L;
					Game.loadStage(StageData2.stageIds[chapterIndex][row][col] - 1);
					setPicked(chapterIndex, index - 1);
					if (StageData2.specialFlag[chapterIndex][row][col] == 1) {
						Game.specialStage = true;
						Game.specialStageId = StageData2.headIds[chapterIndex][row][col];
					} else {
						Game.specialStage = false;
					}
				} else {
					Game.showToast("\u5173\u5361\u5c1a\u672a\u5f00\u542f");
				}
			} else if (ScreenOverlay.hitTestTile(28, 3, x, y)) {
				SoundManager.sfx.play(SoundIds.SOUND_ID_14);
				TouchGameManager = false;
			}
		} else if (ScreenOverlay.hitTestTile(17, 15, x, y)) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			Game.setState((byte)22);
		} else {
			// Tests cells 1..n, where n is the length of the chapter's usedSlots row; cell c is
			// tile c of the grid layer.
			for (int cell = 0; cell < StageData2.usedSlots[chapterIndex].length; ++cell) {
				if (ScreenOverlay.hitTestTile(layoutId, cell + 1, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					selectedCell = cell + 1;
					if (!TouchGameManager) {
						TouchGameManager = true;
						return;
					}
					int row = findRow(selectedCell);
					int col = findCol(selectedCell);
					int index = stageIndex(row, col);
					if (StageData2.stageOpen[chapterIndex][index - 1]) {
						MainMenu.resetBattle();
						Game.stageCounter = 0;
						MainMenu.counter = 0;
						Game.gold = new int[4];
						SaveData.loadFromStore("RMS_YC_PUB_HD2", SaveData.defaultSlot);
						SaveData.loadFromStore("RMS_YC_SMS", SaveData.defaultSlot);
						Game.frameDelay = 50L;
						Game.loadStage(StageData2.stageIds[chapterIndex][row][col] - 1);
						setPicked(chapterIndex, index - 1);
						if (StageData2.specialFlag[chapterIndex][row][col] == 1) {
							Game.specialStage = true;
							Game.specialStageId = StageData2.headIds[chapterIndex][row][col];
						} else {
							Game.specialStage = false;
						}
					} else {
						Game.showToast("\u5173\u5361\u5c1a\u672a\u5f00\u542f");
					}
				}
			}
		}
	}

	/**
	 * Draws the result screen and moves the bar 3 units per paint toward rewardTarget; barDone is
	 * recomputed on every paint.
	 */
	public static void paintLoading(Graphics g) {
		paintTileSlots(g, 34);
		if ((rewardProgress += 3L) >= rewardTarget) {
			rewardProgress = rewardTarget;
			barDone = true;
		} else {
			barDone = false;
		}
		// Shows the bottom part of loadImage, with a height of progress / 300 of the picture,
		// anchored at the top-left above y 506, so the bar grows upward; at progress 150 the lower
		// half shows.
		g.drawRegion(loadImage, 0, (int)(loadImage.getHeight() - rewardProgress * loadImage.getHeight() / 300L), loadImage.getWidth(),
				(int)(rewardProgress * loadImage.getHeight() / 300L - 1L), 0, 418, 506 - (int)(rewardProgress * loadImage.getHeight() / 300L - 1L), 0);
		// Maps progress to tile 15, 16 or 17: at 250 the level is 1, and 1 - 3 = -2 gives tile 17;
		// at 150 it gives tile 16; at 50 or less it gives tile 15.
		int level = 0;
		if (rewardProgress >= 200L) {
			level = 1;
		}
		if (rewardProgress > 100L && rewardProgress <= 200L) {
			level = 2;
		}
		if (rewardProgress <= 100L) {
			level = 3;
		}
		level -= 3;
		MapData.drawTileOverlay(g, 34, 15 - level);
		TextDrawer.drawText(g, Collision.formatTime(Game.battleTime), 34, 13, 22);
		// Shows every tier's rewards at once: one badge for tier 1, two for tier 2 and three for
		// tier 3, each with its count.
		ScreenOverlay.drawUnitBadge(g, 34, 7, bossRewards[0][0]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[0][0], 34, 7, 50, 40, 16, 40);
		ScreenOverlay.drawUnitBadge(g, 34, 8, bossRewards[1][0]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[1][0], 34, 8, 50, 40, 16, 40);
		ScreenOverlay.drawUnitBadge(g, 34, 9, bossRewards[1][1]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[1][1], 34, 9, 50, 40, 16, 40);
		ScreenOverlay.drawUnitBadge(g, 34, 10, bossRewards[2][0]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[2][0], 34, 10, 50, 40, 16, 40);
		ScreenOverlay.drawUnitBadge(g, 34, 11, bossRewards[2][1]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[2][1], 34, 11, 50, 40, 16, 40);
		ScreenOverlay.drawUnitBadge(g, 34, 12, bossRewards[2][2]);
		TextDrawer.drawTextSized(g, "x" + bossRewardCounts[2][2], 34, 12, 50, 40, 16, 40);
	}

	private static void paintMoney(Graphics g, int slot, int cellIndex) {
		// Shows the gem total, with text anchor 17.
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.gems)).toString(), slot, cellIndex, 17);
	}

	// copies the first count ids; the sort keys stay zero, so the order is kept
	private static int[] sortIdsCopy(int[] ids, int count) {
		int[] sortedValues = new int[count];
		int[] sortedIds = new int[count];
		for (int idx = 0; idx < count; ++idx) {
			sortedIds[idx] = ids[idx];
		}
		for (int idx = 0; idx < count; ++idx) {
			for (int pass = 0; pass < sortedValues.length - 1 - idx; ++pass) {
				if (sortedValues[pass] > sortedValues[pass + 1]) {
					int tempValue = sortedValues[pass];
					int tempId = sortedIds[pass];
					sortedValues[pass] = sortedValues[pass + 1];
					sortedIds[pass] = sortedIds[pass + 1];
					sortedValues[pass + 1] = tempValue;
					sortedIds[pass + 1] = tempId;
				}
			}
		}
		return sortedIds;
	}

	public static void checkScene() {
		int sceneId = activeScene;
	}

	/**
	 * Menus 1..8 map to ShopManager.tryBuy(menu - 1) and texts[0][menu - 1]. Menus 10..12 use the
	 * same offset, giving 9..11. Menu 9 asks to delete the save and buys nothing. With
	 * confirmPurchase set, a dialog is shown and dialogOption remembers the menu, so
	 * handleDialogTouch can make the same purchase on OK. Otherwise the purchase is immediate.
	 */
	public static void openMenu(int menu) {
		// The sound plays for every menu number, even one that matches no branch.
		SoundManager.sfx.play(SoundIds.SOUND_ID_14);
		if (menu == 1) {
			if (HelpState.confirmPurchase) {
				dialogOption = 1;
				showDialog(ShopManager.dialogMessages[0][0]);
			} else {
				ShopManager.tryBuy(0);
			}
		}
		if (menu == 2) {
			if (HelpState.confirmPurchase) {
				dialogOption = 2;
				showDialog(ShopManager.dialogMessages[0][1]);
			} else {
				ShopManager.tryBuy(1);
			}
		}
		if (menu == 4) {
			if (HelpState.confirmPurchase) {
				dialogOption = 4;
				showDialog(ShopManager.dialogMessages[0][3]);
			} else {
				ShopManager.tryBuy(3);
			}
		}
		if (menu == 5) {
			if (HelpState.confirmPurchase) {
				dialogOption = 5;
				showDialog(ShopManager.dialogMessages[0][4]);
			} else {
				ShopManager.tryBuy(4);
			}
		}
		if (menu == 6) {
			if (HelpState.confirmPurchase) {
				dialogOption = 6;
				showDialog(ShopManager.dialogMessages[0][5]);
			} else {
				ShopManager.tryBuy(5);
			}
		}
		if (menu == 7) {
			if (HelpState.confirmPurchase) {
				dialogOption = 7;
				showDialog(ShopManager.dialogMessages[0][6]);
			} else {
				ShopManager.tryBuy(6);
			}
		}
		if (menu == 8) {
			if (HelpState.confirmPurchase) {
				dialogOption = 8;
				showDialog(ShopManager.dialogMessages[0][7]);
			} else {
				ShopManager.tryBuy(7);
			}
		}
		if (menu == 3) {
			if (HelpState.confirmPurchase) {
				dialogOption = 3;
				showDialog(ShopManager.dialogMessages[0][2]);
			} else {
				ShopManager.tryBuy(2);
			}
		}
		if (menu >= 10 && menu <= 12) {
			if (HelpState.confirmPurchase) {
				dialogOption = menu;
				showDialog(ShopManager.dialogMessages[0][menu + 9 - 10]);
			} else {
				ShopManager.tryBuy(menu + 9 - 10);
			}
		}
		if (menu == 9) {
			dialogOption = 9;
			showDialog("\u662f\u5426\u5220\u9664\u5f53\u524d\u6570\u636e\uff1f");
		}
	}

	public static void handleTouchSelect(int x, int y) {
		// Tile 15 leaves for state 21; map tiles 1..5 pick chapter 0..4 and open the stage grid
		// (state 23) only when that map is open.
		if (!ScreenOverlay.hitTestTile(14, 15, x, y)) {
			for (int i = 0; i < 5; ++i) {
				if (ScreenOverlay.hitTestTile(14, i + 1, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					if (StageData2.mapOpen[i]) {
						chapterIndex = i;
						Game.setState((byte)23);
						return;
					}
					Game.showToast("\u5730\u56fe\u672a\u5f00\u542f!");
					return;
				}
			}
			return;
		}
		SoundManager.sfx.play(SoundIds.SOUND_ID_14);
		Game.setState((byte)21);
	}

	public static void paintEnding(Graphics g) {
		paintTileSlots(g, 40);
	}

	public static void tickNoop() {
	}

	/**
	 * Frees what enterScene loaded for the given scene; scenes without a case keep their data.
	 */
	private static void releaseScene(int scene) {
		switch(scene) {
		case 11:
			unloadMainMenuImages();
			break;
		case 14:
			unloadMapImages();
			break;
		case 17:
			unloadBattleImages();
			break;
		case 27:
			stackImage = null;
			break;
		case 29:
			showHelp = false;
			showExitConfirm = false;
			break;
		case 34:
			loadImage = null;
			break;
		case 94:
			GameImage.release(helpImage);
			helpImage = null;
			break;
		case 99:
			pauseImage = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Role select taps. A dialog comes first, then tile 11 (state 2), then, while a role is
	 * picked, start (tile 10) and delete save (tile 9), and last the role cards.
	 */
	public static void handleTouchMain(int x, int y) {
		if (dialogShowing) {
			handleDialogTouch(x, y);
		} else if (ScreenOverlay.hitTestTile(11, 11, x, y)) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			Game.setState((byte)2);
		} else {
			if (selectedRoles[0] != -1) {
				if (ScreenOverlay.hitTestTile(11, 10, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					Game.setState((byte)22);
					// guideFlags[31] is set to 2 before the guide is built, so the start guide
					// runs only on the first start.
					if (Game.guideFlags[31] == 0) {
						Game.guideFlags[31] = 2;
						Game.guide = new TutorialHighlight();
						short[] steps = new short[]{22, 10, 10, 3, 0, -1, 16, 0, 551, 61, 541, 51, 571, 81, -1, 2, 24, -1};
						Game.guide.setData2(steps);
						Game.guide.enter(Game.guide);
					}
					return;
				}
				// Delete is offered only for a role whose save slot is in use, and it goes through
				// menu 9's confirm dialog.
				if (ScreenOverlay.hitTestTile(11, 9, x, y) && MainMenu.slotUsed[selectedRoles[0]]) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					openMenu(9);
					return;
				}
			}
			for (int idx = 0; idx < 4; ++idx) {
				// contains takes the card's corners, so x + width and y + height are passed; slot
				// 0 covers 80..280 by 150..600.
				if (Collision.contains(x, y, slotBounds[idx][0], slotBounds[idx][1], slotBounds[idx][2] + slotBounds[idx][0], slotBounds[idx][3] + slotBounds[idx][1])) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					// A locked role (1..3) opens menu idx + 9, that is 10..12, and does not change
					// the pick; role 0 is always picked.
					if (!ShopManager.isPurchased(idx - 1) && idx > 0) {
						openMenu(idx + 10 - 1);
					} else {
						selectedRoles[0] = (short)idx;
						selectedRoles[1] = (short)idx;
						selectedRolePos[0] = idx;
						selectedRolePos[1] = idx;
					}
				}
			}
		}
	}

	/**
	 * Each map tile shows its open or closed picture, the chosen chapter gets its highlight, and a
	 * passed map gets mapPassImage on tile i + 8.
	 */
	private static void paintMap(Graphics g) {
		Game.fillScreen(g, 0);
		GameImage.draw(g, mapBackground, 0, 0);
		paintTileSlots(g, 14);
		for (int i = 0; i < 5; ++i) {
			short[] rect = MapData.getTileRectOffset(14, i + 1);
			if (StageData2.mapOpen[i]) {
				g.drawImage(ServiceUiManager[i], rect[0], rect[1], 0);
			} else {
				g.drawImage(mapPlaceholder[i], rect[0], rect[1], 0);
			}
			if (i == chapterIndex) {
				short[] currentRect = MapData.getTileRectOffset(14, chapterIndex + 1);
				g.drawImage(mapImagesCurrent[chapterIndex], currentRect[0], currentRect[1], 0);
			}
			if (StageData2.mapPassed[i]) {
				short[] passRect = MapData.getTileRectOffset(14, i + 8);
				g.drawImage(mapPassImage, passRect[0], passRect[1], 0);
			}
		}
	}

	/**
	 * Returns the row of the cell holding stage id stage in the current chapter, or 0 when no cell
	 * matches, which cannot be told apart from a real row 0.
	 */
	private static int findRow(int stage) {
		for (int i = 0; i < StageData2.cellStage[chapterIndex].length; ++i) {
			for (int j = 0; j < StageData2.cellStage[chapterIndex][i].length; ++j) {
				if (stage == StageData2.cellStage[chapterIndex][i][j]) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Guarded by sceneLoaded, so repeated calls load the three screens' images only once until
	 * unloadScreens runs.
	 */
	public static void loadScreens() {
		if (!sceneLoaded) {
			sceneLoaded = true;
			loadBattleImages();
			loadMapImages();
			loadMainMenuOnce();
		}
	}

	public static void handleTouchEnding(int x, int y) {
		// OK tile 6 completes the stage that led to the ending and then switches to state 24.
		if (ScreenOverlay.hitTestTile(40, 6, x, y)) {
			completeStage(pickedRow, pickedCol);
			Game.setState((byte)24);
		}
	}

	/**
	 * Draws the grid: the chapter's tiles, the pick, link lines, heads, locks on closed stages and
	 * stars on cleared ones, then at most one panel or the prompt on top.
	 */
	private static void paintBattleSelect(Graphics g) {
		GameImage.draw(g, battleBackground, 0, 0);
		paintTileSlots(g, 17);
		paintTileSlots(g, layoutId);
		MapData.drawTileOverlay(g, 17, chapterIndex + 1);
		MapData.drawTileOverlay(g, 17, chapterIndex + 8);
		if (selectedCell != -1) {
			// Highlights tile selectedCell of the grid layer, the same tile a cell id hits in
			// handleTouchBattle.
			MapData.drawTileOverlay(g, layoutId, selectedCell + 1 - 1);
		}
		for (int i = 0; i < StageData2.cellExists[chapterIndex].length; ++i) {
			for (int j = 0; j < StageData2.cellExists[chapterIndex][i].length; ++j) {
				if (StageData2.cellExists[chapterIndex][i][j]) {
					short[] rect = MapData.getTileRectOffset(layoutId, StageData2.cellStage[chapterIndex][i][j]);
					for (int k = 0; k < StageData2.linkCount[chapterIndex][i][j]; ++k) {
						// Link direction 0 draws above the cell and 1 below; 2 and 3 draw the
						// rotated image to the left and right, the same directions completeStage
						// uses to unlock neighbours.
						if (StageData2.linkDirs[chapterIndex][i][j][k] == 0) {
							g.drawImage(lineImage, rect[0] + rect[2] / 2, rect[1] - lineImage.getHeight() - 3, 0);
						}
						if (StageData2.linkDirs[chapterIndex][i][j][k] == 1) {
							g.drawImage(lineImage, rect[0] + rect[2] / 2, rect[1] + rect[3] + 5, 0);
						}
						if (StageData2.linkDirs[chapterIndex][i][j][k] == 2) {
							g.drawImage(AppRoleManager, rect[0] - AppRoleManager.getWidth() + 10, rect[1] + rect[3] / 2, 0);
						}
						if (StageData2.linkDirs[chapterIndex][i][j][k] == 3) {
							g.drawImage(AppRoleManager, rect[0] + rect[2] - 5, rect[1] + rect[3] / 2, 0);
						}
					}
					if (headImages[i][j] != null) {
						g.drawImage(headImages[i][j], rect[0] + rect[2] / 2, rect[3] / 2 + rect[1], 3);
					}
					int idx = stageIndex(i, j);
					if (!StageData2.stageOpen[chapterIndex][idx - 1]) {
						short[] lockRect = MapData.getTileRectOffset(layoutId, StageData2.cellStage[chapterIndex][i][j]);
						g.drawImage(lockImage, lockRect[0] + lockRect[2] / 2, lockRect[3] / 2 + lockRect[1], 3);
					}
					if (StageData2.usedSlots[chapterIndex][idx - 1]) {
						short[] starRect = MapData.getTileRectOffset(layoutId, StageData2.cellStage[chapterIndex][i][j]);
						// Draws one star per star earned, right to left from the cell's right edge
						// less 25, stepping by the star's width.
						for (int k = 0; k < StageData2.stageStars[chapterIndex][idx - 1]; ++k) {
							g.drawImage(starImage, starRect[0] + starRect[2] - starImage.getWidth() * k - 25, starRect[1] + 65, 3);
						}
					}
				}
			}
		}
		// Only the first panel flag that is set is drawn; the prompt shows only when none is set.
		if (showInventoryPanel) {
			paintBag(g);
		} else if (showSkillPanel) {
			paintCraft(g);
		} else if (showGemPanel) {
			paintShop(g);
		} else if (showAttrPanel) {
			paintStats(g);
		} else if (TouchGameManager) {
			paintTileSlots(g, 28);
			MapData.drawText(g, "\u662f\u5426\u8fdb\u5165\u8be5\u5173\u5361\uff1f", 28, 4, 17, -1, 255);
		}
	}

	private static int findCol(int stage) {
		for (int row = 0; row < StageData2.cellStage[chapterIndex].length; ++row) {
			for (int col = 0; col < StageData2.cellStage[chapterIndex][row].length; ++col) {
				if (stage == StageData2.cellStage[chapterIndex][row][col]) {
					return col;
				}
			}
		}
		return 0;
	}

	/**
	 * Reverses loadScreens only when it has run, so extra calls do nothing.
	 */
	public static void unloadScreens() {
		if (sceneLoaded) {
			sceneLoaded = false;
			unloadBattleImages();
			unloadMainMenuImages();
			unloadMapImages();
		}
	}

	private static void setPicked(int row, int col) {
		pickedRow = row;
		pickedCol = col;
	}

	/**
	 * Draws the bag: the four worn items, the hero animation, stats, gold and gems, the current
	 * page of 30 cells, and the detail view for the cell under the cursor. It also sets
	 * selectedItem and pageCount, which input reads.
	 */
	private static void paintBag(Graphics g) {
		paintTileSlots(g, 27);
		ScreenOverlay.drawUnitIcon(g, 8, Game.heroes[Game.currentPlayer].getEquippedId(22));
		ScreenOverlay.drawUnitIcon(g, 9, Game.heroes[Game.currentPlayer].getEquippedId(23));
		ScreenOverlay.drawUnitIcon(g, 10, Game.heroes[Game.currentPlayer].getEquippedId(25));
		ScreenOverlay.drawUnitIcon(g, 11, Game.heroes[Game.currentPlayer].getEquippedId(24));
		short[] rect = MapData.getTileRectOffset(27, 53);
		Drawable sprite = Game.heroes[Game.currentPlayer].getAnimation2();
		// The sprite is drawn with frame data in statBuffer, and advance then updates statBuffer
		// for the next paint.
		sprite.draw(g, 0, statBuffer[0], rect[0] + 50, rect[3] + rect[1] - 15, false, Game.heroes[Game.currentPlayer].slotScales);
		Game.heroes[Game.currentPlayer].getAnimation2().advance((short)0, statBuffer);
		MapData.drawTileOverlay(g, 27, Game.currentPlayer + 6);
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.heroes[Game.currentPlayer].pos[0])).toString(), 27, 52, 23);
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.heroes[Game.currentPlayer].pos[3])).toString(), 27, 54, 23);
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.heroes[Game.currentPlayer].pos[6])).toString(), 27, 55, 23);
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.heroes[Game.currentPlayer].pos[7])).toString(), 27, 56, 23);
		TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.heroes[Game.currentPlayer].pos[8])).toString(), 27, 57, 23);
		paintGoldValue(g, 27, 62);
		paintMoney(g, 27, 63);
		inventoryPage = 0;
		int total = inventoryLists[inventoryPage].length;
		int pages;
		// Rounds the page count up: 30 items give 1 page and 31 give 2; an empty bag gives 0 pages
		// and no page text.
		if (total % 30 == 0) {
			pages = total / 30;
		} else {
			pages = total / 30 + 1;
		}
		pageCount = pages;
		if (pages > 0) {
			TextDrawer.drawTextOffset(g, new StringBuilder(String.valueOf(pageIndex + 1)).append("/").append(pageCount).toString(), 27, 64, 20, 0, 23);
		}
		if (itemCursor != -1) {
			MapData.drawTileOverlay(g, 27, itemCursor + 22);
		}
		// Page p covers list entries p * 30 up to p * 30 + 29, drawn in cells 22..51; each id is a
		// key into the hero's equipment table.
		for (int idx = pageIndex * 30; idx < inventoryLists[inventoryPage].length && idx < (pageIndex + 1) * 30; ++idx) {
			Equipment item = (Equipment) Game.heroes[Game.currentPlayer].equipment.get("" + inventoryLists[inventoryPage][idx]);
			ScreenOverlay.drawUnitEffect(g, 27, idx % 30 + 22, item.getBaseValue(), item);
			if (item.getEnhanceLevel() > 0) {
				TextDrawer.drawTextSized(g, new StringBuilder(String.valueOf(item.getEnhanceLevel())).toString(), 27, idx % 30 + 22, 7, 0, 16, 20);
				ScreenOverlay.drawImageAt(g, stackImage, 27, idx % 30 + 22, 20, 6, 0);
			}
			if (item.fields[6] == 1) {
				short[] bounds = MapData.getTileRect(27, idx % 30 + 22);
				g.drawImage(equipBack, bounds[0] + bounds[2] - MapData.offsetX + 1 - 6, bounds[3] + bounds[1] - MapData.offsetY - 5, 40);
			}
			// The item under the cursor becomes selectedItem here, so input handlers act on what
			// the last paint showed.
			if (itemCursor == idx - pageIndex * 30) {
				selectedItem = item;
				if (item.fields[6] != 1) {
					MapData.drawTileOverlay(g, 27, 76);
					MapData.drawTileOverlay(g, 27, 19);
				}
				MapData.drawTileOverlay(g, 27, 18);
				MapData.drawText(g, selectedItem.getDetail(), 27, 65, 20, -1, -1);
				MapData.drawText(g, selectedItem.getDetail(), 27, 66, 20, -1, -1);
				if (inventoryPage == 0 && inventoryCursor != -1 && inventoryCursor < Game.heroes[Game.currentPlayer].equipment.size() && selectedItem != null) {
					short[] shownAttrs = selectedItem.fields;
				}
				// Compares against the item worn in the same slot (getStatValue + 22); when both
				// have the same grade, equipped becomes whether their names match, and
				// drawStatChanges uses that flag.
				boolean equipped = selectedItem != null && selectedItem.fields[6] == 1;
				int slot = selectedItem.getStatValue();
				Equipment worn = (Equipment) Game.heroes[Game.currentPlayer].equipment.get(String.valueOf(Game.heroes[Game.currentPlayer].getEquippedId(slot + 22)));
				if (worn != null && worn.getGradeLevel() == selectedItem.getGradeLevel()) {
					equipped = Equipment.sameName(worn, selectedItem);
				}
				Equipment shownItem = selectedItem;
				slot += 22;
				ScreenOverlay.drawStatChanges(g, shownItem, equipped, slot);
				for (int star = 0; star < selectedItem.getEnhanceLevel(); ++star) {
					MapData.drawTileOverlay(g, 27, star + 68);
				}
				// Shows the sell price per unit, itemPrice / 10.
				TextDrawer.drawText(g, new StringBuilder(String.valueOf(itemPrice(selectedItem) / 10)).toString(), 27, 77, 16);
			}
		}
		// The upgrade panel shows playerStats[1] against the item's cost and the role's gold
		// against its power, over a dimmed screen.
		if (showEquipPanel) {
			Collision.fillAlpha(g, 0, 720, -1275068416);
			paintTileSlots(g, 30);
			TextDrawer.drawText(g, new StringBuilder(String.valueOf(playerStats[1])).append("/").append(selectedItem.getCost()).toString(), 30, 15, 16);
			TextDrawer.drawText(g, new StringBuilder(String.valueOf(Game.gold[Game.currentRole])).append("/").append(selectedItem.getPower()).toString(), 30,
					16, 16);
			ScreenOverlay.drawUnitEffect(g, 30, 14, selectedItem.getBaseValue(), selectedItem);
			MapData.drawTileOverlay(g, 30, selectedItem.getEnhanceLevel() + 6 - 1);
		}
	}

	/**
	 * Re-reads the slot values; call it after anything that changes items, since crafting and the
	 * bag read playerItems for counts.
	 */
	public static void loadPlayerLists() {
		playerStats = StageData2.getSlotPosition(3);
		playerItems = new int[4][2];
		for (int idx = 0; idx < playerItems.length; ++idx) {
			playerItems[idx] = StageData2.getSlotPosition(idx + 4);
		}
	}

	/**
	 * Marks stage (0-based) in chapter as cleared, passes the map on a main-line cell, unlocks
	 * linked stages, keeps the best star tier and saves.
	 */
	private static void completeStage(int chapter, int stage) {
		StageData2.usedSlots[chapter][stage] = true;
		int row = findRow(stage + 1);
		int col = findCol(stage + 1);
		// A main-line cell passes the map only once. It opens map chapter + 1 when one exists with
		// stages; otherwise only the toast is shown.
		if (StageData2.mainLine[chapter][row][col] == 1 && !StageData2.mapPassed[chapter]) {
			StageData2.mapPassed[chapter] = true;
			int nextMap = chapter + 1;
			if (nextMap < StageData2.mapOpen.length && StageData2.cellExists[nextMap] != null) {
				StageData2.mapOpen[nextMap] = true;
				Game.showToast("\u606d\u559c\u5f53\u524d\u5730\u56fe\u4e3b\u7ebf\u8fc7\u5173\uff0c\u5e76\u5f00\u542f\u4e0b\u5f20\u5730\u56fe");
			} else {
				Game.showToast("\u606d\u559c\u5f53\u524d\u5730\u56fe\u4e3b\u7ebf\u8fc7\u5173");
			}
		}
		// The stage's cell id is stage + 1; the cleared stage with the highest cell id unlocks no
		// neighbours.
		int stageNumber = stage + 1;
		if (stageNumber < StageData2.stageOpen[chapter].length) {
			int cellRow = findRow(stageNumber);
			int cellCol = findCol(stageNumber);
			int linkCol = -1;
			int linkRow = -1;
			// unlock every stage this cell links to
			for (int j = 0; j < StageData2.linkDirs[chapter][cellRow][cellCol].length; ++j) {
				if (StageData2.linkDirs[chapter][cellRow][cellCol][j] != -1) {
					if (StageData2.linkDirs[chapter][cellRow][cellCol][j] == 0) {
						linkRow = cellRow - 1;
						linkCol = cellCol;
					}
					if (StageData2.linkDirs[chapter][cellRow][cellCol][j] == 1) {
						linkRow = cellRow + 1;
						linkCol = cellCol;
					}
					if (StageData2.linkDirs[chapter][cellRow][cellCol][j] == 2) {
						linkCol = cellCol - 1;
						linkRow = cellRow;
					}
					if (StageData2.linkDirs[chapter][cellRow][cellCol][j] == 3) {
						linkCol = cellCol + 1;
						linkRow = cellRow;
					}
					if (linkRow >= StageData2.cellExists[chapterIndex].length || linkCol >= StageData2.cellExists[chapterIndex][linkRow].length) {
						break;
					}
					// The neighbour's cell id is 1-based, so its open flag is at id - 1.
					int linked = stageIndex(linkRow, linkCol);
					StageData2.stageOpen[chapter][linked - 1] = true;
				}
			}
		}
		// Stars only go up: a tier of 3 over a stored 2 is kept, while a tier of 1 over a stored 2
		// leaves 2.
		int tier = rewardTier;
		if (tier >= StageData2.stageStars[chapter][stage]) {
			StageData2.stageStars[chapter][stage] = tier;
		}
		// Writes four stores and the role slots after every cleared stage.
		SaveData.saveToStore("RMS_YC_BATTLE", SaveData.defaultSlot);
		SaveData.saveToStore("RMS_YC_PEIYANG", SaveData.defaultSlot);
		SaveData.saveToStore("RMS_YC_PUB_HD2", SaveData.defaultSlot);
		SaveData.saveToStore("RMS_YC_SEN_HD2", SaveData.defaultSlot);
		SaveData.saveRollSlots();
	}

	/**
	 * Draws the four tabs with owned/cost counts, such as 120/150; a crafted item's detail card
	 * covers the screen while it is shown.
	 */
	private static void paintCraft(Graphics g) {
		paintTileSlots(g, 31);
		MapData.drawTileOverlay(g, 31, equipTab + 5);
		for (int i = 0; i < 4; ++i) {
			TextDrawer.drawTextOffset(g, new StringBuilder(String.valueOf(playerItems[i][1])).append("/").append(equipCost[i]).toString(), 31,
					i + 9, 14, 6, 16);
		}
		if (detailShowing && detailItem != null) {
			Collision.fillAlpha(g, 0, 720, -1275068416);
			paintTileSlots(g, 36);
			ScreenOverlay.drawUnitEffect(g, 36, 3, detailItem.getBaseValue(), detailItem);
			MapData.drawText(g, detailItem.getDetail(), 36, 5, 20, -1, -1);
			MapData.drawText(g, detailItem.getDetail(), 36, 4, 20, -1, -1);
		}
	}

	/**
	 * Returns the 1-based cell id at (row, col) of the current chapter; callers subtract 1 to
	 * index stageOpen, usedSlots and stageStars.
	 */
	private static int stageIndex(int row, int col) {
		return StageData2.cellStage[chapterIndex][row][col];
	}

	/**
	 * Prepares the result screen; it must run before paintLoading, which reads loadImage and
	 * bossRewards. It sets the bar target from battle time, the tier from the target, and rolls
	 * each tier's rewards.
	 */
	public static void startLoading() {
		rewardProgress = 0L;
		loadImage = Collision.loadImage("load");
		rewardTier = 0;
		bossRewards = new Equipment[3][];
		bossRewardCounts = new int[3][];
		bossRewards[0] = new Equipment[1];
		bossRewards[1] = new Equipment[2];
		bossRewards[2] = new Equipment[3];
		bossRewardCounts[0] = new int[1];
		bossRewardCounts[1] = new int[2];
		bossRewardCounts[2] = new int[3];
		// Target is battleTime / 20, capped at 300. A target of 200 or more gives tier 1, 101..200
		// tier 2 and 100 or less tier 3; for example battleTime 3000 gives 150, which is tier 2,
		// and 1500 gives 75, which is tier 3.
		rewardTarget = Game.battleTime / 20L;
		if (rewardTarget >= 300L) {
			rewardTarget = 300L;
		}
		if (rewardTarget >= 200L) {
			rewardTier = 1;
		}
		if (rewardTarget > 100L && rewardTarget <= 200L) {
			rewardTier = 2;
		}
		if (rewardTarget <= 100L) {
			rewardTier = 3;
		}
		// Entry 0 of each tier uses item 8 with a gold count that grows with the tier (10..50,
		// 80..110, 150..200); tiers 2 and 3 add 1..3 of a randomly picked item.
		bossRewards[0][0] = Equipment.createOfKind((short)0, 8);
		bossRewardCounts[0][0] = Collision.random(10, 50);
		bossRewards[1][0] = Equipment.createOfKind((short)0, 8);
		bossRewardCounts[1][0] = Collision.random(80, 110);
		bossRewards[2][0] = Equipment.createOfKind((short)0, 8);
		bossRewardCounts[2][0] = Collision.random(150, 200);
		int i = Collision.random(4, 5);
		bossRewards[1][1] = Equipment.createOfKind((short)0, i);
		bossRewardCounts[1][1] = Collision.random(1, 3);
		i = Collision.random(6, 7);
		bossRewards[2][1] = Equipment.createOfKind((short)0, i);
		bossRewardCounts[2][1] = Collision.random(1, 3);
		i = Collision.random(6, 7);
		bossRewards[2][2] = Equipment.createOfKind((short)0, i);
		bossRewardCounts[2][2] = Collision.random(1, 3);
	}

	/**
	 * Draws the shop: the cursor, the page text, up to 12 entries of the current page with badge,
	 * name and price, and the picked item's name and details.
	 */
	private static void paintShop(Graphics g) {
		paintTileSlots(g, 32);
		paintGoldValue(g, 32, 28);
		if (shopTab != -1) {
			if (shopCursor != -1) {
				MapData.drawTileOverlay(g, 32, shopCursor % 12 + 8);
			}
			int pages;
			// Rounds up: 12 ids give 1 page and 13 give 2.
			if (shopItemIds[shopTab].length % 12 == 0) {
				pages = shopItemIds[shopTab].length / 12;
			} else {
				pages = shopItemIds[shopTab].length / 12 + 1;
			}
			pageCount = pages;
			if (pages > 0) {
				TextDrawer.drawTextOffset(g, new StringBuilder(String.valueOf(pageIndex + 1)).append("/").append(pageCount).toString(), 32, 29, 20,
						0, 16);
			}
			for (int idx = pageIndex * 12; idx < shopItemIds[shopTab].length && idx < (pageIndex + 1) * 12; ++idx) {
				if (idx < shopItems.length) {
					Equipment item = shopItems[idx];
					if (item != null) {
						MapData.getTileRectOffset(32, idx % 12 + 34);
						ScreenOverlay.drawUnitBadge(g, 32, idx % 12 + 33, item);
						MapData.drawText(g, item.getName(), 32, idx % 12 + 45, 17, 62203, -1);
						if (idx >= itemCount) {
							TextDrawer.setLabel(new StringBuilder(String.valueOf(item.fields[2])).toString(), idx % 12 + 34);
						}
						// Kind 0 shows the full buy price in cells 57..68; other kinds show a
						// tenth in cells 42..53.
						if (shopKind == 0) {
							TextDrawer.drawText(g, new StringBuilder(String.valueOf(itemPrice(item))).toString(), 32, idx % 12 + 57, 16);
						} else {
							TextDrawer.drawText(g, new StringBuilder(String.valueOf(itemPrice(item) / 10)).toString(), 32, idx % 12 + 42,
									16);
						}
					}
					// The entry under the cursor becomes selectedShopItem, which a buy then uses.
					if (shopCursor == idx - pageIndex * 12) {
						selectedShopItem = shopItems[idx];
					}
				}
			}
			if (selectedShopItem != null) {
				MapData.drawText(g, selectedShopItem.getName(), 32, 30, 20, -1, -1);
				MapData.drawText(g, selectedShopItem.getDetail(), 32, 31, 20, -1, -1);
			}
		}
	}

	/**
	 * Pays the chosen tier's rewards after a tap and sets resultDone so the touch handler leaves
	 * the result screen. Player 0 gets the gold and items unless skipFirst is set; player 1 gets
	 * fresh copies of the items unless skipSecond is set.
	 */
	public static void finishLoading() {
		if (barDone) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			if (!RewardFlags.skipFirst) {
				Game.heroes[0].addGold(bossRewardCounts[rewardTier - 1][0]);
			}
			boolean skipSecond = RewardFlags.skipSecond;
			for (int k = 1; k < bossRewards[rewardTier - 1].length; ++k) {
				if (!RewardFlags.skipFirst) {
					Game.heroes[0].addItems(bossRewards[rewardTier - 1][k], bossRewardCounts[rewardTier - 1][k]);
				}
				if (!RewardFlags.skipSecond) {
					Game.heroes[1].addItems(Equipment.createOfKind(bossRewards[rewardTier - 1][k].fields[0], bossRewards[rewardTier - 1][k].fields[1]), bossRewardCounts[rewardTier - 1][k]);
				}
			}
			Game.currentPlayer = 0;
			Game.resultDone = true;
			Game.resultShowing = false;
			return;
		}
	}

	/**
	 * Tile 2 is OK: it closes the dialog and acts on dialogOption, where options 1..8 buy option -
	 * 1, 10..12 buy 9..11, and 9 deletes the picked role's save. Tile 3 cancels and clears the
	 * option.
	 */
	private static void handleDialogTouch(int x, int y) {
		int result = -1;
		if (ScreenOverlay.hitTestTile(28, 2, x, y)) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			dialogShowing = false;
			if (dialogOption == 1) {
				ShopManager.tryBuy(0);
				dialogOption = -1;
			} else if (dialogOption == 2) {
				ShopManager.tryBuy(1);
				dialogOption = -1;
			} else if (dialogOption == 3) {
				ShopManager.tryBuy(2);
				dialogOption = -1;
			} else if (dialogOption == 4) {
				ShopManager.tryBuy(3);
				dialogOption = -1;
			} else if (dialogOption == 5) {
				result = ShopManager.tryBuy(4);
				dialogOption = -1;
			} else if (dialogOption == 6) {
				result = ShopManager.tryBuy(5);
				dialogOption = -1;
			} else if (dialogOption == 7) {
				result = ShopManager.tryBuy(6);
				dialogOption = -1;
			} else if (dialogOption == 8) {
				result = ShopManager.tryBuy(7);
				dialogOption = -1;
			} else if (dialogOption == 10) {
				result = ShopManager.tryBuy(9);
				dialogOption = -1;
			} else if (dialogOption == 11) {
				result = ShopManager.tryBuy(10);
				dialogOption = -1;
			} else if (dialogOption == 12) {
				result = ShopManager.tryBuy(11);
				dialogOption = -1;
			} else if (dialogOption == 9) {
				// Deletes the picked role's record and clears its gold both before and after the
				// slots are refreshed, so the refresh sees zero and nothing reloaded keeps the old
				// amount.
				SaveData.clearRecord(SaveData.rollStores[selectedRoles[0]], SaveData.defaultSlot);
				Game.gold[selectedRoles[0]] = 0;
				MainMenu.refreshSlots();
				Game.gold[selectedRoles[0]] = 0;
				dialogOption = -1;
			}
			// A purchase that reports no funds opens menu 2 in its place; results are checked only
			// for options 5..8 and 10..12.
			if (result == ShopManager.RESULT_NO_FUNDS) {
				openMenu(2);
			}
		} else if (ScreenOverlay.hitTestTile(28, 3, x, y)) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			dialogShowing = false;
			dialogOption = -1;
		}
	}

	/**
	 * Purchase list: tiles 6..9 show the first row of progressSteps, and tiles 10..13 show
	 * gemCosts 0..3.
	 */
	private static void paintStats(Graphics g) {
		int idx = 4;
		paintTileSlots(g, 33);
		paintGoldValue(g, 33, 16);
		paintMoney(g, 33, 17);
		MapData.drawTileOverlay(g, 33, buffCursor + 6);
		for (int i = 0; i < 4; ++i) {
			TextDrawer.drawTextSized(g, new StringBuilder(String.valueOf(ShopManager.progressSteps[0][i])).toString(), 33, i + 6, 50, 100, 17, 20);
		}
		for (; idx < 8; ++idx) {
			TextDrawer.drawTextSized(g, new StringBuilder(String.valueOf(ShopManager.gemCosts[idx - 4])).toString(), 33, idx + 6, 50, 100, 17, 20);
		}
	}

	/**
	 * Key path of the result screen: with the bar full and key 16384 pressed on player 0, it pays
	 * both heroes the gold and items of the tier, then leaves through leaveResult with no current
	 * player.
	 */
	public static void tickLoading() {
		int k = 1;
		if (barDone && SkillBook.forPlayer(0).isPressed(16384)) {
			if (!RewardFlags.skipFirst) {
				Game.heroes[0].addGold(bossRewardCounts[rewardTier - 1][0]);
			}
			if (!RewardFlags.skipSecond) {
				Game.heroes[1].addGold(bossRewardCounts[rewardTier - 1][0]);
			}
			for (; k < bossRewards[rewardTier - 1].length; ++k) {
				if (!RewardFlags.skipFirst) {
					Game.heroes[0].addItems(bossRewards[rewardTier - 1][k], bossRewardCounts[rewardTier - 1][k]);
				}
				if (!RewardFlags.skipSecond) {
					Game.heroes[1].addItems(Equipment.createOfKind(bossRewards[rewardTier - 1][k].fields[0], bossRewards[rewardTier - 1][k].fields[1]), bossRewardCounts[rewardTier - 1][k]);
				}
			}
			Game.currentPlayer = -1;
			leaveResult();
			return;
		}
	}

	/**
	 * After the result's rewards: the main-line end of the last map with stages ends the story, and
	 * the ending shows (its OK completes the stage); any other stage completes now.
	 */
	private static void leaveResult() {
		SkillBook.clear();
		int next = pickedRow + 1;
		// pickedCol is a 0-based stage, so its cell is stage + 1; the ending shows only for a
		// main-line cell when no later chapter row exists.
		if (StageData2.mainLine[pickedRow][findRow(pickedCol + 1)][findCol(pickedCol + 1)] == 1 && (next == StageData2.mainLine.length || StageData2.mainLine[next] == null)) {
			enterScene(40);
			return;
		}
		completeStage(pickedRow, pickedCol);
		Game.setState((byte)24);
	}

	/**
	 * Tile 18 leaves for state 4; tiles 6..13 pick an entry and open its menu at once.
	 */
	private static void handleTouchStats(int x, int y) {
		if (dialogShowing) {
			handleDialogTouch(x, y);
		} else if (ScreenOverlay.hitTestTile(33, 18, x, y)) {
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			Game.setState((byte)4);
			SkillBook.clear();
		} else {
			for (int i = 0; i < 8; ++i) {
				if (ScreenOverlay.hitTestTile(33, i + 6, x, y)) {
					SoundManager.sfx.play(SoundIds.SOUND_ID_14);
					buffCursor = i;
					openMenu(buffCursor + 1);
				}
			}
		}
	}

	/**
	 * Draws the buff shop: gems, the picked slot with its name, a mark on each bought slot, prices
	 * for slots 0..3, and tile 8 once player 0 is done.
	 */
	private static void paintShopBuy(Graphics g) {
		paintTileSlots(g, 35);
		paintMoney(g, 35, 9);
		if (buffSlots[0] != -1) {
			MapData.drawTileOverlay(g, 35, buffSlots[0] + 4);
			MapData.drawText(g, buffNames[buffSlots[0]], 35, 10, 17, -1, 255);
		}
		for (int idx = 0; idx < 4; ++idx) {
			if (boughtFlags[0][idx]) {
				MapData.drawTileOverlay(g, 35, idx + 11);
			}
			TextDrawer.drawTextSized(g, new StringBuilder(String.valueOf(buffPrices[idx])).toString(), 35, idx % 4 + 15, 15, -9, 17, 20);
		}
		if (buffDone[0]) {
			MapData.drawTileOverlay(g, 35, 8);
		}
		boolean[] doneFlags = buffDone;
	}

	/**
	 * Refreshes the save slots and loads the role-select pictures; buffDone is also reset here.
	 */
	private static void loadMainMenuOnce() {
		MainMenu.refreshSlots();
		buffDone = new boolean[2];
		roleImages = new Image[4];
		roleNameImages = new Image[4];
		roleSxImages = new Image[4];
		ActivityKeyHandler = GameImage.load("MapSelect/background");
		blockImage = Collision.loadImage("roleSelect/block");
		LevelTable = Collision.loadImage("roleSelect/lock");
		for (int idx = 0; idx < 4; ++idx) {
			roleImages[idx] = Collision.loadImage("roleSelect/" + idx);
			roleNameImages[idx] = Collision.loadImage("roleSelect/name" + idx);
			roleSxImages[idx] = Collision.loadImage("roleSelect/sx" + idx);
		}
	}

	/**
	 * Drops the role-select pictures; the arrays stay allocated, and LevelTable stays loaded.
	 */
	private static void unloadMainMenuImages() {
		GameImage.release(ActivityKeyHandler);
		ActivityKeyHandler = null;
		blockImage = null;
		for (int idx = 0; idx < 4; ++idx) {
			roleImages[idx] = null;
			roleNameImages[idx] = null;
			roleSxImages[idx] = null;
		}
	}

	/**
	 * Loads the map background and three pictures per chapter; unloadMapImages expects these
	 * arrays to exist.
	 */
	private static void loadMapImages() {
		mapBackground = GameImage.load("MapSelect/background");
		mapPlaceholder = new Image[5];
		ServiceUiManager = new Image[5];
		mapImagesCurrent = new Image[5];
		for (int idx = 0; idx < 5; ++idx) {
			mapPlaceholder[idx] = Collision.loadImage("MapSelect/" + idx);
			ServiceUiManager[idx] = Collision.loadImage("MapSelect/" + idx + "s");
			mapImagesCurrent[idx] = Collision.loadImage("MapSelect/" + idx + "ss");
		}
		mapPassImage = Collision.loadImage("MapSelect/mappass");
	}

	private static void unloadMapImages() {
		GameImage.release(mapBackground);
		mapBackground = null;
		for (int idx = 0; idx < 5; ++idx) {
			mapPlaceholder[idx] = null;
			ServiceUiManager[idx] = null;
			mapImagesCurrent[idx] = null;
		}
		mapPassImage = null;
	}

	/**
	 * Resets the grid's pick and prompt, loads its pictures and the current chapter's heads, and
	 * closes every panel.
	 */
	private static void loadBattleImages() {
		TouchGameManager = false;
		lastCell = -1;
		selectedCell = -1;
		starImage = Collision.loadImage("BattleSelect/star");
		battleBackground = GameImage.load("MapSelect/background");
		lockImage = Collision.loadImage("BattleSelect/lock");
		lineImage = Collision.loadImage("BattleSelect/line");
		battlePassImage = Collision.loadImage("BattleSelect/battlepass");
		// the chapter's grid layout and its head pictures
		loadHeadImages(chapterIndex);
		// Transform 5 is TRANS_ROT90 in MIDP's Sprite constants, which turns the vertical line
		// sideways for left and right links.
		AppRoleManager = Image.createImage(lineImage, 0, 0, lineImage.getWidth(), lineImage.getHeight(), 5);
		showInventoryPanel = false;
		showSkillPanel = false;
		showGemPanel = false;
		showAttrPanel = false;
	}

	/**
	 * Needs loadBattleImages to have run first, since it walks headImages.
	 */
	private static void unloadBattleImages() {
		showInventoryPanel = false;
		showSkillPanel = false;
		showGemPanel = false;
		showAttrPanel = false;
		lockImage = null;
		lineImage = null;
		lineImage = null;
		starImage = null;
		GameImage.release(battleBackground);
		battleBackground = null;
		battlePassImage = null;
		for (int idx = 0; idx < headImages.length; ++idx) {
			for (int i = 0; i < headImages[idx].length; ++i) {
				headImages[idx][i] = null;
			}
		}
	}

	/**
	 * Equips the selected item only when it is equipment (kind 1) and not yet equipped, then acts
	 * on canEquip's result: 0 equips and rebuilds the list, 1 sets warning flags and opens menu 3,
	 * 2 sets classLocked, 4 shows a toast, and any other value sets itemsFull.
	 */
	private static void tryEquip() {
		if (selectedItem != null && selectedItem.getKind() == 1 && selectedItem.fields[6] == 0) {
			switch(Game.heroes[Game.currentPlayer].canEquip(selectedItem)) {
			case 0:
				{
					Hero hero = Game.heroes[Game.currentPlayer];
					Equipment equip = selectedItem;
					int cursor = itemCursor;
					hero.equip(equip);
					statusText = "\u88c5\u5907\u6210\u529f!";
					Game.showToast("\u88c5\u5907\u6210\u529f!");
					refreshInventory();
					selectedItem = null;
					break;
				}
			case 1:
				statusText = "\u6240\u9700\u7b49\u7ea7\u4e0d\u591f!";
				Game.showToast("\u6240\u9700\u7b49\u7ea7\u4e0d\u591f!");
				warnHint = true;
				requestedFlag = true;
				skipFlag = false;
				openMenu(3);
				break;
			case 2:
				classLocked = true;
				statusText = "\u5f53\u524d\u804c\u4e1a\u65e0\u6cd5\u88c5\u5907!";
				Game.showToast("\u5f53\u524d\u804c\u4e1a\u65e0\u6cd5\u88c5\u5907!");
				break;
			case 4:
				statusText = "\u8bd5\u73a9\u88c5\u5907\u65e0\u6cd5\u66ff\u6362!";
				Game.showToast("\u8bd5\u73a9\u88c5\u5907\u65e0\u6cd5\u66ff\u6362!");
				break;
			default:
				itemsFull = true;
				break;
			}
		}
	}

	// rebuilds the bag list: equipped items first by slot, then the rest grouped by slot
	private static void refreshInventory() {
		loadPlayerLists();
		short[] ids = new short[Game.heroes[Game.currentPlayer].equipment.size()];
		Enumeration equipKeys = Game.heroes[Game.currentPlayer].equipment.keys();
		int[] equipped = new int[4];
		boolean[] hasEquipped = new boolean[4];
		short[] equippedIds = new short[4];
		int equippedCount = 0;
		int unequippedCount = 0;
		// Splits the hero's items: equipped ones are placed by slot getStatValue (0..3), the rest
		// are collected in table order.
		while (equipKeys.hasMoreElements()) {
			String key = (String) equipKeys.nextElement();
			Equipment equip = (Equipment) Game.heroes[Game.currentPlayer].equipment.get(key);
			if (equip.fields[6] != 0) {
				equipped[equippedCount] = (short) Integer.parseInt(key);
				short slot = equip.getStatValue();
				hasEquipped[slot] = true;
				equippedIds[slot] = (short) Integer.parseInt(key);
				++equippedCount;
				continue;
			}
			ids[unequippedCount] = (short) Integer.parseInt(key);
			++unequippedCount;
		}
		int[] sortedIds = new int[equipped.length];
		int sortedIndex = 0;
		// Equipped ids are taken in slot order 0..3, so the bag always starts with the worn items
		// in that order.
		for (int idx = 0; idx < hasEquipped.length; ++idx) {
			if (hasEquipped[idx]) {
				sortedIds[sortedIndex] = equippedIds[idx];
				++sortedIndex;
			}
		}
		int[][] equipArray = (int[][]) Array.newInstance(int.class, new int[]{4, Game.heroes[Game.currentPlayer].equipment.size()});
		short[] counts = new short[4];
		int[] sorted = new int[Game.heroes[Game.currentPlayer].equipment.size() - equippedCount];
		// Unequipped items go into four buckets by slot; each bucket is sorted by sortIdsByValue
		// and the buckets are joined in slot order.
		for (int idx = 0; idx < sorted.length; ++idx) {
			Equipment equip = (Equipment) Game.heroes[Game.currentPlayer].equipment.get(new StringBuilder(String.valueOf(ids[idx])).toString());
			short slot = equip.getStatValue();
			equipArray[slot][counts[slot]++] = equip.getId();
		}
		int offset = 0;
		for (int idx = 0; idx < equipArray.length; ++idx) {
			equipArray[idx] = sortIdsByValue(equipArray[idx], counts[idx]);
			System.arraycopy(equipArray[idx], 0, sorted, offset, counts[idx]);
			offset += counts[idx];
		}
		// The list is the equipped count plus the unequipped count long, for example 2 worn and 5
		// others give 7 entries with the worn ones first.
		inventoryLists[0] = new int[unequippedCount + equippedCount];
		System.arraycopy(sortedIds, 0, inventoryLists[0], 0, equippedCount);
		System.arraycopy(sorted, 0, inventoryLists[0], equippedCount, unequippedCount);
	}

	/**
	 * Key input for the buff shop, for players 0 and 1 in turn; the first key found for a player
	 * ends the frame's handling. Key 32 marks that player done, and when every player below
	 * buffCount is done, play resumes in state 4.
	 */
	private static void handleBuffInput() {
		if (!dialogShowing) {
			for (int idx = 0; idx < 2; ++idx) {
				if (SkillBook.forPlayer(idx).isPressed(32)) {
					buffDone[idx] = true;
					boolean allDone = true;
					for (int other = 0; other < buffCount; ++other) {
						if (!buffDone[other]) {
							allDone = false;
						}
					}
					if (allDone) {
						Game.setState((byte)4);
					}
					return;
				}
				if (SkillBook.forPlayer(idx).isPressed(327680)) {
					// A slot that is already bought ignores confirm. When gems are short, the
					// buyer becomes currentPlayer and currentRole before billing menu 2 opens. With no
					// slot picked yet (-1) there is nothing to buy.
					if (buffSlots[idx] >= 0 && !boughtFlags[idx][buffSlots[idx]]) {
						if (Game.gems >= buffPrices[buffSlots[idx]]) {
							Game.gems -= buffPrices[buffSlots[idx]];
							boughtFlags[idx][buffSlots[idx]] = true;
							Game.applyBuff(idx, buffSlots[idx]);
							return;
						}
						Game.currentPlayer = idx;
						Game.currentRole = selectedRoles[Game.currentPlayer];
						openMenu(2);
					}
					return;
				}
				// Slots 0..3 use a row width of 3: down from slot 0 gives 3, while from slot 1 it
				// would give 4 and is refused; from -1, down gives 2.
				if (SkillBook.forPlayer(idx).isPressed(2)) {
					if (buffSlots[idx] + 3 < 4) {
						buffSlots[idx] += 3;
						buffDone[idx] = false;
					}
					return;
				}
				if (SkillBook.forPlayer(idx).isPressed(1)) {
					if (buffSlots[idx] - 3 >= 0) {
						buffSlots[idx] -= 3;
						buffDone[idx] = false;
					}
					return;
				}
				if (SkillBook.forPlayer(idx).isPressed(8)) {
					if (buffSlots[idx] + 1 < 4) {
						++buffSlots[idx];
						buffDone[idx] = false;
					}
					return;
				}
				if (SkillBook.forPlayer(idx).isPressed(4)) {
					if (buffSlots[idx] - 1 >= 0) {
						--buffSlots[idx];
						buffDone[idx] = false;
					}
					return;
				}
			}
			return;
		}
	}
}

package game.actor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Enumeration;

import app.sound.SoundManager;
import app.pay.ShopManager;
import javax.microedition.rms.RecordStore;

public final class SaveData {

	public static final String[] rollStores = { "RMS_YC_ROL0_DB", "RMS_YC_ROL1_DB", "RMS_YC_ROL2_DB", "RMS_YC_ROL3_DB" };
	public static String      activeStore               = "RMS_YC_ACTIVE_HD2";
	public static byte        defaultSlot               = 1;
	public static Hero[]            saveSlots                 = new Hero[4];
	static short savedStat4               = 0;
	static short savedStat2               = 0;
	public static String[]    extraStores               = null;
	public static int[]       publicCounters            = new int[1];
	public static boolean           loopIndex            = false;
	public static boolean           loaded                    = false;
	/** Play time per save slot (Hero adds each frame's time at slot - 1); slot is 1-based. */
	public static int[]             playTimes                 = new int[4];
	public static int               slot                      = 1;
	
	public static String storeName(final int v) {
		final int index = Game.roleIndex(v);
		return SaveData.rollStores[index];
	}
	
	public static void saveRollSlots() {
		saveToStore(storeName(0), defaultSlot);
		if(MenuScreen.x >= 2) {
			saveToStore(storeName(1), defaultSlot);
		}
	}

	
	public static void clearRecord(final String save_actor, final int orsn) {
		try {
			// the role whose store is cleared loses its hero (orsn is the record, always 1)
			for (int i = 0; i < SaveData.rollStores.length; i++) {
				if (SaveData.rollStores[i].equals(save_actor)) {
					SaveData.saveSlots[i] = null;
				}
			}
			if (save_actor == "RMS_YC_ROL_HD2" && save_actor == "RMS_YC_SEN_HD2") {
				RecordStore save = RecordStore.openRecordStore("RMS_YC_ROL_HD2", false);
				if (save != null) {
					save.setRecord(orsn, new byte['\u0001'], 0, 1);
				}
				save.closeRecordStore();
				save = RecordStore.openRecordStore("RMS_YC_SEN_HD2", false);
				if (save != null) {
					save.setRecord(orsn, new byte['\u0001'], 0, 1);
				}
				save.closeRecordStore();
			} else {
				final RecordStore save = RecordStore.openRecordStore(save_actor, false);
				try {
					if (save != null) {
						save.setRecord(orsn, new byte['\u0001'], 0, 1);
					}
				} finally {
					save.closeRecordStore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean writeRecord(String id, int orsn, byte[] data) {
		boolean bool = false;
		try {
			RecordStore save = RecordStore.openRecordStore(id, true);
			if (save != null) {
				try {
					while (save.getNumRecords() < orsn) {
						save.addRecord(new byte['\u0001'], 0, 1);
					}
					// orsn database record index
					save.setRecord(orsn, data, 0, data.length);
				} finally {
					save.closeRecordStore();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	private static boolean readStoreData(String save_actor, DataInputStream inputStream) throws IOException {
		final int start = 0;
		Game.roleIndex(0);
		Game.roleIndex(1);
		for (int i = 0; i < SaveData.rollStores.length; i++) {
			if (save_actor.equals(SaveData.rollStores[i])) {
				final int count = inputStream.readInt();
				final short[] roleData = new short[count];
				for (int k = 0; k < count; k++) {
					roleData[k] = inputStream.readShort();
				}
				Game.savedRoleData[i] = roleData;
				final int[] bonusDims = { 2, 3 };
				final short[][] bonusTable = (short[][]) Array.newInstance(Short.TYPE, bonusDims);
				for (int row = 0; row < bonusTable.length; ++row) {
					for (int col = 0; col < bonusTable[row].length; ++col) {
						bonusTable[row][col] = inputStream.readShort();
					}
				}
				final int[] costDims = { 2, 3 };
				final short[][] skillCost = (short[][]) Array.newInstance(Short.TYPE, costDims);
				for (int row = 0; row < skillCost.length; ++row) {
					for (int col = 0; col < skillCost[row].length; ++col) {
						skillCost[row][col] = inputStream.readShort();
					}
				}
				final short[] bagItems = new short[4];
				for (int k = 0; k < 4; ++k) {
					bagItems[k] = inputStream.readShort();
				}
				final int[] equipIds = new int[6];
				for (int k = 0; k < equipIds.length; ++k) {
					// each id is preceded by the array length
					inputStream.readInt();
					equipIds[k] = inputStream.readInt();
				}
				SaveData.saveSlots[i] = null;
				SaveData.saveSlots[i] = new Hero();
				SaveData.saveSlots[i].equipped = equipIds;
				SaveData.saveSlots[i].bonusTable = bonusTable;
				SaveData.saveSlots[i].skillCost = skillCost;
				SaveData.saveSlots[i].bagItems = bagItems;
				SaveData.saveSlots[i].chargeTime = inputStream.readInt();
				SaveData.saveSlots[i].chargeMax = inputStream.readInt();
				SaveData.saveSlots[i].totalTicks = inputStream.readInt();
				int size = inputStream.readInt();
				if (SaveData.saveSlots[i].pos == null) {
					SaveData.saveSlots[i].pos = new int[size];
				}
				for (int k = 0; k < size; ++k) {
					SaveData.saveSlots[i].pos[k] = inputStream.readInt();
				}
				size = inputStream.readInt();
				for (int k = 0; k < size; ++k) {
					final Equipment equipment = new Equipment();
					equipment.fields = Collision.readArray(inputStream);
					equipment.baseStats = Collision.readArray(inputStream);
					equipment.bonusStats = Collision.readArray(inputStream);
					equipment.extraStats = Collision.readArray(inputStream);
					equipment.resistStats = Collision.readArray(inputStream);
					equipment.type = inputStream.readInt();
					equipment.uid = inputStream.readInt();
					SaveData.saveSlots[i].equipment.put(new StringBuilder(String.valueOf(equipment.getId())).toString(), equipment);
				}
				size = inputStream.readInt();
				for (int k = 0; k < size; ++k) {
					final Equipment equipment = new Equipment();
					equipment.fields = Collision.readArray(inputStream);
					equipment.type = inputStream.readInt();
					equipment.uid = inputStream.readInt();
					SaveData.saveSlots[i].items.put(new StringBuilder(String.valueOf(equipment.getId())).toString(), equipment);
				}
				size = inputStream.readInt();
				final short[] skillIds = new short[size];
				final SkillSlot[] skillSlots = new SkillSlot[size];
				for (int k = 0; k < size; ++k) {
					skillIds[k] = inputStream.readShort();
					final SkillSlot slot = new SkillSlot(k);
					slot.setSkillId(inputStream.readShort());
					slot.setLevel(inputStream.readShort());
					slot.setLearned(inputStream.readBoolean());
					slot.setPoints(inputStream.readShort());
					slot.setMaxLevel(inputStream.readShort());
					slot.setCost(inputStream.readShort());
					skillSlots[k] = slot;
				}
				SaveData.saveSlots[i].skills = skillSlots;
				SaveData.saveSlots[i].skillIds = skillIds;
				size = inputStream.readInt();
				SaveData.saveSlots[i].extraPoints = new short[size];
				for (int k = 0; k < size; ++k) {
					SaveData.saveSlots[i].extraPoints[k] = inputStream.readShort();
				}
				size = inputStream.readInt();
				SaveData.saveSlots[i].totals = new int[size];
				for (int k = 0; k < size; ++k) {
					SaveData.saveSlots[i].totals[k] = inputStream.readInt();
				}
				size = inputStream.readInt();
				SaveData.saveSlots[i].slotValues = new short[size];
				for (int k = 0; k < size; ++k) {
					SaveData.saveSlots[i].slotValues[k] = inputStream.readShort();
				}
				for (int k = 0; k < AuraConfig.auraActive.length; ++k) {
					AuraConfig.auraActive[k] = inputStream.readBoolean();
					AuraConfig.auraLevel[k] = inputStream.readInt();
				}
				SaveData.saveSlots[i].zone = inputStream.readInt();
				size = inputStream.readInt();
				for (int k = 0; k < size; ++k) {
					final int key = inputStream.readInt();
					final Monster3 monster = new Monster3();
					monster.frame = key;
					monster.props = Collision.readArray(inputStream);
					monster.values = Collision.readArray(inputStream);
					final int flagCount = inputStream.readInt();
					for (int m = 0; m < flagCount; ++m) {
						monster.unlocked[m] = inputStream.readBoolean();
					}
					SaveData.saveSlots[i].extras.put(new StringBuilder(String.valueOf(key)).toString(), monster);
				}
				final int petKey = inputStream.readInt();
				SaveData.saveSlots[i].pet = (Monster3) SaveData.saveSlots[i].extras.get(String.valueOf(petKey));
				for (int k = 0; k < SaveData.saveSlots[i].slotItems.length; ++k) {
					SaveData.saveSlots[i].slotItems[k] = Collision.readArray(inputStream);
				}
				Game.globalFlag = inputStream.readBoolean();
				Game.gold[i] = inputStream.readInt();
				Game.sharedCounter = inputStream.readInt();
				SaveData.saveSlots[i].maxMoney = Game.gold[i];
				for (int k = 0; k < StageData2.unlockFlags.length; ++k) {
					StageData2.unlockFlags[k] = inputStream.readBoolean();
				}
				SaveData.savedStat2 = inputStream.readShort();
				SaveData.savedStat4 = inputStream.readShort();
				Game.restoredStat2 = SaveData.savedStat2;
				Game.restoredStat4 = SaveData.savedStat4;
			}
		}
		if (save_actor.equals("RMS_YC_ROL_HD2")) {
			Equipment.idCounter = inputStream.readInt();
			Equipment.idCounter = inputStream.readInt();
		} else {
			if (save_actor.equals("RMS_YC_SEN_HD2")) {
				Game.sceneState = inputStream.readByte();
				Game.currentTaskId = inputStream.readInt();
				if (Game.currentTaskId > 0) {
					Task.selectedId = Game.currentTaskId;
					Game.menuState = 2;
					Game.menuSubState = 194;
				}
				final int counterCount = inputStream.readInt();
				for (int k = 0; k < counterCount; ++k) {
					Game.itemCounts[k] = inputStream.readShort();
				}
				final int taskCount = inputStream.readInt();
				for (int k = start; k < taskCount; ++k) {
					if (Task.tasks[k] != null) {
						Task.tasks[k].taskId = inputStream.readShort();
					}
				}
			} else if (save_actor.equals("RMS_YC_PUB_HD2")) {
				Game.pubCounter = inputStream.readInt();
				Game.itemCounts[52] = inputStream.readShort();
				for (int k = 0; k < Game.pubFlags.length; ++k) {
					Game.pubFlags[k] = inputStream.readBoolean();
				}
				for (int k = 0; k < SaveData.publicCounters.length; ++k) {
					SaveData.publicCounters[k] = inputStream.readInt();
				}
				final int pendingCount = inputStream.readInt();
				if (pendingCount > 0) {
					for (int k = 0; k < pendingCount; ++k) {
						final Equipment equipment = new Equipment();
						equipment.fields = Collision.readArray(inputStream);
						MainMenu.pendingTable.put(new StringBuilder(String.valueOf(equipment.getLevel())).toString(), equipment);
					}
				}
				final int cacheCount = inputStream.readInt();
				if (cacheCount > 0) {
					for (int k = start; k < cacheCount; ++k) {
						final Equipment equipment = new Equipment();
						equipment.fields = Collision.readArray(inputStream);
						equipment.baseStats = Collision.readArray(inputStream);
						equipment.bonusStats = Collision.readArray(inputStream);
						equipment.extraStats = Collision.readArray(inputStream);
						equipment.resistStats = Collision.readArray(inputStream);
						MainMenu.cacheTable.put(new StringBuilder(String.valueOf(equipment.getLevel())).toString(), equipment);
					}
				}
			} else if (!save_actor.equals(SaveData.activeStore)) {
				if (save_actor.equals("RMS_YC_PEIYANG")) {
					for (int k = start; k < StageData2.menuFlags.length; ++k) {
						StageData2.menuFlags[k] = inputStream.readBoolean();
						StageData2.menuVisited[k] = inputStream.readBoolean();
					}
				} else if (save_actor.equals("RMS_YC_BATTLE")) {
					for (int row = 0; row < StageData2.usedSlots.length; ++row) {
						if (StageData2.usedSlots[row] != null) {
							for (int col = 0; col < StageData2.usedSlots[row].length; ++col) {
								StageData2.usedSlots[row][col] = inputStream.readBoolean();
								StageData2.visitedFlags[row][col] = inputStream.readBoolean();
								StageData2.stageIndexes[row][col] = inputStream.readInt();
							}
						}
					}
					for (int k = start; k < StageData2.enabledSlots.length; ++k) {
						StageData2.enabledSlots[k] = inputStream.readBoolean();
						StageData2.selectedSlots[k] = inputStream.readBoolean();
					}
				} else if (save_actor.equals("RMS_YC_SMS")) {
					Game.smsEnabled = inputStream.readBoolean();
					Hero.isBoss = inputStream.readBoolean();
					ShopManager.progress = inputStream.readInt();
					Game.sharedCounter = inputStream.readInt();
					for (int row = 0; row < ShopManager.purchased.length; ++row) {
						for (int col = 0; col < ShopManager.purchased[row].length; ++col) {
							ShopManager.purchased[row][col] = inputStream.readBoolean();
						}
					}
					for (int k = 0; k < StageData2.activeFlags.length; ++k) {
						StageData2.activeFlags[k] = inputStream.readBoolean();
					}
					for (int k = 0; k < StageData2.slotValues.length; ++k) {
						StageData2.slotValues[k] = inputStream.readInt();
					}
					for (int k = start; k < StageData2.slotCounts.length; ++k) {
						StageData2.slotCounts[k] = inputStream.readInt();
					}
				} else if (save_actor.equals("RMS_YC_SOUND")) {
					SoundManager.enabled = inputStream.readBoolean();
					SoundManager.enabled = inputStream.readBoolean();
					SoundManager.enabled = inputStream.readBoolean();
				} else if (save_actor.equals("RMS_YC_HEROSMS")) {
					Game.heroSmsFirst = inputStream.readShort();
					Game.heroSmsSecond = inputStream.readShort();
				} else {
					save_actor.equals("RMS_YC_CFG_HD2");
				}
			}
		}
		return true;
	}
	
	private static byte[] serializeSlot(String save_actor, final int orsn, final ByteArrayOutputStream byteArrayOutputStream, final DataOutputStream out) throws IOException {
		int start = 0;
		final int firstIndex = Game.roleIndex(0);
		final int secondIndex = Game.roleIndex(1);
		for (int i = 0; i < SaveData.rollStores.length; ++i) {
			if (save_actor.equals(SaveData.rollStores[i])) {
				Hero hero;
				if (i == firstIndex) {
					hero = Game.heroes[0];
				} else if (i == secondIndex) {
					hero = Game.heroes[1];
				} else {
					hero = SaveData.saveSlots[i];
				}
				if (hero.roleData == null) {
					out.writeInt(0);
				} else {
					out.writeInt(hero.roleData.length);
					for (int k = 0; k < hero.roleData.length; ++k) {
						out.writeShort((int)hero.roleData[k]);
					}
				}
				final short[][] bonusTable = hero.bonusTable;
				for (int row = 0; row < bonusTable.length; ++row) {
					for (int col = 0; col < bonusTable[row].length; ++col) {
						out.writeShort((int)bonusTable[row][col]);
					}
				}
				final short[][] skillCost = hero.skillCost;
				for (int row = 0; row < skillCost.length; ++row) {
					for (int col = 0; col < skillCost[row].length; ++col) {
						out.writeShort((int)skillCost[row][col]);
					}
				}
				for (int k = 0; k < hero.bagItems.length; ++k) {
					out.writeShort((int)hero.bagItems[k]);
				}
				final int[] equipIds = hero.equipped;
				for (int k = 0; k < equipIds.length; ++k) {
					out.writeInt(equipIds.length);
					out.writeInt(equipIds[k]);
				}
				out.writeInt(hero.chargeTime);
				out.writeInt(hero.chargeMax);
				out.writeInt(hero.totalTicks);

				out.writeInt(hero.pos.length);
				for (int k = 0; k < hero.pos.length; ++k) {
					out.writeInt(hero.pos[k]);
				}
				final Enumeration equipKeys = hero.equipment.keys();
				out.writeInt(hero.equipment.size());
				while (equipKeys.hasMoreElements()) {
					final Equipment equipment = (Equipment) hero.equipment.get(equipKeys.nextElement());
					Collision.writeArray(equipment.fields, out);
					Collision.writeArray(equipment.baseStats, out);
					if (equipment.bonusStats != null) {
						Collision.writeArray(equipment.bonusStats, out);
					} else {
						out.writeShort(0);
					}
					if (equipment.extraStats != null) {
						Collision.writeArray(equipment.extraStats, out);
					} else {
						out.writeShort(0);
					}
					if (equipment.resistStats != null) {
						Collision.writeArray(equipment.resistStats, out);
					} else {
						out.writeShort(0);
					}
					out.writeInt(equipment.type);
					out.writeInt(equipment.uid);
				}
				final Enumeration bagKeys = hero.items.keys();
				out.writeInt(hero.items.size());
				while (bagKeys.hasMoreElements()) {
					final Equipment equipment = (Equipment) hero.items.get(bagKeys.nextElement());
					Collision.writeArray(equipment.fields, out);
					out.writeInt(equipment.type);
					out.writeInt(equipment.uid);
				}
				out.writeInt(hero.skills.length);
				for (int k = 0; k < hero.skills.length; ++k) {
					out.writeShort((int)hero.skillIds[k]);
					final SkillSlot slot = hero.skills[k];
					out.writeShort(slot.getSkillId());
					out.writeShort(slot.getLevel());
					out.writeBoolean(slot.isActive());
					out.writeShort(slot.getPoints());
					out.writeShort(slot.getMaxLevel());
					out.writeShort(slot.getCost());
				}
				out.writeInt(hero.extraPoints.length);
				for (int k = 0; k < hero.extraPoints.length; ++k) {
					out.writeShort((int)hero.extraPoints[k]);
				}
				out.writeInt(hero.totals.length);
				for (int k = 0; k < hero.totals.length; ++k) {
					out.writeInt(hero.totals[k]);
				}
				out.writeInt(hero.slotValues.length);
				for (int k = 0; k < hero.slotValues.length; ++k) {
					out.writeShort((int)hero.slotValues[k]);
				}
				for (int k = 0; k < AuraConfig.auraActive.length; ++k) {
					out.writeBoolean(AuraConfig.auraActive[k]);
					out.writeInt(AuraConfig.auraLevel[k]);
				}
				final Enumeration storeKeys = hero.extras.keys();
				out.writeInt(hero.zone);
				out.writeInt(hero.extras.size());
				while (storeKeys.hasMoreElements()) {
					final String key = (String) storeKeys.nextElement();
					final Monster3 monster = (Monster3) hero.extras.get(key);
					out.writeInt(Integer.parseInt(key));
					Collision.writeArray(monster.props, out);
					Collision.writeArray(monster.values, out);
					out.writeInt(monster.unlocked.length);
					for (int m = 0; m < monster.unlocked.length; ++m) {
						out.writeBoolean(monster.unlocked[m]);
					}
				}
				if (hero.pet != null) {
					out.writeInt(hero.pet.frame);
				} else {
					out.writeInt(0);
				}
				for (int k = 0; k < hero.slotItems.length; ++k) {
					Collision.writeArray(hero.slotItems[k], out);
				}
				out.writeBoolean(Game.globalFlag);
				out.writeInt(hero.maxMoney = Game.gold[i]);
				out.writeInt(Game.sharedCounter);
				for (int k = start; k < StageData2.unlockFlags.length; ++k) {
					out.writeBoolean(StageData2.unlockFlags[k]);
				}

				out.writeShort((int)hero.pos[2]);
				out.writeShort((int)hero.pos[4]);

				return byteArrayOutputStream.toByteArray();
			}
		}

		byte[] data = null;
		if (save_actor.equals("RMS_YC_ROL_HD2")) {
			out.writeInt(Equipment.idCounter);
			out.writeInt(Equipment.idCounter);
			data = byteArrayOutputStream.toByteArray();
		} else if (save_actor.equals("RMS_YC_SEN_HD2")) {
			out.writeByte((int)Game.sceneState);
			out.writeInt(Game.currentTaskId);
			out.writeInt(200);
			for (int k = 0; k < 200; ++k) {
				out.writeShort((int)Game.itemCounts[k]);
			}
			out.writeInt(Task.tasks.length);
			for (int k = 0; k < Task.tasks.length; ++k) {
				if (Task.tasks[k] != null) {
					out.writeShort((int)Task.tasks[k].taskId);
				}
			}
			SaveData.saveSlots[orsn - 1] = Game.heroes[0];
			data = byteArrayOutputStream.toByteArray();
		} else if (save_actor.equals("RMS_YC_PUB_HD2")) {
			out.writeInt(Game.pubCounter);
			out.writeShort((int)Game.itemCounts[52]);
			for (int k = 0; k < Game.pubFlags.length; ++k) {
				out.writeBoolean(Game.pubFlags[k]);
			}
			for (int k = 0; k < SaveData.publicCounters.length; ++k) {
				out.writeInt(SaveData.publicCounters[k]);
			}
			final Enumeration pendingKeys = MainMenu.pendingTable.keys();
			out.writeInt(MainMenu.pendingTable.size());
			while (pendingKeys.hasMoreElements()) {
				final Equipment equipment = (Equipment) MainMenu.pendingTable.get(pendingKeys.nextElement());
				Collision.writeArray(equipment.fields, out);
			}
			final Enumeration cacheKeys = MainMenu.cacheTable.keys();
			out.writeInt(MainMenu.cacheTable.size());
			while (cacheKeys.hasMoreElements()) {
				final Equipment equipment = (Equipment) MainMenu.cacheTable.get(cacheKeys.nextElement());
				Collision.writeArray(equipment.fields, out);
				Collision.writeArray(equipment.baseStats, out);
				if (equipment.bonusStats != null) {
					Collision.writeArray(equipment.bonusStats, out);
				} else {
					out.writeShort(0);
				}
				if (equipment.extraStats != null) {
					Collision.writeArray(equipment.extraStats, out);
				} else {
					out.writeShort(0);
				}
				if (equipment.resistStats != null) {
					Collision.writeArray(equipment.resistStats, out);
				} else {
					out.writeShort(0);
				}
			}
			data = byteArrayOutputStream.toByteArray();
		} else {
			if (save_actor.equals("RMS_YC_CFG_HD2")) {
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals("RMS_YC_PEIYANG")) {
				for (int k = 0; k < StageData2.menuFlags.length; ++k) {
					out.writeBoolean(StageData2.menuFlags[k]);
					out.writeBoolean(StageData2.menuVisited[k]);
				}
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals("RMS_YC_BATTLE")) {
				for (int row = 0; row < StageData2.usedSlots.length; ++row) {
					if (StageData2.usedSlots[row] != null) {
						for (int col = 0; col < StageData2.usedSlots[row].length; ++col) {
							out.writeBoolean(StageData2.usedSlots[row][col]);
							out.writeBoolean(StageData2.visitedFlags[row][col]);
							out.writeInt(StageData2.stageIndexes[row][col]);
						}
					}
				}
				for (int k = 0; k < StageData2.enabledSlots.length; ++k) {
					out.writeBoolean(StageData2.enabledSlots[k]);
					out.writeBoolean(StageData2.selectedSlots[k]);
				}
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals("RMS_YC_SMS")) {
				out.writeBoolean(Game.smsEnabled);
				out.writeBoolean(Hero.isBoss);
				out.writeInt(ShopManager.progress);
				out.writeInt(Game.sharedCounter);
				for (int row = 0; row < ShopManager.purchased.length; ++row) {
					for (int col = 0; col < ShopManager.purchased[row].length; ++col) {
						out.writeBoolean(ShopManager.purchased[row][col]);
					}
				}
				for (int k = 0; k < StageData2.activeFlags.length; ++k) {
					out.writeBoolean(StageData2.activeFlags[k]);
				}
				for (int k = 0; k < StageData2.slotValues.length; ++k) {
					out.writeInt(StageData2.slotValues[k]);
				}
				for (int k = 0; k < StageData2.slotCounts.length; ++k) {
					out.writeInt(StageData2.slotCounts[k]);
				}
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals("RMS_YC_HEROSMS")) {
				out.writeShort((int)Game.heroes[0].extraPoints[8]);
				out.writeShort((int)Game.heroes[0].extraPoints[9]);
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals("RMS_YC_SOUND")) {
				out.writeBoolean(SoundManager.enabled);
				out.writeBoolean(SoundManager.enabled);
				out.writeBoolean(SoundManager.enabled);
				data = byteArrayOutputStream.toByteArray();
				return data;
			}
			if (save_actor.equals(SaveData.activeStore)) {
				return data;
			}
		}
		return data;
	}

	
	public static void saveActiveSlot() {
		saveToStore(storeName(Game.currentPlayer), SaveData.defaultSlot);
	}
	
	public static boolean saveToStore(final String s, final int i) {
		boolean bl = false;
		try {
			final ByteArrayOutputStream b = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(b);
			// write into buf
			final byte[] buf = serializeSlot(s, i, b, out);
			// write down into database
			final boolean written = writeRecord(s, i, buf);
			b.close();
			bl = written;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bl;
	}

	public static boolean loadFromStore(String save_actor, int orsn) {
		boolean success = true;
		
		try {
			byte[] cache = readRecord(save_actor, orsn);
        	
			if (cache != null && cache.length > 1) {
				DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(cache));
				readStoreData(save_actor, inputStream);
				inputStream.close();
			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}

	private static byte[] readRecord(String id, int orsn) {
		byte[] record = null;
		
		try {
			RecordStore save = RecordStore.openRecordStore(id, true);
        	
			try {
				if (save != null && save.getNumRecords() >= orsn) {
					record = save.getRecord(orsn);
				}
			} finally {
				if (save != null) {
					save.closeRecordStore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return record;
	}
	
}

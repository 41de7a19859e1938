package game.actor;

import static org.junit.Assert.assertEquals;

import app.sound.SoundManager;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.midp.MidpDevice;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    /** the next test's launcher must start as the first one */
    @After
    public void forgetTheActivity() {
        YiCaiGameActivity.hostActivity = null;
    }

    private static final int STONE = 3;
    private Hero hero;

    @Before
    public void tables() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        YiCaiGameActivity.hostActivity = activity;
        MidpDevice.init(activity);
        SoundManager.loadSounds();
        ItemTable.itemStats = new short[9][12];
        ItemTable.itemProps = new short[9][7];
        ItemTable.itemTexts = new String[9][];
        for (int i = 0; i < 9; i++) {
            ItemTable.itemTexts[i] = new String[] { "item" + i, "", "" };
        }
        // 40 pieces (the starting ones are 28, 33 and 38), slot id % 4, level 1, price value 100
        ItemTable.equipStats = new short[40][12];
        ItemTable.equipProps = new short[40][];
        ItemTable.equipTexts = new String[40][];
        for (int i = 0; i < 40; i++) {
            ItemTable.equipStats[i][0] = 100;
            ItemTable.equipProps[i] = new short[] { 0, 100, 1, (short) (i % 4), -1, 0, 8 };
            ItemTable.equipTexts[i] = new String[] { "piece" + i, "", "", "" };
        }
        ItemTable.skill = new short[][] { { 0, 0, 0, 0, 0, 0 } };
        ItemTable.statTable = new short[1][12][4];
        ItemTable.levelData = new short[8][12];
        ItemTable.statData = new short[8][12];
        ItemTable.maxLevels = new short[] { 5 };
        Game.currentPlayer = 0;
        Game.currentRole = 0;
        Game.gold = new int[4];
        hero = new Hero(0);
        hero.attrs = new short[40];
        Game.heroes[0] = hero;
        hero.init();
    }

    private void own(int stones, int gold) {
        hero.items.clear();
        hero.addItems(Equipment.createOfKind((short) 0, STONE), stones);
        Assets.loadPlayerLists();
        Game.gold[0] = gold;
    }

    @Test
    public void upgradeNeedsStonesThenGoldAndStopsAtTheTop() {
        Equipment sword = Equipment.createOfKind((short) 1, 0);
        int price = sword.getCost();
        own(price - 1, price);
        assertEquals(4, sword.upgrade());
        own(price, price - 1);
        assertEquals(2, sword.upgrade());
        assertEquals(0, sword.getEnhanceLevel());
        own(price, price + 7);
        assertEquals(0, sword.upgrade());
        assertEquals(1, sword.getEnhanceLevel());
        assertEquals(7, Game.gold[0]);
        assertEquals(0, Assets.playerStats[1]);
        assertEquals(100 * Equipment.levelScale[1] / 100, sword.bonusStats[0]);
        sword.fields[14] = 8;
        own(10000, 10000);
        assertEquals(1, sword.upgrade());
    }

    @Test
    public void aPieceNeedsItsClassAndLevelAndIsWornOnlyOnce() {
        Equipment sword = Equipment.createOfKind((short) 1, 0);
        hero.addEquipment(sword, false, null);
        hero.pos[20] = 0;
        ItemTable.classSkills = new short[][] { { 5 } };
        assertEquals(2, hero.canEquip(sword));
        ItemTable.classSkills = new short[][] { { 5, 0 } };
        hero.pos[0] = 0;
        assertEquals(1, hero.canEquip(sword));
        hero.pos[0] = 1;
        assertEquals(0, hero.canEquip(sword));
        hero.equip(sword);
        assertEquals(1, sword.fields[6]);
        assertEquals(3, hero.canEquip(sword));
    }

    @Test
    public void eachOfTwoHeroesGetsItsOwnShareOfTheResultItems() {
        Hero second = new Hero(1);
        second.attrs = new short[40];
        Game.heroes[1] = second;
        second.init();
        hero.items.clear();
        second.items.clear();
        Game.battleTime = 0;
        Assets.startLoading();
        RewardFlags.skipFirst = RewardFlags.skipSecond = false;
        Assets.barDone = true;
        Assets.finishLoading();
        int share = Assets.bossRewardCounts[2][1] + Assets.bossRewardCounts[2][2];
        assertEquals(share, count(hero));
        assertEquals(share, count(second));
    }

    private static int count(Hero owner) {
        int n = 0;
        for (Object item : owner.items.values()) {
            n += ((Equipment) item).fields[2];
        }
        return n;
    }

    @Test
    public void sellingPaysATenthOfThePriceButNotForAWornPiece() {
        Equipment sword = Equipment.createOfKind((short) 1, 0);
        hero.addEquipment(sword, false, null);
        Assets.activeScene = 27;
        Assets.selectedItem = sword;
        sword.fields[6] = 1;
        SkillBook.forPlayer(0).press(327680);
        Assets.updateScene();
        assertEquals(0, Game.gold[Assets.selectedRoles[0]]);
        assertEquals(sword, hero.equipment.get(String.valueOf(sword.getId())));
        sword.fields[6] = 0;
        Assets.updateScene();
        assertEquals(100 / 10, Game.gold[Assets.selectedRoles[0]]);
        assertEquals(null, hero.equipment.get(String.valueOf(sword.getId())));
    }
}

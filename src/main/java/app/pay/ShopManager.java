/*
 * Runs the in-game shop. tryBuy starts a purchase, paying gem items on the spot and sending the
 * rest to PayHelper.pay2. handlePayResult grants the goods when it finds PayHelper.payStatus at
 * 100, using the purchaseType and pendingIndex recorded for that purchase. Parallel tables indexed
 * by [type][index] hold codes, texts, one-time flags and progress steps: type 0 is the twelve shop
 * items and type 1 the five gift packs. The grant helpers spawn a copy of a template actor, attach
 * the item to the current hero and then save the stores.
 */
package app.pay;

import game.actor.SkillBook;
import game.actor.SaveData;
import game.actor.Assets;
import game.actor.Projectile;
import game.actor.Actor;
import game.actor.Game;
import game.actor.Equipment;
import game.actor.ItemTable;
import game.actor.FloatText;
import game.actor.SeekerUnit;
import app.sound.SoundManager;

import com.brisato.mrwj.m4399.GameActivity;

public final class ShopManager {
    /**
     * Table row of the pending purchase: 0 for a shop item, 1 for a gift pack, -1 before any
     * purchase.
     */
    public static int purchaseType = -1;
    public static int pendingIndex = -1;
    /**
     * Billing codes passed to PayHelper.pay2. Entries 4 to 7 are empty because tryBuy pays those
     * items with gems, so they never reach an SDK.
     */
    public static final String[][] itemCodes = new String[][]{{"001", "002", "003", "004", "", "", "", "", "005",
            "006", "007", "008"}, new String[0]};
    public static final String[][] dialogMessages = new String[][]
            {{"金币不足？立即获得5000金币。仅需2元", "钻石不足？立即获得20钻石。仅需2元", "购买快速升级即可立即连升5级！仅需2元",
                    "强化石不够？立刻获得1000颗强化石。仅需2元", "数量不足？立刻消耗2颗钻石换取200个绿色碎片。", "数量不足？立刻消耗2颗钻石换取300个蓝色碎片。",
                    "数量不足？立刻消耗2颗钻石换取400个紫色碎片。", "数量不足？立刻消耗2颗钻石换取500个金色碎片。", "您已死亡，是否立即原地复活？仅需2元",
                    "是否购买角色刃舞者？仅需4元", "是否购买角色鬼舞者？仅需4元", "是否购买角色圣职者？仅需4元"},
                    {"激活正版即领取  ", "消费满6元即可领取 ", "消费满10元即可领取 ", "消费满14元即可领取 ", "消费满20元即可领取 "}};
    public static final String[][] itemNames = new String[][]{{"金币礼包", "钻石礼包", "快速升级", "强化石", "绿色碎片", "蓝色碎片",
            "红色碎片", "金色碎片", "死亡复活", "购买角色刃舞者", "购买角色鬼舞者", "购买角色圣职者"}, {"正版礼包", "黄金礼包", "白金礼包", "钻石礼包", "王者礼包"}};
    public static final String[][] itemResultMessages = new String[][]{{"购买金币礼包成功", "购买钻石礼包成功", "快速快速升级成功",
            "购买强化石成功", "绿色碎片", "蓝色碎片", "红色碎片", "金色碎片", "主角已复活", "购买角色刃舞者成功", "购买角色鬼舞者成功", "购买角色圣职者成功"},
            {"正版礼包领取成功", "黄金礼包领取成功", "白金礼包领取成功", "钻石礼包领取成功", "王者礼包领取成功"}};
    public static int RESULT_PENDING = 1;
    public static int RESULT_DONE = 2;
    public static int RESULT_FAILED = 3;
    public static int RESULT_NO_FUNDS = 4;
    /**
     * Gem cost and amount granted for shop items 4 to 7, both indexed by index - 4. For example,
     * item 6 costs gemCosts[2] = 2 gems and grants prices[2] = 400.
     */
    public static final int[] gemCosts = new int[]{2, 2, 2, 2};
    public static final int[] prices = new int[]{200, 300, 400, 500};
    public static int[] costs = new int[]{4, 6, 10, 14, 20};
    /**
     * A false entry marks a one-time purchase: after a grant, handlePayResult sets the matching
     * purchased flag only where this is false. That covers items 9 to 11 and every gift pack.
     */
    public static final boolean[][] bought = new boolean[][]{{true, true, true, true, true, true, true, true, true,
            false, false, false}, new boolean[5]};
    public static boolean[][] purchased = new boolean[][]{new boolean[12], new boolean[5]};
    /**
     * Raised by progressSteps on each grant: 2 per shop item, 0 per gift pack.
     */
    public static int progress = 0;
    // each reward: {kind, item id, amount}; kind 0 = stack item, kind 1 = equipment
    public static short[][][] rewardTable = new short[][][]{
            {{0, 23, 500}, {0, 0, 5}, {0, 3, 5}},
            {{0, 23, 1000}, {1, 3, 1}, {0, 0, 10}, {0, 3, 10}},
            {{0, 23, 1500}, {1, 12, 1}, {0, 1, 10}, {0, 4, 10}},
            {{0, 23, 2000}, {1, 32, 1}, {0, 2, 10}, {0, 5, 10}},
            {{0, 23, 3000}, {1, 4, 1}, {1, 15, 1}, {1, 25, 1}, {1, 35, 1}},
    };
    public static final int[][] progressSteps = new int[][]{{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, new int[5]};
    public static final int[][] maxStock = new int[][]{{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20}, new int[5]};

    /**
     * Items 4 to 7 are paid in gems and marked paid at once, so the next handlePayResult grants
     * them. Any other item starts a real payment only while payStatus is 0, moving it to 50.
     * RESULT_NO_FUNDS is returned only when gems are short; otherwise the result is RESULT_DONE,
     * even when a payment was already in progress and nothing new started.
     */
    public static int tryBuy(int index) {
        if (index >= 4 && index <= 7) {
            // Example: index 5 with 3 gems checks gemCosts[1] = 2, leaves 1 gem and sets payStatus
            // to 100.
            if (Game.gems < gemCosts[index - 4]) {
                return RESULT_NO_FUNDS;
            }
            purchaseType = 0;
            pendingIndex = index;
            Game.gems -= gemCosts[index - 4];
            PayHelper.payStatus = 100;
        } else {
            if (PayHelper.payStatus == 0) {
                PayHelper.payStatus = 50;
                purchaseType = 0;
                pendingIndex = index;
                if (purchaseType == 1) {
                    if (!purchased[0][index]) {
                        PayHelper.payStatus = 100;
                    }
                } else if (!purchased[0][index]) {
                    // The SDK is called only for items not yet flagged as purchased; the outcome
                    // arrives later through a PayHelper callback.
                    PayHelper.pay2(GameActivity.hostActivity, ShopManager.itemCodes[0][index]);
                }
            }

        }
        return RESULT_DONE;
    }

    /**
     * Consumes a successful payment once: payStatus goes back to 0 before the grant, so a repeated
     * call does nothing until another payment succeeds. A failed payment (-1) is only reset to 0.
     */
    public static void handlePayResult() {
        if (PayHelper.getPayStatus() == 100) {
            PayHelper.payStatus = 0;
            int type = purchaseType;
            int index = pendingIndex;
            int i = 0;
            short rs1;
            short rs2;
            short rs3;
            // Gift packs grant each reward row in order. For example, pack 0 grants a kind-0 id 23
            // reward of 500, then calls addItem(0, 5) and addItem(3, 5).
            if (type == 1) {
                while (i < rewardTable[index].length) {
                    rs1 = rewardTable[index][i][0];
                    rs2 = rewardTable[index][i][1];
                    rs3 = rewardTable[index][i][2];
                    if (rs1 == 0) {
                        if (rs2 == 23) {
                            Actor projectile = Game.findActor(SeekerUnit.respawnFrames);
                            if (projectile instanceof Projectile) {
                                Projectile proj = ((Projectile) Game.spawnCopy(projectile, false));
                                if (proj != null) {
                                    proj.pos[15] = rs3;
                                    proj.pos[14] = 0;
                                    proj.register(Game.heroes[Game.currentPlayer]);
                                }
                            } else {
                                System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                            }
                        } else {
                            addItem(rs2, rs3);
                        }
                    }
                    // A kind 1 reward adds one piece of equipment with id rs2 to the current hero;
                    // the amount field is not read here.
                    if (rs1 == 1) {
                        Actor projectile = Game.findActor(SeekerUnit.cooldownFrames);
                        if (projectile instanceof SeekerUnit) {
                            SeekerUnit seek = ((SeekerUnit) Game.spawnCopy(projectile, false));
                            if (seek != null) {
                                seek.attrs[7] = (short) (0 + ItemTable.itemInfo[rs2][0]);
                                seek.pos[14] = 1;
                                seek.pos[16] = 0;
                                seek.pos[15] = rs2;
                                Equipment newEquip = Equipment.createOfKind((short) 1, rs2);
                                Game.heroes[Game.currentPlayer].addEquipment(newEquip, true, seek);
                                seek.clearFlag(16);
                                seek.clearFlag(8);
                                seek.setFlag(8192);
                            }
                        } else {
                            System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                        }
                    }
                    i++;
                }
            }
            if (type == 0) {
                // Gem items: index 6, for example, leads to addItem(6, 400), followed by a reload
                // of the player lists.
                if (index >= 4 && index <= 7) {
                    addItem(index + 4 - 4, prices[index - 4]);
                    Assets.loadPlayerLists();
                }

                if (index == 0) {
                    Game.gold[Game.currentRole] += 5000;
                }
                if (index == 1) {
                    Game.gems += 20;
                }
                if (index == 2) {
                    Game.heroes[Game.currentPlayer].levelUp(5);
                }
                if (index == 3) {
                    addItem(3, 1000);
                    Assets.loadPlayerLists();
                }
                // Item 8 is the revive. The hero's pos values are copied back from their
                // neighbours before the hero and game states are switched and the shop is closed.
                if (index == 8) {
                    SkillBook.clear();
                    Game.heroes[Game.currentPlayer].clearFlag(16384);
                    Game.heroes[Game.currentPlayer].clearFlag(8192);
                    Game.heroes[Game.currentPlayer].pos[4] = Game.heroes[Game.currentPlayer].pos[5];
                    Game.heroes[Game.currentPlayer].pos[2] = Game.heroes[Game.currentPlayer].pos[3];
                    Game.heroes[Game.currentPlayer].setState((short) 24);
                    Game.setState((byte) 4);
                    SoundManager.resumeMusic();
                    Game.shopOpen = false;
                }
            }
            // Items 9 to 11 have no grant branch above, so buying a character only sets this flag,
            // which isPurchased reads.
            if (bought[type][index] == false) {
                purchased[type][index] = true;
            }
            progress += progressSteps[type][index];
            Game.showToast(itemResultMessages[type][index]);
            // "RMS_YC_SMS" is written on every grant. The revive skips "RMS_YC_ROL_HD2", and items
            // 9 to 11 skip the two storeName slots. Gift pack indices stay at 4 or below, so a
            // gift pack gets all four writes.
            SaveData.saveToStore("RMS_YC_SMS", SaveData.defaultSlot);
            if (index != 8 || type != 0) {
                SaveData.saveToStore("RMS_YC_ROL_HD2", SaveData.defaultSlot);
            }
            if (index != 9 && index != 10 && index != 11) {
                SaveData.saveToStore(SaveData.storeName(0), SaveData.defaultSlot);
                SaveData.saveToStore(SaveData.storeName(1), SaveData.defaultSlot);
            }
        }

        if (PayHelper.getPayStatus() == -1) {
            PayHelper.payStatus = 0;
        }
    }

    /**
     * Grants rs3 units of the stackable item rs2 to the current hero through a copy of the
     * SeekerUnit template, and shows a float text such as "nameX500". Nothing is granted if the
     * template is missing or the copy is null.
     */
    public static void addItem(int rs2, int rs3) {
        Actor projectile = Game.findActor(SeekerUnit.cooldownFrames);
        if (projectile instanceof SeekerUnit) {
            SeekerUnit seek = ((SeekerUnit) Game.spawnCopy(projectile, false));
            if (seek != null) {
                // Any exception while setting up the item, such as an id outside
                // ItemTable.consumables, is caught and printed, so the caller continues without
                // the item.
                try {
                    seek.attrs[7] = ItemTable.consumables[rs2][0];
                    seek.pos[14] = 0;
                    seek.pos[15] = rs2;
                    Equipment newEquip = Equipment.createOfKind((short) 0, (short) rs2);
                    Game.heroes[Game.currentPlayer].addItems(newEquip, rs3);
                    Game.floatTexts.addElement(new FloatText(4, newEquip.getName() + "X" + rs3, 0, 0, seek));
                    seek.clearFlag(16);
                    seek.clearFlag(8);
                    seek.setFlag(8192);
                } catch (Exception e) {
                    System.out.println("出错");
                }
            }
        } else {
            System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
        }
    }

    /**
     * Adds one piece of equipment built by Equipment.create(index, flag) to the current hero,
     * using the same template copy and flag changes as kind-1 rewards; it does nothing if the
     * template is missing.
     */
    public static void addInventoryItem(int index, int flag) {
        Actor projectile = Game.findActor(SeekerUnit.cooldownFrames);
        if (projectile instanceof SeekerUnit) {
            SeekerUnit seek = ((SeekerUnit) Game.spawnCopy(projectile, false));
            if (seek != null) {
                seek.attrs[7] = (short) (0 + ItemTable.itemInfo[index][0]);
                seek.pos[14] = 1;
                seek.pos[16] = 0;
                seek.pos[15] = index;
                Equipment newEquip = Equipment.create(index, flag);
                Game.heroes[Game.currentPlayer].addEquipment(newEquip, true, seek);
                seek.clearFlag(16);
                seek.clearFlag(8);
                seek.setFlag(8192);
            }
        } else {
            System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
        }
    }

    public static boolean isSupported() {

        return true;
    }

    /**
     * Indices 0 to 2 select items 9 to 11; for example, isPurchased(1) reads purchased[0][10].
     */
    public static boolean isPurchased(int index) {
        return purchased[0][index + 9];
    }

    /**
     * Works like addInventoryItem but also equips the new equipment on the current hero at once.
     */
    public static void addInventoryItemAndUse(int index, int flag) {
        Actor projectile = Game.findActor(SeekerUnit.cooldownFrames);
        if (projectile instanceof SeekerUnit) {
            SeekerUnit seek = ((SeekerUnit) Game.spawnCopy(projectile, false));
            if (seek != null) {
                seek.attrs[7] = (short) (0 + ItemTable.itemInfo[index][0]);
                seek.pos[14] = 1;
                seek.pos[16] = 0;
                seek.pos[15] = index;
                Equipment newEquip = Equipment.create(index, flag);
                Game.heroes[Game.currentPlayer].addEquipment(newEquip, true, seek);
                Game.heroes[Game.currentPlayer].equip(newEquip);
                seek.clearFlag(16);
                seek.clearFlag(8);
                seek.setFlag(8192);
            }
        } else {
            System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
        }
    }
}

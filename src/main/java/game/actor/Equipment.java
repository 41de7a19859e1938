/*
 * Builds inventory entries and reads their text and numeric properties from ItemTable, picking the
 * table set by kind fields[0] (0, 1 or 2) and the row by id fields[1]. Equipment (kind 1) also
 * keeps its own baseStats, a grade in fields[12] and an enhancement level in fields[14] from 0 to
 * 8. upgrade charges for each enhancement and recomputes bonusStats from baseStats. The text
 * builders join entries with '&' and put '@' plus a digit before equipment lines, the same form as
 * the literal '@6'. idCounter supplies uid values across all instances.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;

public final class Equipment
{

	   /**
	    * Shared counter: create advances it twice per call and createOfKind once, and uid takes
	    * the value after the last step.
	    */
	   public static int idCounter;
	    /**
	     * Stat labels by index. Loops use its length minus one, so only indices 0 to 10 are shown
	     * or scaled.
	     */
	    static String[] attrNames =
	    {
	        "生命值", "生命值", "魔法值", "魔法值", "攻击力", "防御力",
	        "暴击率", "回避值", "幸运值", "攻击加成", "防御力加成", "升级经验"
	    };
	    static String[] realmNames =
	    {
	        "", "仙身", "聚灵", "百战",
	        "玄甲", "会心", "幻步"
	    };
	    static String[] attrLabels =
	    {
	        "生命值", "生命值", "魔法值", "魔法值", "攻击力", "防御力", "暴击率", "回避值", "幸运值",
	        "攻击加成", "防御力加成", "升级经验"
	    };
	    /**
	     * Labels indexed by the first value of each resistStats pair.
	     */
	    static String[] resistNames =
	    {
	        "抗性燃烧", "抗性冰冻", "抗性中毒", "抗性眩晕", "抗性减速"
	    };
	    public static final String[] elementNames =
	    {
	        "燃烧", "冰冻", "中毒", "眩晕", "减速", "吸红", "吸蓝"
	    };
	    /**
	     * Percent added to positive base stats by create, indexed by grade 0 to 4.
	     */
	    public static final int[] levelBonus =
	    {
	        0, 10, 15, 20, 25
	    };
	    public static int[] gradeIds =
	    {
	        1, 2, 3, 4, 5
	    };
	    public static int[][] gradeRanges =
	    {
	        {
	            10, 15
	        },
	        {
	            25, 30
	        },
	        {
	            30, 50
	        },
	        {
	            50, 70
	        },
	        {
	            70, 100
	        }
	    };
	    public static short[] upgradeCost =
	    {
	        0, 30
	    };
	    private static final int[][] statRanges =
	    {
	        {
	            15, 75
	        },
	        {
	            15, 75
	        },
	        {
	            10, 65
	        },
	        {
	            10, 55
	        },
	        {
	            10, 45
	        },
	        {
	            10, 35
	        },
	        {
	            10, 25
	        }
	    };
	    public static final String[] stoneNames =
	    {
	        "攻击石", "防御石", "回避石", "暴击石", "幸运之石", "宝箱之石", "精华之石"
	    };
	    public static final String[] gearStatNames =
	    {
	        "攻击力", "防御力", "回避率", "暴击率", "幸运值", "宝箱等级", "宝箱随机概率"
	    };
	    public static final String[] gearEffectNames =
	    {
	        "攻击+10%", "防御+5", "回避+1", "暴击+1%", "幸运值+1", "宝箱升一级", ""
	    };
	    public static final String[] upgradeMessages =
	    {
	        "该装备已到顶级,不能升级了!", "宝石不足,不能升级!", "恭喜你,升级成功了!"
	    };
	    /**
	     * Percent per enhancement level 0 to 8, used by getCost, getPower and upgrade; getCost and
	     * getPower also index it by grade.
	     */
	    public static final short[] levelScale =
	    {
	        0, 5, 10, 15, 20, 25, 30, 35, 40
	    };
	    public static final String[] messages =
	    {
	        "玄铁不足", "升级成功", "等级已满", "尚未购买此装备，请到商城购买"
	    };
	    /**
	     * Optional pairs of stat index and value shown by buildStatText; null means none.
	     */
	    public short[] extraStats;
	    /**
	     * Optional pairs of resistance index and percent; null means none.
	     */
	    public short[] resistStats;

	    public int type;
	    public int uid;
	    /**
	     * Packed properties: [0] kind, [1] table id, [2] type, [12] grade, [14] enhancement, and
	     * [16] and [17] are the flags tested by isTrial and isBound.
	     */
	    public short[] fields = new short[20];
	    /**
	     * Stats after the grade bonus: twelve slots, of which the loops use the first eleven.
	     */
	    public short[] baseStats = new short[12];
	    /**
	     * Enhancement stats; upgrade replaces them at each level rather than adding to them.
	     */
	    public short[] bonusStats = new short[12];

	    /**
	     * Always makes equipment. It copies the table stats for type, then raises each positive
	     * stat among the first eleven by levelBonus[grade] percent, truncating. For example, 40 at
	     * grade 2 gives 40 + 40 * 15 / 100 = 46. grade must be 0 to 4.
	     */
	    public static Equipment create(int type, int grade)
	    {
	        Equipment item = new Equipment();
	        ++idCounter;
	        item.fields[0] = 1;
	        item.type = type;
	        item.fields[1] = (short)type;
	        ++idCounter;
	        item.uid = idCounter;
	        short[] statIndices;
	        if(item.fields[0] == 1)
	        {
	            System.arraycopy(ItemTable.equipStats[item.fields[1]], 0, item.baseStats, 0, item.baseStats.length);
	            item.fields[4] = 1;
	            item.fields[5] = 8;
	            item.fields[11] = -1;
	            item.fields[12] = (short)grade;
	            // Collects the indices of positive stats first, so zero stats stay zero.
	            statIndices = new short[item.baseStats.length];
	            int count = 0;

	            for(int i = 0; i < attrNames.length - 1; ++i)
	            {
	                if(item.baseStats[i] > 0)
	                {
	                    statIndices[count] = (short)i;
	                    ++count;
	                }
	            }

	            short[] activeStats = new short[count];
	            System.arraycopy(statIndices, 0, activeStats, 0, count);

	            for(int i = 0; i < activeStats.length; ++i)
	            {
	                short bonus = (short)(item.baseStats[activeStats[i]] * levelBonus[grade] / 100);
	                item.baseStats[activeStats[i]] = (short)(bonus + item.baseStats[activeStats[i]]);
	            }

	            item.fields[14] = 0;
	        }
	        else if(item.fields[0] == 0)
	        {
	            System.arraycopy(ItemTable.itemStats[item.fields[1]], 0, item.baseStats, 0, item.baseStats.length);
	            item.fields[4] = 1;
	            item.fields[5] = 6;
	        }

	        return item;
	    }

	    /**
	     * Makes an entry of any kind with grade 0 and no grade bonus; kinds other than 0 and 1
	     * keep all-zero baseStats.
	     */
	    public static Equipment createOfKind(short kind, int type)
	    {
	        Equipment item = new Equipment();
	        ++idCounter;
	        item.fields[0] = kind;
	        item.type = type;
	        item.fields[1] = (short)type;
	        item.uid = idCounter;
	        if(item.fields[0] == 1)
	        {
	            System.arraycopy(ItemTable.equipStats[item.fields[1]], 0, item.baseStats, 0, item.baseStats.length);
	            item.fields[4] = 1;
	            item.fields[5] = 8;
	            item.fields[11] = -1;
	            item.fields[12] = 0;
	            item.fields[14] = 0;
	        }
	        else if(item.fields[0] == 0)
	        {
	            System.arraycopy(ItemTable.itemStats[item.fields[1]], 0, item.baseStats, 0, item.baseStats.length);
	            item.fields[4] = 1;
	            item.fields[5] = 6;
	        }

	        return item;
	    }

	    /**
	     * Compares table names only, so grade and enhancement are ignored.
	     */
	    public static final boolean sameName(Equipment first, Equipment second)
	    {
	        return first.getName().equals(second.getName());
	    }

	    /**
	     * Column 1 of the kind's text row; unknown kinds get a fixed fallback string.
	     */
	    private String getShortDesc()
	    {
	        String value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemTexts[this.fields[1]][1];
	            break;
	        case 1:
	            value = ItemTable.equipTexts[this.fields[1]][1];
	            break;
	        case 2:
	            value = ItemTable.specialTexts[this.fields[1]][1];
	            break;
	        default:
	            value = "无描述";
	        }

	        return value;
	    }

	    /**
	     * Lists each of the first eleven stats that is positive in the equipment table row, as
	     * '@', grade, label, ': +' and value, ended by '&'. For equipment with a positive base
	     * stat the value is base plus bonus; otherwise it is the table value. Extra stats follow,
	     * skipping indices 0 and 2, and then resistances, each only with a positive value and
	     * resistances with '%'.
	     */
	    private String buildStatText()
	    {
	        StringBuffer buffer = new StringBuffer();

	        for(int i = 0; i < attrNames.length - 1; ++i)
	        {
	            short stat;
	            if(this.fields[0] == 1)
	            {
	                stat = this.baseStats[i] > 0 ? (short)(this.baseStats[i] + this.bonusStats[i]) : ItemTable.equipStats[this.fields[1]][i];
	            }
	            else
	            {
	                stat = ItemTable.itemStats[this.fields[1]][i];
	            }

	            // The id bound check keeps ids past the equipment table from indexing it.
	            if(this.fields[1] < ItemTable.equipStats.length && ItemTable.equipStats[this.fields[1]][i] > 0 && stat > 0)
	            {
	                buffer.append("@" + this.fields[12] + attrNames[i] + ": +" + stat);
	                if(attrNames[i].equals("整体防御力"))
	                {
	                    buffer.append("%");
	                }

	                buffer.append("&");
	            }
	        }

	        if(this.extraStats != null)
	        {
	            for(int i = 0; i < this.extraStats.length; i += 2)
	            {
	                if(this.extraStats[i] != 0 && this.extraStats[i] != 2 && this.extraStats[i + 1] > 0)
	                {
	                    buffer.append(attrNames[this.extraStats[i]] + ": +" + this.extraStats[i + 1]);
	                    buffer.append("&");
	                }
	            }
	        }

	        if(this.resistStats != null)
	        {
	            for(int i = 0; i < this.resistStats.length; i += 2)
	            {
	                if(this.resistStats[i + 1] > 0)
	                {
	                    buffer.append(resistNames[this.resistStats[i]] + ": +" + this.resistStats[i + 1] + "%");
	                    buffer.append("&");
	                }
	            }
	        }

	        return buffer.toString();
	    }

	    public final short getKind()
	    {
	        return this.fields[0];
	    }

	    public final int getId()
	    {
	        return this.fields[1];
	    }

	    /**
	     * Plain table name from column 0, without the grade marker.
	     */
	    public final String getName()
	    {
	        StringBuffer buffer = new StringBuffer();
	        switch(this.fields[0])
	        {
	        case 0:
	            buffer.append(ItemTable.itemTexts[this.fields[1]][0]);
	            break;
	        case 1:
	            buffer.append(ItemTable.equipTexts[this.fields[1]][0]);
	            break;
	        case 2:
	            buffer.append(ItemTable.specialTexts[this.fields[1]][0]);
	            break;
	        default:
	            buffer.append("未命名");
	        }

	        return buffer.toString();
	    }

	    /**
	     * Like getName, but equipment gets the '@' and grade prefix.
	     */
	    public final String getDisplayName()
	    {
	        StringBuffer buffer = new StringBuffer();
	        switch(this.fields[0])
	        {
	        case 0:
	            buffer.append(ItemTable.itemTexts[this.fields[1]][0]);
	            break;
	        case 1:
	            buffer.append("@" + this.fields[12] + ItemTable.equipTexts[this.fields[1]][0]);
	            break;
	        case 2:
	            buffer.append(ItemTable.specialTexts[this.fields[1]][0]);
	            break;
	        default:
	            buffer.append("未命名");
	        }

	        return buffer.toString();
	    }

	    /**
	     * Column 2 of the kind's text row.
	     */
	    public final String getDetail()
	    {
	        String value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemTexts[this.fields[1]][2];
	            break;
	        case 1:
	            value = ItemTable.equipTexts[this.fields[1]][2];
	            break;
	        case 2:
	            value = ItemTable.specialTexts[this.fields[1]][2];
	            break;
	        default:
	            value = "无描述";
	        }

	        return value;
	    }

	    /**
	     * Property column 1 for kinds 0 and 1, but column 6 for kind 2, the same column
	     * getMaxValue reads; -1 for other kinds.
	     */
	    public final short getCostValue()
	    {
	        short value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemProps[this.fields[1]][1];
	            break;
	        case 1:
	            value = ItemTable.equipProps[this.fields[1]][1];
	            break;
	        case 2:
	            value = ItemTable.specialProps[this.fields[1]][6];
	            break;
	        default:
	            value = -1;
	        }

	        return value;
	    }

	    public final short getMaxValue()
	    {
	        short value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemProps[this.fields[1]][6];
	            break;
	        case 1:
	            value = ItemTable.equipProps[this.fields[1]][6];
	            break;
	        case 2:
	            value = ItemTable.specialProps[this.fields[1]][6];
	            break;
	        default:
	            value = -1;
	        }

	        return value;
	    }

	    public final short getStatValue()
	    {
	        short value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemProps[this.fields[1]][3];
	            break;
	        case 1:
	            value = ItemTable.equipProps[this.fields[1]][3];
	            break;
	        case 2:
	            value = ItemTable.specialProps[this.fields[1]][1];
	            break;
	        default:
	            value = -1;
	        }

	        return value;
	    }

	    /**
	     * Kind 3 returns 0 and any other unlisted kind returns -1.
	     */
	    public final short getBaseValue()
	    {
	        short value = 0;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemProps[this.fields[1]][0];
	            break;
	        case 1:
	            value = ItemTable.equipProps[this.fields[1]][0];
	            break;
	        case 2:
	            value = ItemTable.specialProps[this.fields[1]][0];
	            break;
	        case 3:
	            break;
	        default:
	            value = -1;
	        }

	        return value;
	    }

	    public final short getGradeValue()
	    {
	        short value;
	        switch(this.fields[0])
	        {
	        case 0:
	            value = ItemTable.itemProps[this.fields[1]][2];
	            break;
	        case 1:
	            value = ItemTable.equipProps[this.fields[1]][2];
	            break;
	        case 2:
	            value = ItemTable.specialProps[this.fields[1]][2];
	            break;
	        default:
	            value = -1;
	        }

	        return value;
	    }

	    /**
	     * For equipment this returns the live baseStats array, so writes change this entry. For
	     * kinds 0 and 2 it returns the shared table row itself, and null otherwise.
	     */
	    public final short[] getStatArray()
	    {
	        short[] stats;
	        switch(this.fields[0])
	        {
	        case 0:
	            stats = ItemTable.itemStats[this.fields[1]];
	            break;
	        case 1:
	            stats = this.baseStats;
	            break;
	        case 2:
	            stats = ItemTable.specialStats[this.fields[1]];
	            break;
	        default:
	            stats = null;
	        }

	        return stats;
	    }

	    public final short[] getBonus()
	    {
	        return this.bonusStats;
	    }

	    /**
	     * Returns uid, not a table level.
	     */
	    public final int getLevel()
	    {
	        return this.uid;
	    }

	    final String buildInfo()
	    {
	        StringBuffer buffer = new StringBuffer();
	        switch(this.fields[0])
	        {
	        case 0:
	            switch(this.getStatValue())
	            {
	            case 2:
	                buffer.append(this.getShortDesc());
	                break;
	            case 1:
	            case 4:
	                buffer.append(this.getName());
	                buffer.append("  ");
	                buffer.append(this.getShortDesc());
	                break;
	            case 3:
	            default:
	                break;
	            }
	            break;
	        case 1:
	            buffer.append("@" + this.fields[12] + "需要等级");
	            buffer.append(this.getGradeValue() + "&");
	            if(StageData2.regionFlags[this.fields[1]][Game.roleIndex(Game.currentPlayer)])
	            {
	                buffer.append("@" + this.fields[12] + "职业:");
	                buffer.append(StageData2.regionNames[this.fields[1]] + "&");
	            }
	            else
	            {
	                buffer.append("@6职业:");
	                buffer.append(StageData2.regionNames[this.fields[1]] + "&");
	            }

	            buffer.append(this.buildStatText());
	        default:
	            return buffer.toString();
	        }

	        return buffer.toString();
	    }

	    /**
	     * Same formula as getCost: table cost times levelScale[grade] percent, times enhancement
	     * plus one, plus 200. Cost 500 at grade 2 and enhancement 0 gives 500 * 10 / 100 * 1 + 200
	     * = 250. The division runs before the multiply.
	     */
	    public final int getPower()
	    {
	        short cost = this.getCostValue();
	        short grade = this.fields[12];
	        short enhance = this.fields[14];
	        return cost * levelScale[grade] / 100 * (enhance + 1) + 200;
	    }

	    public final int getCost()
	    {
	        short cost = this.getCostValue();
	        short grade = this.fields[12];
	        short enhance = this.fields[14];
	        return cost * levelScale[grade] / 100 * (enhance + 1) + 200;
	    }

	    /**
	     * Result codes are 0 for success, 1 at level 8 or above, 4 when Assets.playerStats[1] is
	     * below getCost, and 2 when the current role's gold is below getPower. The checks run in
	     * that order, and nothing changes unless all of them pass.
	     */
	    public final int upgrade()
	    {
	        byte result = 0;
	        if(this.fields[14] == 8)
	        {
	            result = 1;
	        }
	        else
	        {
	            int cost = this.getCost();
	            this.getPower();
	            if(Assets.playerStats[1] < cost)
	            {
	                result = 4;
	            }
	            else if(Game.gold[Game.currentRole] < this.getPower())
	            {
	                result = 2;
	            }
	            else if(this.fields[14] < 8)
	            {
	                SoundManager.sfx.play(SoundIds.upgrade);
	                // Gold is charged at the pre-upgrade level, since fields[14] is incremented
	                // only afterwards.
	                Game.gold[Game.currentRole] -= this.getPower();
	                Game.heroes[Game.currentPlayer].dropItem(Assets.playerStats[0], this.getPower());
	                Assets.loadPlayerLists();
	                ++this.fields[14];
	                short[] statIndices = new short[this.baseStats.length];
	                int count = 0;

	                for(int i = 0; i < attrNames.length - 1; ++i)
	                {
	                    if(this.baseStats[i] > 0)
	                    {
	                        statIndices[count] = (short)i;
	                        ++count;
	                    }
	                }

	                short[] activeStats = new short[count];
	                System.arraycopy(statIndices, 0, activeStats, 0, count);

	                // The bonus is recomputed from baseStats at the new level and replaces the old
	                // one: 46 at level 1 gives 46 * 5 / 100 = 2.
	                for(int i = 0; i < activeStats.length; ++i)
	                {
	                    short bonus = (short)(this.baseStats[activeStats[i]] * levelScale[this.fields[14]] / 100);
	                    this.bonusStats[activeStats[i]] = bonus;
	                }
	            }
	            else
	            {
	                result = 1;
	            }
	        }

	        return result;
	    }

	    public final int getGradeLevel()
	    {
	        return this.fields[12];
	    }

	    public final int getEnhanceLevel()
	    {
	        return this.fields[14];
	    }

	    public final int getType()
	    {
	        return this.fields[2];
	    }

	    public final boolean isTrial()
	    {
	        return this.fields[16] == 1;
	    }

	    public final boolean isBound()
	    {
	        return this.fields[17] == 1;
	    }


	    /**
	     * The element effect of a weapon (equipProps[id][4]), -1 for none; Hero keeps it in pos[50].
	     */
	    public final short getWeaponKind()
	    {
	        return ItemTable.equipProps[this.fields[1]][4];
	    }

	    /**
	     * The set effect of a piece (equipTexts[id][3]): a number, or blank for none.
	     */
	    public final String getEffectValue()
	    {
	        return ItemTable.equipTexts[this.fields[1]][3];
	    }
}

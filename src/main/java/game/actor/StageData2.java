/*
 * Holds static progress tables for five map phases and fills per-stage tables by parsing
 * fixed-column text lines. loadStages builds stage grids six cells to a row and sizes each phase's
 * progress arrays by its highest stage number. It then points the map-screen alias fields at the
 * new grids. Aliases set in declarations share outer arrays whose inner arrays loadStages fills.
 * getSlotPosition searches the current hero's items, and loadRegionNames derives a region label
 * per item index from ItemTable.
 */
package game.actor;

import java.util.Enumeration;

public final class StageData2
{
	public static boolean[] unlockFlags = new boolean[17];

	public static boolean[][] regionFlags;
	public static String[] regionNames;
	
	public static boolean[] enabledSlots = new boolean[] {
		true,
		false, false, false, false,
		false, false
	};
	public static boolean[] selectedSlots = new boolean[] {
		false, false, false, false,
		false, false, false
	};
	public static boolean[] activeFlags = new boolean[10];
	
	public static int[] slotValues = new int[10];

	public static int[] slotCounts = new int[10];

	public static int selectedIndex = -1;
	public static int[][] stageIndexes = new int[5][];
	
	public static boolean[][] usedSlots = new boolean[5][];
	public static boolean[][] visitedFlags = new boolean[5][];

	// The map screens' names for the same tables: a map is open / its main line is passed; a
	// stage is open; its best star count.
	public static boolean[] mapOpen = enabledSlots;
	public static boolean[] mapPassed = selectedSlots;
	/**
	 * These alias the outer arrays themselves, so inner arrays that loadStages stores into
	 * visitedFlags and stageIndexes appear here too; assigning a new outer array would break the
	 * link.
	 */
	public static boolean[][] stageOpen = visitedFlags;
	public static int[][] stageStars = stageIndexes;

	public static boolean[] menuFlags = new boolean[3];

	public static boolean[] menuVisited = new boolean[3];
	
	public static int currentPage = 0; 
	public static int maxItems = 48;
	public static int maxLevel = 100;
	public static int groupCount = 0;
	
	public static int mapIndex = 0;
	
	// 5个阶段的关卡数据
	public static boolean[][][] stageCleared;
    public static int[][][] stageLevels;
    public static int[][][] stageCost;
    public static int[][][] stageStoryType;
    public static int[][][] stageKind;
    public static int[][][] stageScore;
    public static int[][][] stageEnemyCount;
    public static int[][][][] stageEnemyIds;
    public static int[][][][] stageEnemyDirs;
    // The map screens' names: a cell has a stage; its 1-based stage number; special stage;
    // main-line type; the links to neighbour cells (0-3 up, down, left, right); the head picture.
    public static boolean[][][] cellExists;
    public static int[][][] cellStage, stageIds, specialFlag, mainLine, linkCount, headIds;
    public static int[][][][] linkDirs;


    /**
     * Phase j reads the text block 35 + j; an empty block leaves that phase's entries null.
     */
    public static final void loadStages() {
        stageCleared = new boolean[5][][];
        stageLevels = new int[5][][];
        stageCost = new int[5][][];
        stageStoryType = new int[5][][];
        stageKind = new int[5][][];
        stageScore = new int[5][][];
        stageEnemyCount = new int[5][][];
        stageEnemyIds = new int[5][][][];
        stageEnemyDirs = new int[5][][][];
    	for (int j = 0; j < 5; j++)
    	{
        	String[] texts  = Game.getTextLines(HelpText.texts, 35 + j);
        	if(texts.length == 0)
        	{
        		continue;
        	}
      
        	// 统计到第一个空行为止的有效行数
        	int count = 0;
        	// Only lines before the first null or empty line count as stages.
        	while (texts[count] != null && !texts[count].equals(""))
        	{
        		count++;
        		if (texts[count]==null || texts[count].equals(""))
        		{
        			break;
        		}
        	}
        	stageCleared[j] = new boolean[(count+5)/6][6];
        	stageLevels[j] = new int[(count+5)/6][6];
        	stageCost[j] = new int[(count+5)/6][6];
        	stageStoryType[j] = new int[(count+5)/6][6];
            stageKind[j] = new int[(count+5)/6][6];
            stageScore[j] = new int[(count+5)/6][6];
        	stageEnemyCount[j] = new int[(count+5)/6][6];
        	stageEnemyIds[j] = new int[(count+5)/6][6][];
        	stageEnemyDirs[j] = new int[(count+5)/6][6][];
        	int maxness = 0;
        	for (int i = 0; i < count;i++)
        	{
        		int t=i/6;
        		int tt=i%6;
        		// Characters 2-3 hold the stage number; -1 marks an empty cell whose other columns
        		// are not read and which does not count toward the maximum.
        		int level = Integer.parseInt(texts[i].substring(2, 4));
        		if (level==-1)
        		{
        			stageCleared[j][t][tt]=false;
        			continue;
        		}
        		else
        		{
        			stageCleared[j][t][tt]=true;
        			stageLevels[j][t][tt]=level ;
        			// level is lifted to the running maximum, so maxness ends as the largest stage
        			// number seen.
        			if (level < maxness)
        			{
        				level = maxness;
        			} 
        		}
        		// Columns 5-10 name the story kind, branch or main line, ordinary or ending;
        		// unmatched text keeps 0.
        		String sss = texts[i].substring(5, 11);
        		if (sss.equals("支线剧情普通"))
        			stageStoryType[j][t][tt] = 2;
        		else if(sss.equals("支线剧情结束"))
        			stageStoryType[j][t][tt] = 3;
        		else if (sss.equals("主线剧情普通"))
        			stageStoryType[j][t][tt] = 0;
        		else if (sss.equals("主线剧情结束"))
        			stageStoryType[j][t][tt] = 1;
        		// Columns 16-18 give the value later aliased as headIds; columns 20-23 tell
        		// ordinary from special stages.
        		String ss = texts[i].substring(16, 19);
        		stageCost[j][t][tt] = Integer.parseInt(ss);
        		String cost = texts[i].substring(20, 24);
        		if(cost.equals("普通关卡"))
        			stageKind[j][t][tt] = 0;
        		else if(cost.equals("特殊关卡"))
        			stageKind[j][t][tt] = 1;
        		String score = texts[i].substring(29,32);
        		// An unparsable score column leaves the score at 0.
        		try {
	        		stageScore[j][t][tt] = Integer.parseInt(score);
        		}catch(Exception e) {
        			
        		}
        		String temp = texts[i].substring(35, 36);
        		stageEnemyCount[j][t][tt] = Integer.parseInt(temp);
        		stageEnemyIds[j][t][tt] = new int[stageEnemyCount[j][t][tt]];
        		stageEnemyDirs[j][t][tt] = new int[stageEnemyCount[j][t][tt]];
        		for(int index=0;index < stageEnemyCount[j][t][tt];index++)
        		{
        			// Each enemy entry takes seven characters from column 39: a direction
        			// character, 上 0, 下 1, 左 2, 右 3, anything else -1, then a three-digit id;
        			// entry 1 reads its direction at 46 and its id at 47-49.
        			temp = texts[i].substring(39+(index*7), 40+(index*7));
        			stageEnemyDirs[j][t][tt][index] = -1;
        			if(temp.equals("上"))
        				stageEnemyDirs[j][t][tt][index] = 0;
        			else if(temp.equals("下"))
        				stageEnemyDirs[j][t][tt][index] = 1;
        			else if(temp.equals("左"))
        				stageEnemyDirs[j][t][tt][index] = 2;
        			else if(temp.equals("右"))
        				stageEnemyDirs[j][t][tt][index] = 3;
        			temp = texts[i].substring(40+(index*7), 43+(index*7));
        			stageEnemyIds[j][t][tt][index] = Integer.parseInt(temp);
        		}

        		maxness = level;

        	}
        	// Progress arrays get one slot per stage number up to maxness, and the first stage
        	// always starts open, which needs at least one present cell.
        	usedSlots[j] = new boolean[maxness];
        	visitedFlags[j] = new boolean[maxness];
        	stageIndexes[j] = new int[maxness];
        	
        	visitedFlags[j][0] = true;
    	}
    	// These aliases are set after loading because the grids above are created anew on each
    	// call; cellStage and stageIds both name stageLevels.
    	cellExists = stageCleared;
    	cellStage = stageIds = stageLevels;
    	specialFlag = stageKind;
    	mainLine = stageStoryType;
    	linkCount = stageEnemyCount;
    	linkDirs = stageEnemyDirs;
    	headIds = stageCost;
       
    }
	
	public static int[] getSlotPosition(int slotIdx)
	{
		// Returns {id, fields[2]} of the item that matches a kind-0 probe built from slotIdx; with
		// several matches the last one enumerated wins, and with none both stay 0.
		int[] ret = new int[2];
		Equipment coord = Equipment.createOfKind((short)0, (short)slotIdx);
        Enumeration record = Game.heroes[Game.currentPlayer].items.keys();
        String check = null;
        while( record.hasMoreElements())
        {
            check = (String) record.nextElement();
            Equipment tcoord = (Equipment) Game.heroes[Game.currentPlayer].items.get(check);
            if(Equipment.sameName(tcoord, coord))
            {
                ret[1] = tcoord.fields[2];
                ret[0] = tcoord.getId();
            }
        }
        return ret;
	}
	
	public static void loadRegionNames()
	{
		int u = 0, e = 0, i = 0, j = 0;
		// Items listed in ItemTable.regionSlots[i] get flag i; their indexes must be below
		// maxItems.
		regionFlags = new boolean[maxItems][4];
		regionNames = new String[maxItems];
		for(i=0;i<4;i++)
		{
			for(j=0;j<ItemTable.regionSlots[i].length;j++)
			{
				u = ItemTable.regionSlots[i][j];
				regionFlags[u][i]=true;
			}
		}
		
		for(i=0;i<regionFlags.length;i++)
		{
			// An item flagged in all four regions is labelled 通用; otherwise it takes the label of
			// its last flagged region, or stays null when it has none.
			e=1;
			for(j=0;j<regionFlags[i].length;j++)
			{
				if(regionFlags[i][j]==true)
					regionNames[i] = ItemTable.regionLabels[j][0];
				else
				{
					e=0;
				}
			}
			if(e==1)
				regionNames[i] = "通用";
		}
		System.out.println("sd");
	}
	
}

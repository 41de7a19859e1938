/*
 * Maps a type code to a display name from nameTable: the plain name when local, the name plus 精英
 * when elite, otherwise the name plus a random suffix; an unknown type yields an empty string.
 */
package game.actor;

public final class NameTable
{
	public static final String[][] nameTable = {
		{"17", "女刀"},
		{"18", "释临天"},
		{"41", "双刀客"},
		{"42","喽啰"},
		{"43","猛虎"},
		{"44","弓手"},
		{"45","刺客"},
		{"80","白虎"},
		{"89","袁若男"},
		{"92","铁锤"},
		{"96","煞影"},
		{"101","狂虎"},
		{"102","隠蝠"},
		{"103","魔化释临天"}

	};
	
	public static String getLabel ( int type, boolean isElite, boolean local )
	{
		String title = null;
		int son = Collision.random(0, 5);
		switch (son)
		{
		case 0:
			title = "甲";
			break;
		case 1:
			title	= "乙";
			break;
		case 2:
			title = "丙"; 
			break;
		case 3:
			title = "丁";
			break;
		case 4:
			title = "戊"; 
			break;
		case 5:
			title = "戌";
			break;
		}
		String sub = "";
		// Rows are scanned in order and the first key equal to type ends the search, e.g. type 43
		// with suffix draw 2 gives 猛虎丙.
		for (int i = 0; i < nameTable.length; i++)
		{
			if (Integer.parseInt(nameTable[i][0]) == type)
			{
				if (local)
				{
					sub = nameTable[i][1];
				}
				else
				{
					if (isElite)
					{
						sub = nameTable[i][1] + "精英";
					}
					else
					{
						sub = nameTable[i][1] + title ;
					}
				}
				
				break;
			}
		}
		return sub;
	}
}

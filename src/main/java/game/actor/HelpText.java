package game.actor;

/**
 * The text and container sources: texts is the folder of the text blocks (Game.getTextLines);
 * stageNames and mainMenuSprites are animation containers (StageData.load); text is the battle
 * tip, the first line of block TIP_BLOCK.
 */
public final class HelpText {
	public static final String texts = "/bin/text/";
	public static final String stageNames = "/bin/ui/tutorial";
	public static final String mainMenuSprites = "/bin/ui/menu";
	public static final int TIP_BLOCK = 3;
	public static String text = "";

	static {
		try {
			text = Game.getTextLines(texts, TIP_BLOCK)[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

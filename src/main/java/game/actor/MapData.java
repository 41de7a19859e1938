/*
 * Holds a UI layout read from a data file in static fields: named lists of tile indices, then
 * per-layer tile records of 18 shorts, plus a sprite bank. The constructor loads control images,
 * the file and the sprites, then sets the view offsets. The drawing methods place text and label
 * animations at a record's rectangle minus offsetX and offsetY. One shared labelPanel draws every
 * animated tile, and labelCache keeps each tile's frame so that switching between tiles resumes
 * each one where it left off.
 */
package game.actor;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapData {
	public static int drawOffsetX = 0;

	public static int drawOffsetY = 0;

	public static int scrollPos = 0;

	public static int scrollPaused = 0;

	public static int scrollDelay = 1500;

	public static String lastText = "";

	public static ValuePanel cameraFocus;

	private static ValuePanel[] labelPanels;

	public static StageData[] stages;

	public static ImageBank[] sprites;

	public static StageData mapSprite;

	public static MapLevel[] levels;

	public static short[][][] tileData;

	public static TileOffset[][] tileOffsets;

	public static int offsetX;

	public static int offsetY;

	public static Hashtable labelCache;

	public static long lastTime;

	static long delayTime = 1500L;

	private static ValuePanel labelPanel;

	public static short[][] tileIndex;

	public static String mapName, mapPath;

	private static String[] names;

	public static short lastFlag = 0;

	/**
	 * loadFile must run first, because loadSprites reads stages[0], which loadFile allocates.
	 * Subtracting offsets of -520 and -200 shifts every tile 520 right and 200 down, so a record
	 * at x 100 draws at 620.
	 */
	public MapData(String path, String spritePath) {
		MenuScreen.controlImages = new Image[2];
		for (int k = 0; k < MenuScreen.controlImages.length; k++) {
			MenuScreen.controlImages[k] = Collision.loadImage(k + 1 + "control");
		}
		mapName = path;
		mapPath = spritePath;
		loadFile(mapName);
		loadSprites();

		labelCache = new Hashtable();
		offsetX = -520;
		offsetY = -200;
	}

	/**
	 * Both loaders return early once their arrays exist, so after the first load this rereads
	 * nothing.
	 */
	public static void refresh() {
		loadFile(mapName);
		loadSprites();
	}

	/**
	 * Layout: an entry count, then for each entry a count, that many shorts and a UTF name.
	 */
	private static void readTileIndex(DataInputStream dis) throws IOException {
		short k = dis.readShort();

		names = new String[k];
		tileIndex = new short[k][];
		for (int k0 = 0; k0 < k; k0++) {
			short k1 = dis.readShort();
			tileIndex[k0] = new short[k1];
			for (int k2 = 0; k2 < k1; k2++) {
				tileIndex[k0][k2] = dis.readShort();
			}
			String s = dis.readUTF();

			names[k0] = s;
		}
	}

	/**
	 * Loads only once; read errors are printed, and the tables keep whatever was filled before the
	 * error.
	 */
	private static void loadFile(String s) {
		if (stages != null) {
			return;
		}
		stages = new StageData[300];
		sprites = new ImageBank[300];
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = new DataInputStream(Collision.openStream(s));
			readTileIndex(dataInputStream);
			readTileData(dataInputStream);
			dataInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A negative record field [2] or [3] skips the tile, and field [3] is the animation id. A flag
	 * of -1 only logs a message.
	 */
	public static void paintTileInfo(Graphics graphics, int layer, int flag) {
		if (flag == -1) {
			System.out.println("ui数据已经被逻辑删除");
		} else {

			if (tileData[layer][flag][2] < 0) {
				return;
			}

			// lastFlag keeps the id even when it is negative and the method returns.
			if ((lastFlag = tileData[layer][flag][3]) < 0) {
				return;
			}

			short[] shorts = getTileRect(layer, flag);

			int centerX = shorts[0] + shorts[2] / 2 - offsetX;

			int centerY = shorts[1] + shorts[3] / 2 - offsetY;

			labelPanel.setX(centerX);
			labelPanel.setY(centerY);

			// The key anim|layer|flag maps to frame|frameTime; for example, "3|1|5" holding "2|7"
			// resumes animation 3 on that tile at frame 2, time 7.
			String cacheKey = lastFlag + "|" + layer + "|" + flag;
			if (labelPanel.animationId != lastFlag) {
				labelPanel.setAnimation(lastFlag);

				if (labelCache.get(cacheKey) != null) {
					String cached = (String) labelCache.get(cacheKey);

					labelPanel.frame = Integer.parseInt(cached.substring(0, cached.indexOf("|")));

					labelPanel.frameTime = Integer.parseInt(cached.substring(cached.indexOf("|") + 1, cached.length()));
				}
			}

			// The panel draws from this shared static, so it is pointed at this map's bank before
			// each paint.
			StageData.objects = sprites;
			labelPanel.paint(graphics);
			labelPanel.update();

			labelCache.put(cacheKey, labelPanel.frame + "|" + labelPanel.frameTime);

			switch (labelPanel.frame) {
			case 0:
				boolean firstTick = labelPanel.frameTime == 1;

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Record field [14] picks the mode: 0 scrolls text inside the box, 1 scrolls wrapped text
	 * upward, and anything else draws a single line with an optional outline.
	 */
	public static final void drawText(Graphics graphics, String txt, int layer, int flag, int color, int anchor, int index) {
		short[] rect = getTileRect(layer, flag);

		switch (tileData[layer][flag][14]) {
		case 0:
			TextDraw.drawScrollingText(graphics, txt, new Bounds(rect[0] - offsetX, rect[1] - offsetY, rect[2], rect[3]), anchor, index);
			break;
		case 1:
			if (!lastText.equals(txt)) {
				scrollPos = 0;
				lastText = txt;
				lastTime = System.currentTimeMillis();
			}
			int textHeight = TextDraw.drawWrappedText(graphics, txt, scrollPos, rect[0] - offsetX, rect[1] - offsetY, rect[2], rect[3], color, anchor, index);
			// After the same text has shown for scrollDelay ms, and only if it is taller than the
			// box and scrollPaused is 0, it moves up one step per call. Example: text 120 high in
			// a box 80 high resets to 80 once scrollPos passes -120.
			if (System.currentTimeMillis() - lastTime >= scrollDelay) {
				if (textHeight > rect[3]) {
					if (scrollPaused == 0) {
						--scrollPos;
					}
				}
			}
			if (-scrollPos > textHeight) {
				scrollPos = rect[3];
			}
			break;
		default:
			short[] shorts = getTileRect(layer, flag);

			int x, y;
			// 17 equals Graphics.HCENTER | Graphics.TOP; with it, x is the tile's horizontal
			// center instead of its left edge.
			if (color == 17) {
				x = shorts[0] + shorts[2] / 2 - offsetX;
				y = shorts[1] - offsetY;
			} else {
				x = shorts[0] - offsetX;
				y = shorts[1] - offsetY;
			}

			// Four copies drawn one pixel right, left, below and above, with the main text drawn
			// on top, form an outline.
			if (index >= 0) {
				TextDraw2.drawText(graphics, txt, x + 1 + drawOffsetX, y + drawOffsetY, color, index);
				TextDraw2.drawText(graphics, txt, x - 1 + drawOffsetX, y + drawOffsetY, color, index);
				TextDraw2.drawText(graphics, txt, x + drawOffsetX, y + 1 + drawOffsetY, color, index);
				TextDraw2.drawText(graphics, txt, x + drawOffsetX, y - 1 + drawOffsetY, color, index);
			}

			TextDraw2.drawText(graphics, txt, x + drawOffsetX, y + drawOffsetY, color, anchor);
			break;
		}
	}

	/**
	 * Copies record fields 9 to 12 (x, y, width, height) into a new array and adds the tile's
	 * shift; coordinates stay in map space.
	 */
	public static short[] getTileRect(int layer, int flag) {
		short[] shorts = new short[4];
		System.arraycopy(tileData[layer][flag], 9, shorts, 0, 4);

		shorts[0] += tileOffsets[layer][flag].shiftX;
		shorts[1] += tileOffsets[layer][flag].shiftY;
		return shorts;
	}

	private static void loadSprites() {
		if (stages[0] == null) {
			mapSprite = new StageData();
			StageData.load(mapPath, new int[1], stages, sprites);

			cameraFocus = new ValuePanel(stages[0]);
			labelPanel = new ValuePanel(stages[0]);
			labelPanels = new ValuePanel[5];
			for (int k = 0; k < labelPanels.length; k++) {
				labelPanels[k] = new ValuePanel(stages[0]);
			}
		}
	}

	/**
	 * Layout: a layer count, then for each layer a tile count and 18 shorts per tile. Each tile
	 * starts with zero shift, and each layer gets a MapLevel.
	 */
	private static void readTileData(DataInputStream dis) throws IOException {
		short k = dis.readShort();

		tileData = new short[k][][];

		tileOffsets = new TileOffset[k][];

		levels = new MapLevel[k];
		for (int i0 = 0; i0 < k; i0++) {
			short k1 = dis.readShort();

			tileData[i0] = new short[k1][];

			tileOffsets[i0] = new TileOffset[k1];

			levels[i0] = new MapLevel();

			for (int i1 = 0; i1 < k1; i1++) {
				tileOffsets[i0][i1] = new TileOffset();

				tileOffsets[i0][i1].shiftX = 0;
				tileOffsets[i0][i1].shiftY = 0;

				tileData[i0][i1] = new short[18];
				for (int i2 = 0; i2 < 18; i2++) {
					tileData[i0][i1][i2] = dis.readShort();
				}
			}
		}
	}

	/**
	 * The same draw as paintTileInfo, but the animation id comes from record field [16] and field
	 * [2] is not checked.
	 */
	public static void drawTileOverlay(Graphics graphics, int layer, int flag) {
		if ((lastFlag = tileData[layer][flag][16]) < 0) {
			return;
		}
		short[] shorts = getTileRect(layer, flag);

		int centerX = shorts[0] + shorts[2] / 2 - offsetX;

		int centerY = shorts[1] + shorts[3] / 2 - offsetY;

		labelPanel.setX(centerX);
		labelPanel.setY(centerY);

		String cacheKey = lastFlag + "|" + layer + "|" + flag;
		if (labelPanel.animationId != lastFlag) {
			labelPanel.setAnimation(lastFlag);

			if (labelCache.get(cacheKey) != null) {
				String cached = (String) labelCache.get(cacheKey);

				labelPanel.frame = Integer.parseInt(cached.substring(0, cached.indexOf("|")));

				labelPanel.frameTime = Integer.parseInt(cached.substring(cached.indexOf("|") + 1, cached.length()));
			}
		}

		StageData.objects = sprites;
		labelPanel.paint(graphics);
		labelPanel.update();

		labelCache.put(cacheKey, labelPanel.frame + "|" + labelPanel.frameTime);

		switch (labelPanel.frame) {
		case 0:
			boolean firstTick = labelPanel.frameTime == 1;

			break;
		default:
			break;
		}
	}

	/**
	 * Like getTileRect, but in screen space, with offsetX and offsetY subtracted.
	 */
	public static short[] getTileRectOffset(int layer, int flag) {
		short[] shorts = new short[4];
		System.arraycopy(tileData[layer][flag], 9, shorts, 0, 4);

		shorts[0] -= offsetX;
		shorts[1] -= offsetY;
		shorts[0] += tileOffsets[layer][flag].shiftX;
		shorts[1] += tileOffsets[layer][flag].shiftY;
		return shorts;
	}
}

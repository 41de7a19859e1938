/*
 * Runs the title menu as static state: loadAssets loads images, the menu sprite banks, the touch
 * listener and the MenuEffect animation; paintMenu draws and advances the menu each frame;
 * pollInput and onBack react to keys; and releaseAssets drops what loadAssets loaded. menuState
 * picks the view: 0, 2 and 5 share the title screen, and 4 shows a popup sprite. When selectedItem
 * is 1 on the title screen, progress is reset, two stores are reloaded and stage 0 starts through
 * Game.loadStage. The static initializer runs last and sets the values the fields end up holding.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import app.state.GameFlags;

import com.yc.framework.core.YiCaiGameActivity;

import java.lang.reflect.Array;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu {
	public static boolean menuShown = false;

	public static boolean transitioning = false;

	public static Image titleImage = null;

	public static boolean touchHeld = false;

	public static boolean touchWasHeld = false;

	public static boolean buttonPressed = false;

	public static boolean soundEnabled = false;

	public static boolean exitRequested = false;

	public static boolean frameDirty = false;

	public static boolean helpShown = false;

	/**
	 * 0, 2 and 5 draw the title screen and take keys; 4 shows popupSprite until onBack returns to
	 * 0.
	 */
	public static byte menuState = 0;

	public static int nextState = 0;

	public static int returnState = 0;

	public static GameImage backgroundSprite = null;

	public static Image titleSprite = null;

	public static Image exitImage = null;

	public static Image[] lightImages = null;

	public static Image[] roleImages = null;

	public static PointerHandler listener = null;

	public static GameImage popupSprite = null;

	public static boolean pendingInput = false;

	public static String[] settingsItems = { "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u5f00\u59cb\u6e38\u620f", "\u5173\u4e8e", "\u9000\u51fa", "\u5220\u9664\u5b58\u6863", "\u66f4\u591a\u6e38\u620f" };

	public static String[] menuLabels = { "\u5f00\u59cb\u6e38\u620f", "\u8bbe\u7f6e", "\u5173\u4e8e", "\u5e2e\u52a9", "\u9000\u51fa", "\u5220\u9664\u5b58\u6863" };

	/**
	 * -1 means nothing is chosen; paintMenu acts on 1 (start stage 0) and 4 (open state 4), then
	 * sets it back to -1.
	 */
	public static byte selectedItem = -1;

	public static int scrollX = 0, scrollY = 0;

	private static Image[] slotImages = new Image[2];

	public static boolean animating = false;

	public static boolean paused = false;

	static int unusedCounterA = 0;

	static int unusedCounterB = 0;

	static int unusedCounterC = 0;

	static int unusedCounterD = 0;

	static int unusedCounterE = 0;

	static int unusedCounterF = 0;

	static boolean unusedFlagB = true;

	static int unusedCounterG = 0;

	/**
	 * Together with hoverIndex, this drives the show and hide steps in paintMenu, where 0 and -1
	 * both count as idle.
	 */
	public static int pressedIndex = -1;

	public static int hoverIndex = -1;

	private static int menuCount = 21;

	public static boolean soundOn = false;

	static byte fadeStep = 0;

	public static int lastKey = 0;

	private static final String[] soundLabels = { "\u58f0\u97f3\u5f00\u542f", "\u58f0\u97f3\u5173\u95ed" };

	private static int soundSelection = 0;

	public static short repeatDelay = 0;

	static boolean firstFrame = true;

	static int frameCounter = 0;

	static short[] cursorX = new short[2], cursorY = new short[2], cursorZ = new short[2];

	static short[][] slotRects = new short[4][2];

	static short[] slotXs = new short[2], slotYs = new short[2];

	/**
	 * The static initializer replaces this array and points slotUsed at the same object, so
	 * loadFlags fills both.
	 */
	public static boolean[] flagStates = new boolean[4];

	/** A role has a save (one flag per role store). */
	public static boolean[] slotUsed;

	/** Zeroed with Game.stageCounter when a stage starts. */
	public static int counter;

	public static int[][] mapOffsets = new int[2][2];

	public static int[][] mapSizes = new int[2][2];

	public static int[][] mapScales = new int[2][2];

	public static int[][] mapPivots = new int[2][2];

	public static int[][] mapBounds = new int[2][2];

	public static int[][] mapExtents = new int[2][2];

	/**
	 * Seven x, y pairs, set only in the static initializer.
	 */
	public static final short[][] buttonPositions;

	public static byte layoutMode = 0;

	/**
	 * Grows by 8 on each paintFrame call, up to half of the row's fifth value.
	 */
	public static int revealAmount = 8;

	public static int fillColor = -1358102484;

	public static int textColor = 16777215;

	public static int shadowColor = 2434103;

	public static byte selectionRow = 0;

	public static byte selectionLimit = 100;

	/**
	 * Four groups of five-int rows; getLevelRects picks a group by key, and paintFrame reads the
	 * fifth value of that group's first row.
	 */
	private static int[][][] levelTiles = { { { -1, 242, 384, 908, 30 }, { -1, 2, 654, 103, 16 } },

			{ { -1, 150, 555, 1120, 60 }, { -1, 1163, 654, 103, 16 } },

			{ { -1, 0, 662, 1280, 58 }, { -1, 0, 646, 16, 16 } },

			{ { -1, 152, 320, 978, 78 } } };

	static short[] hitCounts = new short[2];

	private static short minAlpha = 255;

	private static short maxAlpha = 255;

	private static byte alphaStep = 0;

	public static Hashtable pendingTable = new Hashtable();

	public static Hashtable cacheTable = new Hashtable();

	/**
	 * Resets selection and state before loading, so a reopened menu starts with nothing chosen.
	 * MenuEffect is reset, given frames and layers, and started here so that paintMenu can paint
	 * and poll it.
	 */
	public static void loadAssets() {
		selectedItem = -1;
		menuState = 0;
		Game.floatTexts.removeAllElements();
		nextState = 0;
		SaveData.loaded = true;
		frameCounter = 0;
		// 35 slots each; releaseAssets passes these same arrays to Game.releaseSprites.
		Game.menuDrawables = new Drawable[35];
		Game.menuSprites = new ImageBank[35];
		Game.loadSprites(HelpText.mainMenuSprites, new int[1], Game.menuDrawables, Game.menuSprites);
		soundEnabled = false;
		Game.gameVars[44] = 0;
		lightImages = new Image[2];
		for (int k = 0; k < lightImages.length; k++) {
			lightImages[k] = Collision.loadImage("mainmenu/light" + k);
		}
		backgroundSprite = GameImage.load("mainmenu/mainmenu");
		titleSprite = Collision.loadImage("mainmenu/title");
		roleImages = new Image[4];
		for (int k = 0; k < roleImages.length; k++) {
			roleImages[k] = Collision.loadImage("mainmenu/role" + k);
		}
		exitImage = Collision.loadImage("exitGame");
		listener = new TitleTouch();
		MenuEffect.reset();
		MenuEffect.loadFrames();
		MenuEffect.loadLayers();
		MenuEffect.start();
		if (Game.state != 15 && !Game.soundSuppressed) {
			SoundManager.playMenuMusic();
		}

		// Read after everything else is loaded; the same store is read again when a stage starts
		// from the menu.
		SaveData.loadFromStore("RMS_YC_SMS", SaveData.defaultSlot);
	}

	/**
	 * Moves selectionRow for the two keys and leaves it alone for any other key. 327680 walks a
	 * negative row up toward 0 (-3 becomes -2, while 0 stays 0). 327681 walks a positive row down
	 * to 0 (3 becomes 2, 1 becomes 0). A row equal to selectionLimit jumps to -2 or 2.
	 */
	public static void stepKeyRepeat(int i) {
		switch (i) {
		case 327680:
			selectionRow = (byte) ((selectionRow == selectionLimit) ? -2 : ((byte) (selectionRow + 1) < 0 ? selectionRow + 1 : 0));
			break;
		case 327681:
			selectionRow = (byte) ((selectionRow == selectionLimit) ? 2 : ((byte) (selectionRow - 1) > 0 ? selectionRow - 1 : 0));
			break;
		}
	}

	/**
	 * Does nothing until loadAssets has installed the listener.
	 */
	public static void forwardPointer(int x, int y) {
		if (listener != null) {
			listener.handlePointer(x, y);
		}
	}

	public static void paintMenu(Graphics graphics) {

		// States 0, 2 and 5 share the title screen; 4 only draws the popup; other states draw
		// nothing except the help image below.
		switch (menuState) {
		case 0:
		case 2:
		case 5:
			if (Game.menuFrozen || Game.menuSkipped);

			Game.fillScreen(graphics, 0);
			Game.updateShake();

			// The two cancelling terms leave the background at the origin, moved only by the
			// current shake offset.
			GameImage.draw(graphics, backgroundSprite, 104 - 104 + Game.shakeOffset[0], 0 - 0 + Game.shakeOffset[1]);

			// One x, y pair per role image; roleImages has four entries, matching the four pairs.
			int[][] titlePositions = { { 40, 75 }, { 100, 170 }, { 670, 110 }, { 890, 110 } };

			for (int k = 0; k < roleImages.length; k++) {
				graphics.drawImage(roleImages[k], titlePositions[k][0], titlePositions[k][1], 0);
			}

			// exitRequested is set only once, so the shake starts only on the first frame where
			// MenuEffect.paint reports true; from then on each frame paints tile slot 26.
			if (touchWasHeld && touchHeld) {
				buttonPressed = MenuEffect.paint(graphics);
				if (!exitRequested && buttonPressed) {
					exitRequested = true;
					Game.shake(5, 200);
				}
			}

			touchHeld = MenuEffect.isHeld();
			touchWasHeld = MenuEffect.wasHeld();

			// These overwrite the polled values, so the MenuEffect block above runs on every
			// following frame.
			touchHeld = true;
			touchWasHeld = true;

			if (exitRequested) {
				Assets.paintTileSlots(graphics, 26);
			}

			// While transitioning with the menu hidden, an idle pressedIndex (0 or -1) shows it.
			// With the menu shown, idle indices end the transition, and pendingInput copies
			// hoverIndex into pressedIndex and hides the menu.
			if (transitioning) {
				if (menuShown) {
					if (pressedIndex == 0 || pressedIndex == -1) {
						if (hoverIndex == 0 || hoverIndex == -1) {
							transitioning = false;
						}
					}
					if (pendingInput) {
						transitioning = false;
						int target = hoverIndex;
						transitioning = false;
						menuShown = false;
						pendingInput = false;
						pressedIndex = target;
					}
				} else {
					if (pressedIndex == 0 || pressedIndex == -1) {
						menuShown = true;
					}
				}
			} else {
				// Once no transition is running, only index 0 acts; other indices leave everything
				// unchanged.
				switch (pressedIndex) {
				case 0:
					if (selectedItem != -1) {
						// Starting a game returns to state 0, sets level 0 with a fresh four-entry
						// progress array, reloads both stores, sets the frame delay to 50 and
						// loads the stage.
						if (selectedItem == 1) {
							selectedItem = -1;
							resetState();
							Game.currentLevel = 0;
							layoutMode = 0;
							Game.levelProgress = new int[4];
							SaveData.loadFromStore("RMS_YC_PUB_HD2", SaveData.defaultSlot);
							SaveData.loadFromStore("RMS_YC_SMS", SaveData.defaultSlot);
							Game.frameDelay = 50L;
							Game.loadStage(Game.currentLevel);
						}

						if (selectedItem == 4) {
							menuState = 4;
							selectedItem = -1;
						}
					}
					break;
				}
			}
			break;
		case 4:
			if (popupSprite != null) {
				GameImage.draw(graphics, popupSprite, 0, 0);
			}
		}

		// Drawn over any state, centered at 640, 360, while pollInput has help shown.
		if (helpShown) {
			graphics.drawImage(exitImage, 640, 360, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * key must be one of the four getLevelRects keys; any other key gives null, and indexing it
	 * throws.
	 */
	public static final void paintSlot(Graphics graphics, int key) {
		paintFrame(graphics, getLevelRects(key)[0]);
	}

	/**
	 * Example with the first row of group 0 (fifth value 30, half 15): revealAmount rises from 8
	 * to 16 on one call and is clamped to 15 on the next. Tile slot 9 is painted on every call.
	 */
	public static final void paintFrame(Graphics graphics, int[] rect) {
		if (revealAmount < rect[4] >> 1) {
			revealAmount += 8;
		} else {
			revealAmount = rect[4] >> 1;
			frameDirty = true;
		}
		frameDirty = true;
		Assets.paintTileSlots(graphics, 9);
		frameDirty = true;
	}

	/**
	 * One flag per role store, read from SaveData in store order.
	 */
	public static void loadFlags() {
		for (int k = 0; k < flagStates.length; k++) {
			flagStates[k] = SaveData.loadFromStore(SaveData.rollStores[k], SaveData.defaultSlot);
		}
	}

	/**
	 * Keys 327680 to 327683 select groups 0 to 3; any other key returns null.
	 */
	public static final int[][] getLevelRects(int key) {
		int[][] rects = null;
		switch (key) {
		case 327680:
			rects = levelTiles[0];
			break;
		case 327681:
			rects = levelTiles[1];
			break;
		case 327682:
			rects = levelTiles[2];
			break;
		case 327683:
			rects = levelTiles[3];
			break;
		}
		return rects;
	}

	/**
	 * Undoes loadAssets. The sprite banks are released only when both arrays exist; this method
	 * leaves the listener and MenuEffect untouched.
	 */
	public static void releaseAssets() {
		exitImage = null;
		GameImage.release(backgroundSprite);
		backgroundSprite = null;
		titleSprite = null;

		if (roleImages != null) {
			for (int k = 0; k < roleImages.length; k++) {
				roleImages[k] = null;
			}
			roleImages = null;
		}

		nextState = 0;
		Game.menuLoaded = false;
		frameCounter = 0;

		ImageCache.release();
		if (Game.menuDrawables != null && Game.menuSprites != null) {
			Game.releaseSprites(new int[1], Game.menuDrawables, Game.menuSprites);
			Game.menuDrawables = null;
		}

		if (lightImages != null) {
			lightImages[0] = null;
			lightImages[1] = null;
		}
		lightImages = null;
	}

	/**
	 * State 0 leaves the menu for game state 21 with game music. State 4 closes the popup,
	 * releases its sprite and restores nextState from returnState. Other states ignore back.
	 */
	public static void onBack() {
		switch (menuState) {
		case 0:
			Game.setState((byte)21);
			SoundManager.playGameMusic();
			break;
		case 4:
			SoundManager.sfx.play(SoundIds.SOUND_ID_14);
			menuState = 0;
			Game.overlayImage = null;
			nextState = returnState;
			if (popupSprite != null) {
				GameImage.release(popupSprite);
				popupSprite = null;
			}
			titleImage = null;
			menuState = 0;
			break;
		}
	}

	/** Before a stage: the last one is left completely. */
	public static void resetBattle() {
		Game.resetStage();
	}

	/** After a save was deleted: which roles have one. */
	public static void refreshSlots() {
		loadFlags();
	}

	/**
	 * The same state reset that onBack performs when closing the popup.
	 */
	public static void resetState() {
		nextState = returnState;
		menuState = 0;
	}

	/**
	 * Each check ends with break, so only one key acts per call, in priority order: help, about
	 * box, back.
	 */
	public static void pollInput() {
		switch (menuState) {
		case 0:
		case 2:
		case 5:
			// While help is shown, 131072 only hides it and 262144 hides it and exits the game; no
			// other key is read.
			if (helpShown) {
				if (SkillBook.current().isPressed(131072)) {
					helpShown = false;
					break;
				}
				if (SkillBook.current().isPressed(262144)) {
					helpShown = false;
					GameFlags.exitGame();
				}
				break;
			}
			SkillBook.current().isPressed(2);
			SkillBook.current().isPressed(1);
			if (SkillBook.current().isPressed(131072)) {
				helpShown = true;
				break;
			}
			// the menu key shows the host's about box (YiCaiGameActivity.showAbout, a UI-thread dialog)
			if (SkillBook.current().isPressed(65536)) {
				// Final so the anonymous Runnable can capture it; the dialog is posted to the UI
				// thread instead of being shown from here.
				final YiCaiGameActivity host = YiCaiGameActivity.hostActivity;
				host.runOnUiThread(new Runnable() {
					public void run() {
						host.showAbout();
					}
				});
				break;
			}
			if (SkillBook.current().isPressed(16384)) {
				// Only state 0 leaves the menu here; in states 2 and 5 this key does nothing.
				switch (menuState) {
				case 0:
					Game.setState((byte)21);
					SoundManager.playGameMusic();
					break;
				}
			}
			break;
		}
	}

	static {
		int[] dims = new int[2];
		dims[0] = 4;
		dims[1] = 2;
		// Builds a short[4][2] reflectively, the same shape as the field initializer.
		slotRects = (short[][]) Array.newInstance(Short.TYPE, dims);
		slotXs = new short[2];
		slotYs = new short[2];
		flagStates = new boolean[4];
		slotUsed = flagStates;
		mapOffsets = new int[2][2];
		mapSizes = new int[2][2];
		mapScales = new int[2][2];
		mapPivots = new int[2][2];
		mapBounds = new int[2][2];
		mapExtents = new int[2][2];
		buttonPositions = new short[][] { { 215, 180 }, { 104, 234 }, { 115, 305 }, { 205, 360 }, { 29, 380 }, { 0, 160 }, { 600, 436 } };
		layoutMode = 0;
		revealAmount = 8;
		fillColor = -1358102484;
		textColor = 16777215;
		shadowColor = 2434103;
		selectionRow = 0;
		selectionLimit = 100;
		levelTiles = new int[][][] { { { -1, 242, 384, 908, 30 }, { -1, 2, 654, 103, 16 } },

		{ { -1, 150, 555, 1120, 60 }, { -1, 1163, 654, 103, 16 } },

		{ { -1, 0, 662, 1280, 58 }, { -1, 0, 646, 16, 16 } },

		{ { -1, 152, 320, 978, 78 } } };

		hitCounts = new short[2];
		minAlpha = 255;
		maxAlpha = 255;
		alphaStep = 0;
		pendingTable = new Hashtable();
		cacheTable = new Hashtable();
	}
}

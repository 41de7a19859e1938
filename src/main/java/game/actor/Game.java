package game.actor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.pay.ShopManager;
import app.sound.SoundManager;

/**
 * The game's Canvas: it starts the loaders, runs the frame loop and holds the shared state that
 * the actors, scenes and menus read (all static).
 */
public final class Game extends Canvas implements Runnable {

	// G1 lifecycle and loading
	public static volatile boolean loaded;
	public static volatile int loadProgress;
	public static boolean checked;
	public static boolean menuLoaded;
	public static boolean preloadSprites;

	// G2 state machine and flags
	public static int state;
	public static byte sceneState;
	public static int menuState;
	public static int menuSubState;
	public static boolean sceneChanged;
	public static boolean resultDone;
	public static boolean resultShowing;
	public static boolean reviveMenuOpen;
	public static boolean shopOpen;
	public static boolean menuFrozen;
	public static boolean menuSkipped;
	public static boolean soundSuppressed;
	public static boolean cutscene;
	public static boolean freshRun;
	public static boolean eventEndFlag;
	public static TimedEvent currentEvent;
	public static int menuIndex;
	public static int menuScroll;
	public static String dialogMessage;

	// G3 level, scene, scripting
	public static int currentLevel;
	public static int stageCounter;
	public static int[] levelProgress = new int[4];
	public static boolean specialStage;
	public static int specialStageId;
	public static long battleTime;
	public static int timeLimit;
	public static boolean timeLimitOn;
	public static int bonusScore;
	public static int[] scores = new int[2];
	public static int titleText;
	public static short[] walkArea = {0, 0, Short.MAX_VALUE, Short.MAX_VALUE};
	public static short[][] spawnPoints;
	public static int nextScene = -1;
	public static int sceneIndex;
	public static byte[][][] tracks;
	public static int trackTime;
	public static int trackTicks;
	public static int sceneDirection = -1;

	// G4 world, actor table, templates
	public static Actor[] actors = new Actor[512];
	public static int actorCount;
	public static int[] actorOrder = new int[512];
	public static int targetCount;
	public static int[] targetIndices = new int[256];
	public static int allyCount;
	public static int[] allyIds = new int[256];
	public static int enemyCount;
	public static int[] enemyIds = new int[256];
	public static int firstEnemy;
	public static int bossIndex = -1;
	public static int bossId = -1;
	public static Vector actorList = new Vector();
	public static Actor activeActor;
	public static Actor camera;
	public static int attackTemplateId;
	public static byte[] typeKinds = new byte[64];
	public static int[] classFlags = new int[64];

	// G5 players and roles
	public static Hero[] heroes = new Hero[2];
	public static int currentPlayer = -1;
	public static int currentRole;
	public static int selectedHeroType;
	public static Hashtable[] heroStorage = {new Hashtable(), new Hashtable()};
	public static int[] queuedInputs = {-1, -1};
	public static int[] queuedSkills = {-1, -1};
	public static boolean attackEnabled = true;
	public static boolean attractItems;

	// G6 camera, view, map, shake
	public static int cameraX;
	public static int cameraY;
	public static boolean refreshRequested;
	public static short[] viewRect = new short[4];
	public static short[] maxTicks;
	public static TileMap map;
	public static int[] shakeOffset = new int[2];
	static int shakeLevel;
	static int shakeTicks;

	// G7 animations, sheets, images
	public static Drawable[] animations = Drawable.cache;
	public static int drawableIndex;
	public static short spriteBank;
	public static Drawable[] menuDrawables;
	public static ImageBank[] menuSprites;
	public static StageData[] stageData = new StageData[32];
	public static ImageBank[] objectTable = new ImageBank[32];
	public static Image[] roleImages = new Image[1];
	public static Image[] levelImages = new Image[1];
	public static Image[] statImages = new Image[1];
	public static Image overlayImage;

	// G9 timing
	public static long frameDelay = 50L;
	public static int frameTime = 50;
	public static int frameRate = 20;
	public static long frameCount;
	public static long frameTicks;
	public static int frameDelta = 50;
	public static int levelUpTick;

	// G10 messages, HUD data, kill events
	public static String lastMessage;
	public static int dialogX;
	public static int dialogY;
	public static String dialogText;
	public static boolean showOverlay;
	public static String overlayText;
	public static boolean overlayVisible;
	public static String overlayData;
	public static String[] messageLines;
	public static boolean largeText;
	public static Vector floatTexts = new Vector();
	public static String targetName;
	public static int targetHp;
	public static int targetMaxHp;
	public static int targetType;
	public static int targetIcon;
	public static int bossHealth;
	public static int bossHealthStart;
	public static int bossMaxHealth;
	public static boolean enemyDied;
	public static boolean hudDirty;
	public static Vector killCounters = new Vector();

	// G11 economy, saved globals, variables, texts
	public static int[] gold = new int[4];
	public static int gems;
	public static int iron;
	public static int[] roleMaxMoney = new int[4];
	public static short[][] savedRoleData = new short[4][];
	public static short restoredStat2;
	public static short restoredStat4;
	public static boolean globalFlag;
	public static int sharedCounter;
	public static int pubCounter;
	public static boolean[] pubFlags = new boolean[8];
	public static short[] itemCounts = new short[200];
	public static boolean smsEnabled;
	public static short heroSmsFirst;
	public static short heroSmsSecond;
	public static int currentTaskId;
	public static int[] gameVars = new int[128];
	public static int[] guideFlags = gameVars;
	public static TutorialHighlight guide;
	public static String[] textTable = new String[0];

	// former GameState members with no other name
	public static int spriteCount = 1;
	public static boolean releaseOnLoad;
	public static int stateFlags;
	public static Image gameBuffer;
	public static int effectIndex;
	public static int idleTicks;


	/** States the world runs in: battle, and the two event phases TimedEvent switches to. */
	static boolean inBattle() {
		return state == 4 || state == 14 || state == 15;
	}

	static Game instance;
	static Thread loadThread;
	static volatile boolean paused;
	static boolean redraw;
	static int toastTicks;
	static int touchX, touchY;
	static boolean touched;
	static Class[] classes = new Class[0];
	static short[][] stageRows;

	/** A new Game is a new start: it loads again from the first step. */
	public Game() {
		instance = this;
		state = 0;
		loaded = false;
		paused = false;
		loadProgress = loadIndex = 0;
		loadThread = null;
		start(new UpdateThread());
		start(new Thread(this));
	}

	static void start(Thread thread) {
		thread.setDaemon(true);
		thread.start();
	}

	/** The frame loop: update, paint once, then sleep out the rest of frameDelay. */
	public void run() {
		while (instance == this) {
			long start = System.currentTimeMillis();
			if (!paused) {
				try {
					synchronized (Game.class) {
						update();
					}
					repaint();
					serviceRepaints();
				} catch (RuntimeException e) {
					// One bad frame is reported (its keys dropped); the loop goes on with the next.
					e.printStackTrace();
					SkillBook.endFrame();
				}
			}
			long rest = frameDelay - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void hideNotify() {
		paused = true;
		SoundManager.pauseMusic();
	}

	public void showNotify() {
		if (paused) {
			paused = false;
			SoundManager.resumeMusic();
		}
	}

	static void update() {
		if (state == 0) {
			if (loadProgress >= 100 && loadThread == null) {
				start(loadThread = new LoadThread());
			}
			if (loaded) {
				setState(1);
			}
			return;
		}
		frameCount++;
		if (toastTicks > 0) {
			toastTicks--;
		}
		SkillBook keys = SkillBook.forPlayer(0);
		if (touched) {
			touched = false;
			touch(touchX, touchY);
		}
		if (state == 1 && keys.anyPressed()) {
			setState(2);
		} else if (state == 2) {
			MainMenu.pollInput();
		} else if (inBattle()) {
			if (keys.isPressed(65536 | 131072)) {
				currentPlayer = 0;
				pauseWith(29);
			} else {
				updateBattle();
			}
		}
		if (Assets.activeScene != -1) {
			Assets.updateScene();
		}
		ShopManager.handlePayResult();
		// In battle a held key goes on counting; a menu sees each press once.
		if (inBattle()) {
			SkillBook.endFrame();
		} else {
			SkillBook.clear();
		}
	}

	/** Opens an overlay scene over the battle, which stops until setState(4) closes it. */
	static void pauseWith(int scene) {
		state = 3;
		Assets.enterScene(scene);
		SkillBook.clear();
	}

	static void touch(int x, int y) {
		if (state == 1) {
			setState(2);
		} else if (state == 2) {
			MainMenu.forwardPointer(x, y);
		} else if (Assets.activeScene == 40) {
			Assets.handleTouchEnding(x, y);
		} else if (Assets.activeScene != -1) {
			Assets.handleTouch(x, y);
		} else if (IntroScroll.running && Collision.contains(x, y, 700, 420, 800, 480)) {
			IntroScroll.instance.skip();
		} else if (inBattle()) {
			Touch.pointerX = x + cameraX;
			Touch.pointerY = y + cameraY;
			Settings.touchMove = true;
		}
	}

	static void updateBattle() {
		if (Settings.touchMove && heroes[0] != null) {
			touchWalk(heroes[0]);
		}
		frameTicks++;
		battleTime++;
		if (++trackTicks % 3 == 0) {
			trackTime++;
		}
		actorCount = 0;
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && !actors[i].hasFlag(8192)) {
				actorOrder[actorCount++] = i;
			}
		}
		for (int k = 0; k < actorCount; k++) {
			Actor a = actors[actorOrder[k]];
			if (a != null) {
				a.updateState();
				// the engine steps the animation of every active, unfrozen actor
				if (a.hasFlag(8) && !a.hasFlag(4)) {
					a.advanceFrame();
				}
			}
		}
		Effect.updateEffects();
		if (heroes[0] != null) {
			follow(heroes[0], 15);
		}
		updateShake();
		if (timeLimitOn && battleTime >= timeLimit) {
			timeLimitOn = false;
			heroes[0].setState((short) 25);
		}
		if (currentEvent != null && eventEndFlag && currentEvent.hasFlag(8192)) {
			eventEndFlag = false;
			currentPlayer = 0;
			pauseWith(34);
		}
	}

	protected void paint(Graphics g) {
		synchronized (Game.class) {
			restoreClip(g);
			switch (state) {
			case 0:
				fillScreen(g, 0);
				g.setColor(0x3366CC);
				g.fillRect(340, 600, 6 * loadProgress, 24);
				g.setColor(0xFFFFFF);
				g.drawRect(340, 600, 600, 24);
				break;
			case 1:
				CgScene.render(g);
				break;
			case 2:
				MainMenu.paintMenu(g);
				break;
			default:
				if (map != null && (inBattle() || state == 3 || state == 17)) {
					paintBattle(g);
				} else {
					fillScreen(g, 0);
				}
				restoreClip(g);
				if (Assets.activeScene == 40) {
					Assets.paintEnding(g);
				} else {
					Assets.paintScene(g);
				}
				// the guide highlights tiles of the menus as well as of the battle
				if (TutorialHighlight.active) {
					TutorialHighlight.instance.drawStep(g);
				}
			}
			if (toastTicks > 0 && lastMessage != null) {
				restoreClip(g);
				g.setColor(0x202020);
				g.fillRect(340, 40, 600, 44);
				g.setColor(0xFFFFFF);
				g.drawString(lastMessage, 640, 50, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	static void paintBattle(Graphics g) {
		map.updateView(cameraX, cameraY, redraw);
		redraw = false;
		map.render(g, cameraX, cameraY);
		restoreClip(g);
		// Painted from back to front: a smaller map y is further away.
		for (int i = 1; i < actorCount; i++) {
			for (int j = i; j > 0 && depth(actorOrder[j]) < depth(actorOrder[j - 1]); j--) {
				int t = actorOrder[j];
				actorOrder[j] = actorOrder[j - 1];
				actorOrder[j - 1] = t;
			}
		}
		for (int k = 0; k < actorCount; k++) {
			Actor a = actors[actorOrder[k]];
			if (a != null && !a.hasFlag(8192)) {
				a.paint(g, a.attrs[8] - cameraX + shakeOffset[0], a.attrs[9] - cameraY + shakeOffset[1]);
			}
		}
		// live pooled effects, at their map cell (attrs[6], attrs[7])
		for (int i = 0; i < Effect.slots.length; i++) {
			Effect e = Effect.slots[i];
			if (e.attrs[0] >= 0) {
				e.draw(g, e.attrs[6] - cameraX, e.attrs[7] - cameraY);
			}
		}
		Effect2.drawAll(g);
		for (int i = floatTexts.size() - 1; i >= 0; i--) {
			if (((FloatText) floatTexts.elementAt(i)).drawAndAdvance(g)) {
				floatTexts.removeElementAt(i);
			}
		}
		FloatingText.drawAll(g);
		restoreClip(g);
		BattleHud.paint(g);
		TutorialOverlay.paint(g);
		if (KeySequenceTrial.active) {
			KeySequenceTrial.instance.render(g);
		}
		if (IntroScroll.running) {
			IntroScroll.instance.draw(g);
		}
		if (showOverlay) {
			ScreenOverlay.showDialog(g, overlayText);
		}
	}

	static int depth(int id) {
		return actors[id] == null ? 0 : actors[id].attrs[9];
	}

	/** Key code → SkillBook bits: arrows 1/2/4/8, digits 16 << d, star, pound, soft keys, fire. */
	public static int keyBits(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 16 << (keyCode - KEY_NUM0);
		}
		switch (keyCode) {
		case KEY_UP:
			return 1;
		case KEY_DOWN:
			return 2;
		case KEY_LEFT:
			return 4;
		case KEY_RIGHT:
			return 8;
		case KEY_STAR:
			return 16384;
		case KEY_POUND:
			return 32768;
		case KEY_SOFT_LEFT:
			return 65536;
		case KEY_SOFT_RIGHT:
			return 131072;
		case KEY_FIRE:
			// Off the battlefield fire also selects, as 16384 does on the menus.
			return inBattle() ? 262144 : 262144 | 16384;
		}
		return 0;
	}

	public void keyPressed(int keyCode) {
		keyPressed(0, keyCode);
	}

	public void keyReleased(int keyCode) {
		keyReleased(0, keyCode);
	}

	/** A key of player 0 or 1 (the second player comes through the gamepad). */
	public static void keyPressed(int player, int keyCode) {
		synchronized (Game.class) {
			SkillBook.forPlayer(player).press(keyBits(keyCode));
		}
	}

	public static void keyReleased(int player, int keyCode) {
		synchronized (Game.class) {
			SkillBook.forPlayer(player).release(keyBits(keyCode) | (keyCode == KEY_FIRE ? 16384 : 0));
		}
	}

	public void pointerPressed(int x, int y) {
		synchronized (Game.class) {
			touchX = x;
			touchY = y;
			touched = true;
		}
	}

	/** While a finger is down in battle hero 0 walks towards it (Settings.touchMove). */
	public void pointerDragged(int x, int y) {
		synchronized (Game.class) {
			Touch.pointerX = x + cameraX;
			Touch.pointerY = y + cameraY;
		}
	}

	public void pointerReleased(int x, int y) {
		synchronized (Game.class) {
			Settings.touchMove = false;
			queuedInputs[0] = -1;
		}
	}

	/** The walk direction towards the touched point: 1 up, 2 down, 3 left, 4 right. */
	static void touchWalk(Hero hero) {
		int dx = Touch.pointerX - hero.attrs[8];
		int dy = Touch.pointerY - hero.attrs[9];
		if (Math.abs(dx) > 8 || Math.abs(dy) > 8) {
			queuedInputs[0] = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 3 : 4) : (dy < 0 ? 1 : 2);
		}
	}

	// ---- start-up ----

	static int loadIndex;

	/** One loading step per call; UpdateThread calls it until loadProgress reaches 100. */
	public static void loadStep() {
		int step = loadIndex++;
		switch (step) {
		case 0:
			SoundManager.loadSounds();
			break;
		case 1:
			Task.loadTasks(openResource("/bin/task"));
			break;
		case 2:
			StageData2.loadStages();
			StageData2.loadRegionNames();
			textTable = getTextLines(HelpText.texts, 0);
			break;
		case 3:
			new MapData("/bin/ui/layout", "/bin/ui/sprites");
			break;
		case 4:
			TileMap.updateScaling();
			BitmapFont.loadFont();
			roleImages[0] = Collision.loadImage("hud/hp");
			levelImages[0] = Collision.loadImage("hud/level");
			statImages[0] = Collision.loadImage("hud/stat");
			break;
		default:
			// then every animation file there is, by id
			int id = step - 5;
			InputStream probe = Collision.openStream(Resources.animPath + id + ".am");
			if (probe != null) {
				try {
					probe.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Actor.loadFrameTable(id);
			}
			loadProgress = id + 1 >= animations.length ? 100 : 5 + id * 95 / animations.length;
			return;
		}
		loadProgress = step + 1;
	}

	/** The saved progress and settings; LoadThread runs it once the steps are done. */
	public static void loadResources() {
		MainMenu.loadFlags();
		SaveData.loadFromStore("RMS_YC_BATTLE", SaveData.defaultSlot);
		SaveData.loadFromStore("RMS_YC_PEIYANG", SaveData.defaultSlot);
		SaveData.loadFromStore("RMS_YC_SOUND", SaveData.defaultSlot);
		SoundManager.setSoundEnabled(SoundManager.enabled);
	}

	// ---- state machine ----

	/**
	 * 0 loading, 1 opening CGs, 2 title, 21 role select, 22 map select, 23 stage select, 24 leave
	 * the stage (to 23), 3 battle stopped under an overlay scene, 4 battle, 17 death prompt. The
	 * event phases 14 and 15 keep the battle running in state 4.
	 */
	public static void setState(int newState) {
		int old = state;
		SkillBook.clear();
		state = newState == 14 || newState == 15 ? 4 : newState;
		switch (state) {
		case 1:
			CgScene.startScene(1, 0);
			break;
		case 2:
			if (old == 1) {
				CgScene.releaseAssets();
			}
			closeScene();
			if (!menuLoaded) {
				MainMenu.loadAssets();
				menuLoaded = true;
			}
			break;
		case 21:
			if (menuLoaded) {
				MainMenu.releaseAssets();
			}
			Assets.enterScene(11);
			break;
		case 22:
			Assets.enterScene(14);
			break;
		case 23:
			Assets.enterScene(17);
			break;
		case 24:
			resetStage();
			setState(23);
			break;
		case 4:
			closeScene();
			break;
		}
	}

	static void closeScene() {
		Assets.leaveScene();
		Assets.activeScene = -1;
	}

	public static boolean isMainMode() {
		return gameVars[44] <= 0;
	}

	// ---- levels ----

	/**
	 * Reads /bin/stage/n: short map index (in /bin/map/0), short effect sheet id; byte classes,
	 * each {UTF class name, byte kind, int flags}; byte track scenes, each {byte tracks, each
	 * {short length, bytes}}; short actors, each {short length, shorts} (attrs; attrs[0] is the
	 * class). Heroes take the Hero rows in order; the others are placed as they are. A TimedEvent
	 * row lists the ids of the actors it tracks from attrs[41] on, ended by -1 or the row's end.
	 */
	public static void loadStage(int level) {
		resetStage();
		currentLevel = level;
		titleText = level;
		int mapIndex = 0;
		try {
			DataInputStream in = openResource("/bin/stage/" + level);
			mapIndex = in.readShort();
			spriteBank = in.readShort();
			classes = new Class[in.readByte()];
			for (int i = 0; i < classes.length; i++) {
				classes[i] = Class.forName("game.actor." + in.readUTF());
				typeKinds[i] = in.readByte();
				classFlags[i] = in.readInt();
			}
			tracks = new byte[in.readByte()][][];
			for (int i = 0; i < tracks.length; i++) {
				tracks[i] = new byte[in.readByte()][];
				for (int j = 0; j < tracks[i].length; j++) {
					in.readFully(tracks[i][j] = new byte[in.readShort()]);
				}
			}
			stageRows = new short[in.readShort()][];
			for (int i = 0; i < stageRows.length; i++) {
				stageRows[i] = new short[in.readShort()];
				for (int j = 0; j < stageRows[i].length; j++) {
					stageRows[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (TileMap.sprites == null) {
			TileMap.sprites = new ImageBank[spriteCount];
		}
		map = new TileMap();
		map.loadMap(mapIndex, "/bin/map/0");
		redraw = true;
		spawnPoints = new short[2][];
		int player = 0;
		for (int i = 0; i < stageRows.length; i++) {
			short[] row = (short[]) stageRows[i].clone();
			if (classes[row[0]] == Hero.class && player < 2) {
				Hero hero = SaveData.saveSlots[roleIndex(player)];
				// a second hero of the first one's role is a hero of its own, not the role's saved one
				heroes[player] = player > 0 && hero == heroes[0] ? new Hero(player)
						: (SaveData.saveSlots[roleIndex(player)] = hero != null ? hero : new Hero(player));
				// the role's gold, reset by the stage start, comes back from what was saved
				gold[roleIndex(player)] = SaveData.saveSlots[roleIndex(player)].maxMoney;
				heroes[player].kind = player;
				spawnPoints[player++] = row;
				heroes[player - 1].setData(row);
			} else {
				spawnActor(row);
			}
		}
		// One player keeps an inactive second hero (enemies look at both), not in the actor table.
		MenuScreen.x = player;
		RewardFlags.skipFirst = player < 1;
		RewardFlags.skipSecond = player < 2;
		if (player == 1) {
			short[] row = (short[]) spawnPoints[0].clone();
			row[1] = (short) findFreeSlot();
			row[2] &= ~(8 | 16);
			heroes[1] = new Hero(1);
			heroes[1].kind = 1;
			heroes[1].setData(row);
			actors[row[1]] = null;
		}
		// an event tracks the actors whose ids its row lists from attrs[41] on (up to a -1)
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] instanceof TimedEvent) {
				short[] row = actors[i].attrs;
				for (int k = 41; k < row.length && row[k] >= 0; k++) {
					if (findActor(row[k]) != null) {
						((TimedEvent) actors[i]).track(findActor(row[k]));
					}
				}
			}
		}
		camera = new IdleUnit();
		camera.attrs = new short[16];
		follow(heroes[0], 100000);
		currentPlayer = 0;
		// From the stage select the buff shop comes first; a restart goes on at once.
		if (inBattle()) {
			setState(4);
		} else {
			pauseWith(35);
		}
	}

	/** Leaves the stage: the actors, the map and the battle state go. */
	public static void resetStage() {
		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}
		actorCount = 0;
		if (map != null) {
			map.release();
			map = null;
		}
		floatTexts.removeAllElements();
		Monster3.projectiles.removeAllElements();
		Actor.resetFlags();
		currentEvent = null;
		eventEndFlag = false;
		IntroScroll.running = false;
		KeySequenceTrial.active = false;
		showOverlay = false;
		timeLimitOn = false;
		battleTime = 0;
		walkArea = new short[] {0, 0, Short.MAX_VALUE, Short.MAX_VALUE};
		frameDelay = 50L;
	}

	public static int getScene(int actorId) {
		return actorId;
	}

	public static short toShort(byte high, byte low) {
		return (short) ((high << 8) | (low & 0xFF));
	}

	/** Runs the script trigger attrs[5] of an actor: it starts the event or story it names. */
	public static void runTrigger(Actor actor) {
		actor.scriptTriggered = true;
		Actor target = findActor(actor.attrs[5]);
		if (target instanceof TimedEvent) {
			TimedEvent.depth = 0;
			((TimedEvent) target).reset();
		} else if (target instanceof IntroScroll) {
			((IntroScroll) target).start(target);
		} else if (target instanceof TutorialHighlight) {
			((TutorialHighlight) target).enter(target);
		} else if (target instanceof KeySequenceTrial) {
			((KeySequenceTrial) target).enter(target);
		}
	}

	public static void setEventArea(short[] area) {
		walkArea = area;
	}

	// ---- the actor table ----

	public static void register(Actor actor) {
		actors[actor.attrs[1]] = actor;
	}

	public static int findFreeSlot() {
		for (int i = actors.length - 1; i > 0; i--) {
			if (actors[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** The actor or template with this id, or null. */
	public static Actor findActor(int id) {
		return id >= 0 && id < actors.length ? actors[id] : null;
	}

	/** A live copy of a template under a free id; null when the table is full. */
	public static Actor spawnCopy(Actor template, boolean active) {
		int id = findFreeSlot();
		if (template == null || id < 0) {
			return null;
		}
		short[] attrs = (short[]) template.attrs.clone();
		attrs[1] = (short) id;
		try {
			Actor actor = (Actor) template.getClass().newInstance();
			actor.setData(attrs);
			return actor;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** An actor of class attrs[0], registered under attrs[1] and initialised. */
	public static Actor spawnActor(short[] attrs) {
		try {
			Actor actor = (Actor) classes[attrs[0]].newInstance();
			actor.setData(attrs);
			return actor;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- players ----

	public static int roleIndex(int player) {
		return Assets.selectedRoles[player < 0 ? 0 : player];
	}

	public static int readDirection() {
		return queuedInputs[0];
	}

	public static int readAction() {
		return queuedSkills[0];
	}

	/**
	 * The pre-battle buffs: 0 a free revive (the "0" entry of heroStorage that Hero uses up), 1
	 * more gold, 2 life steal, 3 better drops, 4 attack, 5 defence, 6 full health.
	 */
	public static void applyBuff(int player, int buff) {
		Hero hero = heroes[player];
		heroStorage[player].put(String.valueOf(buff), new Integer(1));
		switch (buff) {
		case 2:
			Actor.lifestealOn = true;
			break;
		case 3:
			TimedEvent.counter += 10;
			break;
		case 4:
			hero.pos[6] += hero.pos[6] / 5;
			break;
		case 5:
			hero.pos[7] += hero.pos[7] / 5;
			break;
		case 6:
			hero.pos[2] = hero.pos[3];
			break;
		}
	}

	// ---- camera and shake ----

	public static void setCamera(int x, int y) {
		int w = map == null ? 1280 : map.getWidthPx();
		int h = map == null ? 720 : map.getHeightPx();
		cameraX = Math.max(0, Math.min(x, w - 1280));
		cameraY = Math.max(0, Math.min(y, h - 720));
		viewRect[0] = (short) cameraX;
		viewRect[1] = (short) cameraY;
		viewRect[2] = (short) (cameraX + 1280);
		viewRect[3] = (short) (cameraY + 720);
		if (camera != null) {
			System.arraycopy(viewRect, 0, camera.attrs, 10, 4);
		}
	}

	/** Moves the camera at most speed pixels per axis towards centring the actor. */
	public static void follow(Actor actor, int speed) {
		int dx = actor.attrs[8] - 640 - cameraX;
		int dy = actor.attrs[9] - 400 - cameraY;
		setCamera(cameraX + Math.max(-speed, Math.min(speed, dx)), cameraY + Math.max(-speed, Math.min(speed, dy)));
	}

	public static void refreshView() {
		refreshRequested = true;
		redraw = true;
	}

	/** Shakes the screen by up to 4 * level pixels for millis. */
	public static void shake(int level, int millis) {
		shakeLevel = level;
		shakeTicks = millis / frameTime;
	}

	public static void updateShake() {
		if (shakeTicks > 0) {
			shakeTicks--;
			shakeOffset[0] = Collision.random(-4 * shakeLevel, 4 * shakeLevel);
			shakeOffset[1] = Collision.random(-4 * shakeLevel, 4 * shakeLevel);
		} else {
			shakeOffset[0] = 0;
			shakeOffset[1] = 0;
		}
	}

	// ---- animations and resources ----

	/** A container's animations (as Drawables) and their image banks. */
	public static void loadSprites(String path, int[] wanted, Drawable[] drawables, ImageBank[] sprites) {
		StageData[] stages = StageData.load(path, wanted, new StageData[drawables.length], sprites);
		for (int i = 0; i < drawables.length; i++) {
			if (stages[i] != null) {
				drawables[i] = new Drawable(stages[i]);
			}
		}
		Drawable.mapFlag = sprites;
	}

	public static void releaseSprites(int[] wanted, Drawable[] drawables, ImageBank[] sprites) {
		for (int i = 0; i < wanted.length; i++) {
			drawables[wanted[i]] = null;
		}
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].release();
			}
		}
	}

	public static DataInputStream openResource(String path) {
		return new DataInputStream(Collision.openStream(path));
	}

	/** Block id of a text table (HelpText.texts is its folder): its lines, then one "". */
	public static String[] getTextLines(String table, int block) {
		Vector lines = new Vector();
		InputStream in = Collision.openStream(table + block + ".txt");
		if (in == null) {
			return new String[0];
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.addElement(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		lines.addElement("");
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	// ---- drawing helpers ----

	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 1280, 720);
	}

	public static void restoreClip(Graphics g) {
		g.setClip(0, 0, 1280, 720);
	}

	/** The battle clock under the HUD: time left while a limit runs, else time played. */
	public static void drawFrame(Graphics g) {
		long t = timeLimitOn ? Math.max(0, timeLimit - battleTime) : battleTime;
		g.setColor(0xFFFFFF);
		g.drawString(Collision.formatTime(t), 640, 8, Graphics.HCENTER | Graphics.TOP);
	}

	/** The last enemy hit, and the boss, as HP bars. */
	public static void drawOverlay(Graphics g) {
		if (targetMaxHp > 0 && targetHp > 0) {
			drawBar(g, 440, 60, targetHp, targetMaxHp, targetName);
		}
		if (bossMaxHealth > 0 && bossHealth > 0) {
			drawBar(g, 440, 90, bossHealth, bossMaxHealth, null);
		}
	}

	static void drawBar(Graphics g, int x, int y, int value, int max, String name) {
		g.setColor(0x400000);
		g.fillRect(x, y, 400, 16);
		g.setColor(0xE02020);
		g.fillRect(x, y, 400 * Math.min(value, max) / max, 16);
		if (name != null) {
			g.setColor(0xFFFFFF);
			g.drawString(name, x, y - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/** Action id of the effect sheet over an actor; true once a non-looping one has played. */
	public static boolean drawOverlay(Graphics g, byte layer, int id, int x, int y, boolean loop) {
		Drawable sheet = spriteBank >= 0 && spriteBank < animations.length ? animations[spriteBank] : null;
		if (sheet == null) {
			return true;
		}
		int length = Math.max(1, sheet.getLength(id));
		int frame = (int) (frameCount / 2 % length);
		sheet.drawFrame(g, id, frame, x, y, false);
		return !loop && frame == length - 1;
	}

	// ---- messages ----

	public static void showToast(String text) {
		lastMessage = text;
		toastTicks = 40;
	}

	/** Tip kinds are FloatText label kinds (4 attack up, 5 defence up), shown over the hero. */
	public static void showTip(int player, int tip) {
		Hero hero = heroes[player];
		floatTexts.addElement(new FloatText(tip, "", hero.attrs[8], hero.attrs[9] - 100));
	}

	public static void showDialog(int[] layers, int x, int y) {
		showDialog(HelpText.text, layers, x, y);
	}

	public static void showDialog(String text, int[] layers, int x, int y) {
		showToast(text);
	}
}

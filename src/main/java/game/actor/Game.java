package game.actor;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
	public static Actor[] actors = new Actor[256];
	public static int actorCount;
	public static int[] actorOrder = new int[256];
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
	static long shakeEnd;

	// G7 animations, sheets, images
	public static Drawable[] animations = Drawable.cache;
	public static int drawableIndex;
	public static short spriteBank;
	public static Drawable[] menuDrawables;
	public static Sprite2[] menuSprites;
	public static StageData[] stageData = new StageData[16];
	public static Sprite2[] objectTable = new Sprite2[16];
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
	public static int spriteCount;
	public static boolean releaseOnLoad;
	public static int stateFlags;
	public static Image gameBuffer;
	public static int effectIndex;
	public static int idleTicks;

	public Game() {
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public void run() {
	}

	protected void paint(Graphics g) {
	}

	public static void loadResources() {
	}

	public static void loadStep() {
		loadProgress = 100;
	}

	public static void setState(int newState) {
		state = newState;
	}

	public static boolean isMainMode() {
		return true;
	}

	public static void loadStage(int level) {
	}

	public static void resetStage() {
	}

	public static void setEventArea(short[] area) {
		walkArea = area;
	}

	public static int getScene(int actorId) {
		return actorId;
	}

	public static short toShort(byte high, byte low) {
		return (short) ((high << 8) | (low & 0xFF));
	}

	public static void runTrigger(Actor actor) {
		actor.scriptTriggered = true;
	}

	public static void register(Actor actor) {
		actors[actor.animBounds[1]] = actor;
	}

	public static int findFreeSlot() {
		for (int i = actors.length - 1; i > 0; i--) {
			if (actors[i] == null) {
				return i;
			}
		}
		return -1;
	}

	public static Actor findActor(int id) {
		return id >= 0 && id < actors.length ? actors[id] : null;
	}

	public static Actor spawnCopy(Actor template, boolean front) {
		return null;
	}

	public static Actor spawnActor(short[] attrs) {
		return null;
	}

	public static int roleIndex(int player) {
		return Assets.selectedRoles[player];
	}

	public static int readDirection() {
		return -1;
	}

	public static int readAction() {
		return -1;
	}

	public static void applyBuff(int player, int buff) {
	}

	public static void setCamera(int x, int y) {
		cameraX = x;
		cameraY = y;
	}

	public static void follow(Actor actor, int speed) {
	}

	public static void refreshView() {
		refreshRequested = true;
	}

	public static void shake(int level, int millis) {
		shakeLevel = level;
		shakeEnd = System.currentTimeMillis() + millis;
	}

	public static void updateShake() {
	}

	public static void loadSprites(String path, int[] wanted, Drawable[] drawables, Sprite2[] sprites) {
	}

	public static void releaseSprites(int[] wanted, Drawable[] drawables, Sprite2[] sprites) {
	}

	public static DataInputStream openResource(String path) {
		return new DataInputStream(Collision.openStream(path));
	}

	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 1280, 720);
	}

	public static void restoreClip(Graphics g) {
		g.setClip(0, 0, 1280, 720);
	}

	public static void drawFrame(Graphics g) {
	}

	public static void drawOverlay(Graphics g) {
	}

	public static boolean drawOverlay(Graphics g, byte layer, int id, int x, int y, boolean loop) {
		return true;
	}

	public static void showToast(String text) {
		lastMessage = text;
	}

	public static void showTip(int player, int tip) {
	}

	public static void showDialog(int[] layers, int x, int y) {
	}

	public static void showDialog(String text, int[] layers, int x, int y) {
	}

	public static String[] getTextLines(String table, int block) {
		return new String[] {""};
	}
}

package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game in progress, and the state and drawing that the title and the shop share. Its statics
 * hold the title's state; an instance is the game that the title starts, a GameScreen with its
 * game menu.
 */
final class GameState implements GameScreen {

	/** A task of the game; state 1 once it is done. */
	static final class Task {
		int state;
	}

	/** The title's state: 0 sound prompt, 7 message, 8 yes/no prompt, 15 loading, 21 menu, ... */
	static int titleState;
	/** The help or about text. */
	static String helpText;
	/** The growth of the volume dialog, 1..5. */
	static int dialogGrowth;
	/** The volume, 0..100; -1 until the sound prompt is answered. */
	static int volume = -1;
	/** The state that the volume dialog returns to. */
	static int settingsReturnState;
	/** The state that the yes/no prompt returns to. */
	static int promptReturnState;
	/** A confirm key answered the yes/no prompt. */
	static boolean promptConfirmed;
	/** The save slot, 0..2; slot 2 is the auto-save. */
	static int saveSlot;
	/** The labels of the three save slots. */
	static String[] slotLabels = new String[3];
	/** The loading step. */
	static int loadingStep;
	static Image[] images = new Image[22];
	/** The focus cursor. */
	static Image cursor;
	static MusicPlayer music = new MusicPlayer();
	/** The in-game music, while a game runs. */
	static String gameMusic;
	/** The blink of the volume dialog's arrows. */
	static int blinkTick;
	static int bO;
	/** The text of the title's message or prompt. */
	static String message;
	private static int messageTicks;
	private static boolean introShown;

	static int stageIndex;
	/** "stage@selection" entries to go back to. */
	static Vector history = new Vector();
	static boolean showMenu;
	static int screenState;
	private static int panelStep;
	static Image[] buttons = new Image[7];
	static Image[] labels = new Image[11];
	static int silver;
	static int totalSilver;
	static int rewardMultiplier = 1;
	static int silverMultiplier = 1;
	static int expMultiplier = 1;
	static boolean flyUnlocked;
	static boolean hasKey;
	static boolean dataChanged;
	static Task[] tasks = new Task[17];
	static GameCanvas app;
	static final int panelMain = 1;
	/** The game menu's selection. */
	static int menuIndex;
	/** Messages shown over the game, one at a time until a key closes it. */
	static Vector messages = new Vector();
	private static final String[] MENU = { "\u5546\u5E97", "\u5B58\u6863", "\u8FD4\u56DE\u4E3B\u83DC\u5355" };

	Vector team = new Vector();
	/** Item id to count. */
	Hashtable items = new Hashtable();
	int[] cooldowns = new int[3];
	/** 0 while a battle goes on, 1 once it is won. */
	int battleState;
	int panelX;
	int panelY;
	int openedPanel;
	boolean storyUnlocked;
	boolean flightLocked;
	boolean needsRedraw;
	private int pause;

	GameState(GameCanvas app) {
		GameState.app = app;
		flightLocked = !flyUnlocked;
	}

	/** Starts a new game: a small team, starting silver, no tasks done. */
	void newGame() {
		silver = 500;
		totalSilver = 0;
		for (int n = 0; n < tasks.length; n++) {
			tasks[n] = new Task();
		}
		for (int n = 0; n < 3; n++) {
			team.addElement(new Hero(n, 1));
		}
	}

	static void loadImages() {
		images[21] = UiUtil.loadImage(images[21], "/ui/arrow.png");
		cursor = UiUtil.loadImage(cursor, "/ui/cursor.png");
		buttons[6] = UiUtil.loadImage(buttons[6], "/ui/button.png");
		labels[10] = UiUtil.loadImage(labels[10], "/ui/shop.png");
	}

	/** Paints the loading screen, one step a paint; at the last step the game becomes current. */
	final void paintLoading(Graphics g) {
		drawBackground(g);
		drawTitle(g, GameCanvas.height / 2 - 30, "\u8F7D\u5165\u4E2D");
		g.setColor(16777215);
		g.drawRect(GameCanvas.width / 2 - 50, GameCanvas.height / 2, 100, 6);
		g.fillRect(GameCanvas.width / 2 - 50, GameCanvas.height / 2, loadingStep * 10, 6);
		if (++loadingStep > 10) {
			if (app.loading == 10) {
				new Saver(this, app).load(saveSlot);
			} else {
				newGame();
			}
			stageIndex = 0;
			menuIndex = 0;
			history.removeAllElements();
			messages.removeAllElements();
			app.show(this);
		}
	}

	public void onShow() {
		gameMusic = "/music/game.mid";
		if (volume > 0) {
			music.setTrack(-1);
			music.setVolume(volume);
			music.play();
		}
	}

	public void onKeyPressed(int key) {
		if (!messages.isEmpty()) {
			messages.removeElementAt(0);
		} else if (stageIndex == 84) {
			Shop.handleKey(key, this);
		} else if (key == -1 || key == 50) {
			menuIndex = (menuIndex + MENU.length - 1) % MENU.length;
		} else if (key == -2 || key == 56) {
			menuIndex = (menuIndex + 1) % MENU.length;
		} else if (key == -6 || key == -5 || key == 53) {
			if (menuIndex == 0) {
				Shop.reset();
			} else if (menuIndex == 1) {
				new Saver(this, app).save(true);
				showMessage("\u5B58\u6863\u5B8C\u6BD5", null);
			} else {
				MainMenuScreen.goToMainMenu();
				app.nextScreen = 1;
				app.nextTitleState = titleState;
			}
		}
	}

	public void onKeyReleased(int key) {
	}

	public void paint(Graphics g) {
		if (stageIndex == 84) {
			Shop.paint(g);
		} else {
			drawBackground(g);
			int left = GameCanvas.width - 176 >> 1;
			int top = GameCanvas.height - 208 >> 1;
			int lineHeight = GameCanvas.font.getHeight();
			drawPanel(g, left, top, 176, 208);
			drawTitle(g, top + 15, "\u83DC\u5355");
			drawText(g, "\u94F6\u4E24 " + silver, left + 20, top + 40, 0, 16777215);
			for (int n = 0; n < team.size(); n++) {
				drawText(g, describeHero((Hero) team.elementAt(n), true), left + 20, top + 40 + (n + 1) * lineHeight, 0, 16777215);
			}
			for (int n = 0; n < MENU.length; n++) {
				int itemY = top + 208 - 88 + n * 26;
				UiUtil.drawSprite(g, buttons[6], 0, n == menuIndex ? 0 : 20, 97, 20, 0, GameCanvas.width - 97 >> 1, itemY, 0);
				drawText(g, MENU[n], GameCanvas.width - GameCanvas.font.stringWidth(MENU[n]) >> 1, itemY + 2, 0, 0);
			}
			drawOverlay(g, true, false);
		}
		if (!messages.isEmpty()) {
			drawBox(g, (String) messages.firstElement());
		}
	}

	public void update() {
		if (pause > 0) {
			pause--;
		}
	}

	public void releaseResources() {
		gameMusic = null;
	}

	/** Every member gains a level, up to Hero.maxLevel. */
	void levelUp() {
		for (int n = 0; n < team.size(); n++) {
			Hero hero = (Hero) team.elementAt(n);
			if (hero.level < Hero.maxLevel) {
				hero.level++;
				Hero.resetStats(hero);
				hero.hp = hero.maxHp;
				hero.mp = hero.maxMp;
			}
		}
	}

	GameState getBattle() {
		return this;
	}

	/** Ends the battle as won. */
	void finish() {
		battleState = 1;
	}

	void addEffect(SnowEffect effect) {
		effect.apply();
	}

	/** Gives count of the item id. */
	void applyItem(int count, int id) {
		Integer key = new Integer(id);
		Integer had = (Integer) items.get(key);
		items.put(key, new Integer((had == null ? 0 : had.intValue()) + count));
	}

	void pauseFor(int ticks) {
		pause = ticks;
	}

	String describeHero(Hero hero, boolean withLevel) {
		return withLevel ? Hero.heroName(hero.type) + " Lv." + hero.level : Hero.heroName(hero.type);
	}

	/** Opens the panel at x,y; unlocked tells whether the story goes on. */
	void openPanel(int x, int y, int panel, boolean unlocked) {
		panelX = x;
		panelY = y;
		openedPanel = panel;
		storyUnlocked = unlocked;
	}

	/** Back to the game menu, at the stage and selection of the last history entry. */
	static void showMainMenu() {
		String entry = (String) history.lastElement();
		history.removeElementAt(history.size() - 1);
		int at = entry.indexOf('@');
		stageIndex = Integer.parseInt(entry.substring(0, at));
		menuIndex = Integer.parseInt(entry.substring(at + 1));
		screenState = 0;
	}

	/**
	 * Opens the panel over five paints while showMenu is set, and tells when it is open. Once
	 * showMenu is cleared, screenState becomes 1.
	 */
	static boolean checkPanel(Graphics g, int w, int h) {
		if (!showMenu) {
			panelStep = 0;
			screenState = 1;
			return false;
		}
		if (panelStep < 5) {
			panelStep++;
			drawPanel(g, GameCanvas.width - w * panelStep / 5 >> 1, GameCanvas.height - h * panelStep / 5 >> 1,
					w * panelStep / 5, h * panelStep / 5);
			return false;
		}
		return true;
	}

	static void showMessage(String text, String title) {
		messages.addElement(title == null ? text : title + "\n" + text);
	}

	/** Opens the yes/no prompt with the text; it returns to the current state. */
	static void showPrompt(String text) {
		message = text;
		promptReturnState = titleState;
		promptConfirmed = false;
		titleState = 8;
	}

	/**
	 * Leaves the sound prompt once the sound is chosen: into the text crawl the first time, or when
	 * replay is set, else into the menu.
	 */
	static void leaveSoundPrompt(boolean replay) {
		if (titleState != 0 || volume < 0) {
			return;
		}
		if (replay || !introShown) {
			introShown = true;
			MainMenuScreen.instance.startTransition();
			MainMenuScreen.helpPage = 0;
			MainMenuScreen.helpLines = UiUtil.wrapText(GameCanvas.value(app.readText("/tt"), "intro"), GameCanvas.width - 10,
					GameCanvas.font.stringWidth("\u4e00"));
		} else {
			titleState = 21;
		}
	}

	/** The title's message closes by itself after two seconds. */
	static void updateMessage() {
		if (++messageTicks > 40) {
			messageTicks = 0;
			titleState = promptReturnState;
		}
	}

	/** The yes/no prompt waits for its key. */
	static void updatePrompt() {
		messageTicks = 0;
	}

	/** Paints the title's message or yes/no prompt. */
	static void paintMessage(Graphics g) {
		drawBox(g, message);
		drawOverlay(g, true, titleState == 8);
	}

	private static void drawBox(Graphics g, String text) {
		String[] lines = UiUtil.wrapText(text, 136, GameCanvas.font.stringWidth("\u4e00"));
		int lineHeight = GameCanvas.font.getHeight();
		int h = lines.length * lineHeight + 20;
		int top = GameCanvas.height - h >> 1;
		drawPanel(g, GameCanvas.width - 156 >> 1, top, 156, h);
		for (int n = 0; n < lines.length; n++) {
			drawText(g, lines[n], GameCanvas.width - 136 >> 1, top + 10 + n * lineHeight, 0, 16777215);
		}
	}

	static void drawBackground(Graphics g) {
		g.setColor(1056832);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
	}

	static void drawPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(7029286);
		g.fillRect(x, y, w, h);
		g.setColor(13938487);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** The inner panel that text stands on. */
	static void drawInnerPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(15259824);
		g.fillRect(x, y, w, h);
	}

	static void drawTitle(Graphics g, int y, String text) {
		drawText(g, text, GameCanvas.width - GameCanvas.font.stringWidth(text) >> 1, y, 0, 16777215);
	}

	/** The soft key labels: confirm on the left, back on the right. */
	static void drawOverlay(Graphics g, boolean left, boolean right) {
		int top = GameCanvas.height - GameCanvas.font.getHeight();
		if (left) {
			drawText(g, "\u786E\u5B9A", 0, top, 0, 16777215);
		}
		if (right) {
			drawText(g, "\u8FD4\u56DE", GameCanvas.width - GameCanvas.font.stringWidth("\u8FD4\u56DE"), top, 0, 16777215);
		}
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		UiUtil.drawString(g, text, x, y, anchor, GameCanvas.font);
	}
}

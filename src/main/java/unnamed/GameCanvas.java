package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas. Its own thread runs the game loop: it hands the keys to the current
 * GameScreen, updates it and paints it into a buffer that paint() shows. Keys are handled on this
 * thread, so a screen may block in it (Shop.showConfirm does).
 */
public final class GameCanvas extends Canvas implements Runnable {

	static int width;
	static int height;
	/** The prefix of every record store and setting name. */
	static String keyPrefix = "unnamed";
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** The help text is "help" when set, else "help_D". */
	static boolean mainHelp = true;
	/** The title shows its exit entry. */
	static boolean showExit = true;
	/** The second address that title entry 2 asks the phone to open. */
	static String secondUrl;

	final MIDlet midlet;
	/** The shared resources are loaded. */
	boolean resourcesLoaded;
	/**
	 * What to switch to on the next tick: 1 the title in state nextTitleState, 0 a new game, 10 the
	 * save slot GameState.saveSlot.
	 */
	int nextScreen = -1;
	int nextTitleState;
	/** 0 while a new game loads, 10 while a save slot loads. */
	int loading;

	private GameScreen screen;
	private final Vector keys = new Vector();
	private final Image buffer;

	GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		GameState.app = this;
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		buffer = Image.createImage(width, height);
		screen = MainMenuScreen.getInstance(this);
		new Thread(this).start();
	}

	public void run() {
		Graphics g = buffer.getGraphics();
		while (screen != null) {
			long start = System.currentTimeMillis();
			if (nextScreen == 1) {
				show(MainMenuScreen.getInstance(this));
				GameState.titleState = nextTitleState;
			} else if (nextScreen == 0 || nextScreen == 10) {
				loading = nextScreen;
				GameState.titleState = 15;
			}
			nextScreen = -1;
			while (!keys.isEmpty() && screen != null) {
				int[] key = (int[]) keys.firstElement();
				keys.removeElementAt(0);
				if (key[1] == 1) {
					screen.onKeyPressed(key[0]);
				} else {
					screen.onKeyReleased(key[0]);
				}
			}
			if (screen == null) {
				break;
			}
			screen.update();
			screen.paint(g);
			g.setClip(0, 0, width, height);
			repaint();
			try {
				Thread.sleep(Math.max(10, 50 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	/** Makes the screen current, releasing the one before. */
	void show(GameScreen next) {
		if (screen != next) {
			screen.releaseResources();
			screen = next;
			next.onShow();
		}
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, 0);
	}

	protected void keyPressed(int key) {
		keys.addElement(new int[] { key, 1 });
	}

	protected void keyReleased(int key) {
		keys.addElement(new int[] { key, 0 });
	}

	/** Loads the shared resources once: the data in /tt, the shared images and the bought settings. */
	void loadResources() {
		String text = readText("/tt");
		MainMenuScreen.platformUrls = new String[3];
		for (int n = 0; n < 3; n++) {
			MainMenuScreen.platformUrls[n] = value(text, "url" + n);
		}
		secondUrl = value(text, "url");
		MainMenuScreen.aboutTexts = new String[] { value(text, "about"), value(text, "credits") };
		GameState.loadImages();
		Shop.loadSettings();
		resourcesLoaded = true;
	}

	/** The value of "@key=" in the text, up to its CRLF. */
	static String value(String text, String key) {
		int start = text.indexOf("@" + key + "=") + key.length() + 2;
		return text.substring(start, text.indexOf("\r\n", start));
	}

	/** Quits the MIDlet. */
	void quit() {
		screen = null;
		GameState.music.stop();
		midlet.notifyDestroyed();
	}

	/** The text resource as a String, read as UTF-8. */
	String readText(String name) {
		try {
			InputStream in = getClass().getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			for (int n; (n = in.read(chunk)) > 0;) {
				out.write(chunk, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

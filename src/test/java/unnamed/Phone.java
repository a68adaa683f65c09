package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game started as the phone starts it, headless, and driven by key codes.
 */
final class Phone {

	static GameCanvas canvas;

	static synchronized GameCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--device",
					"org/microemu/device/large/device.xml", GameMidlet.class.getName() });
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
			canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return canvas;
	}

	/** Presses and releases each key, giving the loop a few ticks for each. */
	static void press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			sleep(150);
		}
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

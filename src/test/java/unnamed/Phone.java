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

	/** Presses and releases each key, and waits until the loop has taken it and ticked on. */
	static void press(int... keys) {
		java.util.Vector queue = (java.util.Vector) field(canvas, "keys");
		for (int key : keys) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			waitFor(queue::isEmpty);
			sleep(120);
		}
	}

	/** The screen that the canvas runs. */
	static Object screen() {
		return field(canvas, "screen");
	}

	/** The lines that the screens wrap the text into, in the width of a CJK character. */
	static String[] wrap(String text, int width) {
		return UiUtil.wrapText(text, width, GameCanvas.font.stringWidth("\u4e00"));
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

	/** A private field of the object, or a static one of the class. */
	static Object field(Object object, String name) {
		try {
			Class type = object instanceof Class ? (Class) object : object.getClass();
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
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

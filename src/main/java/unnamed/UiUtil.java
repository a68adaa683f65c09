package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Drawing, text and settings helpers that the screens share.
 */
final class UiUtil {

	private UiUtil() {
	}

	/** The image, loaded from path when it is not loaded yet; null when it can't be read. */
	static Image loadImage(Image image, String path) {
		if (image != null) {
			return image;
		}
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the text into lines of at most width pixels, counting charWidth for each character;
	 * a line feed also ends a line.
	 */
	static String[] wrapText(String text, int width, int charWidth) {
		int perLine = Math.max(1, width / charWidth);
		Vector lines = new Vector();
		int start = 0;
		for (int n = 0; n <= text.length(); n++) {
			if (n == text.length() || text.charAt(n) == '\n' || n - start == perLine) {
				lines.addElement(text.substring(start, n).trim());
				start = n < text.length() && text.charAt(n) == '\n' ? n + 1 : n;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Draws the w x h region at sx,sy of the image, with the Sprite transform, at x,y. */
	static void drawSprite(Graphics g, Image image, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}

	/** Draws row `row` of an image whose rows are w x h, at x,y. */
	static void drawRow(Graphics g, Image image, int x, int y, int w, int h, int row) {
		drawSprite(g, image, 0, row * h, w, h, 0, x, y, 0);
	}

	/** Draws the text in the font, in the current colour. */
	static void drawString(Graphics g, String text, int x, int y, int anchor, Font font) {
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	/** Record 1 of the record store, or null when there is none. */
	static byte[] readRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes the data as record 1 of the record store, creating it when absent. */
	static void writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/** The setting stored under the key, or null. */
	static String readSetting(String key) {
		try {
			return new DataInputStream(new ByteArrayInputStream(readRecord(key))).readUTF();
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores the setting under the key, in a record store of that name. */
	static void writeSetting(String key, String value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(value);
			writeRecord(key, bytes.toByteArray());
		} catch (Exception e) {
		}
	}
}

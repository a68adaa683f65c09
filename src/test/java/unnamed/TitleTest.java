package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** The jobs of the title screen, in the game started headless and driven by key codes, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {

	/**
	 * Reads the private index of the highlighted main-menu entry, boxed as an Integer, so it is
	 * compared with assertEquals against int literals.
	 */
	private static Object selected() {
		return Phone.field(MainMenuScreen.instance, "selectedIndex");
	}

	/**
	 * Looks up a keyed value in the "/tt" text resource, which holds the intro, about and credits
	 * texts checked below.
	 */
	private static String data(String key) {
		return GameCanvas.value(Phone.canvas.readText("/tt"), key);
	}

	@Test
	public void a_soundPromptWaitsThenTheCrawlRunsIntoTheMenu() {
		Phone.start();
		// The pause gives the loop time to move on; the assertion then shows the prompt is still
		// waiting without a key.
		Phone.sleep(300);
		assertEquals("the prompt waits for its key", 0, GameState.titleState);
		Phone.press(-7);
		assertEquals(0, GameState.volume);
		assertFalse(GameState.music.playing);
		assertEquals(82, GameState.titleState);
		assertArrayEquals(Phone.wrap(data("intro"), GameCanvas.width - 10), MainMenuScreen.helpLines);
		Phone.waitFor(() -> GameState.titleState == 21);

		// Resetting both fields replays the sound prompt so the other key can be tried: this time
		// it turns the music on at volume 40.
		GameState.volume = -1;
		GameState.titleState = 0;
		Phone.sleep(300);
		assertEquals(0, GameState.titleState);
		Phone.press(-6);
		assertEquals(40, GameState.volume);
		assertTrue(GameState.music.playing);
		assertEquals(3, GameState.music.track);
		assertEquals(40, GameState.music.volume);
		assertEquals(21, GameState.titleState);
	}

	@Test
	public void b_menuHasSevenEntriesThatWrapAndItsStripScrolls() {
		// Holds only when test a ran first and left the menu on entry 0.
		assertEquals(0, selected());
		Phone.press(-1);
		assertEquals(6, selected());
		Phone.press(56);
		assertEquals(0, selected());
		Phone.press(54, -4, 52, 50, -3);
		assertEquals(6, selected());
		// Advancing off entry 6 wraps the selection to 0, which test c's two further presses rely
		// on to reach entry 2.
		Phone.press(-2);
		Object scroll = Phone.field(MainMenuScreen.instance, "scrollOffset");
		Object caps = Phone.field(MainMenuScreen.instance, "frameTick");
		Phone.sleep(200);
		assertNotEquals(scroll, Phone.field(MainMenuScreen.instance, "scrollOffset"));
		assertNotEquals(caps, Phone.field(MainMenuScreen.instance, "frameTick"));
	}

	@Test
	public void c_entryTwoRequestsBothAddresses() {
		Vector texts = new Vector();
		// Collects the text of every message the emulator raises, so the two opened addresses can
		// be looked for in that text.
		Message.addListener((level, title, text, error) -> texts.addElement(text));
		Phone.press(-2, -2, 53);
		Phone.waitFor(() -> texts.size() >= 2);
		assertTrue(texts.toString().contains(MainMenuScreen.platformUrls[2]));
		assertTrue(texts.toString().contains(GameCanvas.secondUrl));
		assertEquals("http://localhost/community", GameCanvas.secondUrl);
	}

	@Test
	public void d_volumeMovesOnRowZeroWithinItsRangeAndIsApplied() {
		// Volume is 40 from test a and the tests show steps of 20, clamped to 0..100. Four raises
		// give 40+80=120, capped at 100. Six lowerings give 100-120=-20, floored at 0. One raise
		// then gives 20.
		Phone.press(-2, -5);
		assertEquals(80, GameState.titleState);
		Phone.press(-4, -4, -4, -4);
		assertEquals(100, GameState.volume);
		Phone.press(-2, -3);
		assertEquals("row 1 leaves the volume", 100, GameState.volume);
		Phone.press(-1, -3, -3, -3, -3, -3, -3);
		assertEquals(0, GameState.volume);
		Phone.press(-4, 53);
		assertEquals(21, GameState.titleState);
		assertTrue(GameState.music.playing);
		assertEquals(20, GameState.music.volume);
		Phone.press(-6, -3, -7);
		assertEquals(21, GameState.titleState);
		assertFalse("volume 0 stops the music", GameState.music.playing);
	}

	@Test
	public void e_helpIsWrappedInItsBoxAndScrollsRound() {
		Phone.press(-2, -5);
		assertEquals(78, GameState.titleState);
		assertArrayEquals(Phone.wrap(Phone.canvas.readText("help").substring(1), 136), MainMenuScreen.helpLines);
		Phone.press(-1);
		assertEquals(MainMenuScreen.helpLines.length - 1, MainMenuScreen.helpPage);
		Phone.press(56);
		assertEquals(0, MainMenuScreen.helpPage);
		Phone.press(-7);
		assertEquals(21, GameState.titleState);
	}

	@Test
	public void f_aboutShowsTheTextAfterItsKey() {
		Phone.press(-2, -5);
		assertEquals(79, GameState.titleState);
		assertEquals(data("about"), GameState.helpText);
		Phone.press(-6);
		assertEquals(21, GameState.titleState);
	}

	@Test
	public void g_exitShowsTheCreditsAndTheLeftKeyReturns() {
		Phone.press(-2, -5);
		assertEquals(93, GameState.titleState);
		assertArrayEquals(Phone.wrap(data("credits"), GameCanvas.width - 10),
				(String[]) Phone.field(MainMenuScreen.instance, "creditLines"));
		Phone.press(-6);
		assertEquals(21, GameState.titleState);
		Phone.press(-2);
	}

	@Test
	public void h_payRecordGivesTheTwoCounts() {
		// Each case is a stored record followed by the two counts it should give. For example "&4"
		// has an empty first count, read as 0, and "5", with no separator, counts only as
		// purchases.
		String[][] cases = { { "3&7", "3", "7" }, { "&4", "0", "4" }, { "5", "0", "5" } };
		for (int n = 0; n < cases.length; n++) {
			UiUtil.writeSetting(GameCanvas.keyPrefix + "pay", cases[n][0]);
			// Reopening the menu makes the game read the record just written.
			MainMenuScreen.goToMainMenu();
			Phone.waitFor(() -> GameState.titleState == 21);
			assertEquals(cases[n][0], Integer.parseInt(cases[n][1]), Shop.annihilateCount);
			assertEquals(cases[n][0], Integer.parseInt(cases[n][2]), Shop.purchaseCount);
		}
	}

	@Test
	public void i_saveSlotsWrapAndAnEmptySlotOffersANewGame() {
		Phone.press(-2, -5);
		assertEquals(122, GameState.titleState);
		assertArrayEquals(new String[] { "", "", "" }, GameState.slotLabels);
		Phone.press(-1);
		assertEquals(2, GameState.saveSlot);
		Phone.press(-4);
		assertEquals(0, GameState.saveSlot);
		GameState.slotLabels[0] = "\u8427\u4e91 Lv.50 \u94F6\u4E24123456789";
		// A Graphics that draws nothing and asserts that each string, at one CJK character width
		// per char, ends inside the right edge of the last clip set.
		MainMenuScreen.paintSaveSlots(new Graphics() {
			int clipRight = GameCanvas.width;

			public void setColor(int color) {}

			public void fillRect(int x, int y, int w, int h) {}

			public void drawRect(int x, int y, int w, int h) {}

			public void setFont(Font font) {}

			public void setClip(int x, int y, int w, int h) {
				clipRight = x + w;
			}

			public void drawString(String text, int x, int y, int anchor) {
				assertTrue(text, x + text.length() * GameCanvas.font.stringWidth("\u4e00") <= clipRight);
			}
		});
		// Clearing the label again leaves slot 0 empty for the new-game prompt below.
		GameState.slotLabels[0] = "";
		Phone.press(-7);
		assertEquals(21, GameState.titleState);
		Phone.press(-5, -5);
		assertEquals(8, GameState.titleState);
		assertEquals("\u6ca1\u6709\u8bb0\u5F55\uFF0C\u662F\u5426\u5F00\u59CB\u65B0\u6E38\u620F\uFF1F", GameState.message);
		Phone.press(-5);
		Phone.waitFor(() -> Phone.screen() instanceof GameState);
	}

	@Test
	public void j_newGameLoadsThenRunsTheGame() {
		Phone.press(-2, -2, -5);
		Phone.waitFor(() -> GameState.titleState == 21);
		Phone.press(-5);
		assertEquals(15, GameState.titleState);
		Phone.waitFor(() -> Phone.screen() instanceof GameState);
		// The new game is checked by the size of the running screen's team.
		assertEquals(3, ((GameState) Phone.screen()).team.size());
	}
}

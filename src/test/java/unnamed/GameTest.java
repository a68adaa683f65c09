/*
 * The tests run in name order and share the static game state and the record stores, so each one
 * starts where the one before stopped. The game started in the first stays current, the silver and
 * levels set there are checked later, and the settings bought in the fifth are read back in the
 * seventh. Purchases fail unless a test sets PaymentScreen.answerPaid, which is cleared after
 * every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import billing.sms.sdk.core.ui.PaymentScreen;

/** The game that the title starts: menu, save and load, the shop and its purchases, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	/**
	 * The message that every unpaid purchase in the shop answers with.
	 */
	private static final String FAILED = "\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002";

	private static GameState game() {
		return (GameState) Phone.screen();
	}

	private static Hero hero(int n) {
		return (Hero) game().team.elementAt(n);
	}

	/** Buys the shop's item with the confirm key, and takes the message that answers. */
	private static String buy(int item) {
		// Presses down until the shop's selection is the item. The selection wraps over six
		// entries, 0..5, so an item outside that range never ends the loop.
		while (!Integer.valueOf(item).equals(Phone.field(Shop.class, "selectedItem"))) {
			Phone.press(56);
		}
		// Key 5 confirms the purchase. Once the message arrives it is read, and then any key
		// removes it from GameState.messages.
		Phone.press(53);
		Phone.waitFor(() -> !GameState.messages.isEmpty());
		String message = (String) GameState.messages.firstElement();
		Phone.press(-5);
		return message;
	}

	@After
	public void answerUnpaid() {
		PaymentScreen.answerPaid = false;
	}

	@Test
	public void a_newGameShowsTheGameMenuThatReturnsToTheTitle() {
		Phone.start();
		Phone.press(-6);
		Phone.waitFor(() -> GameState.titleState == 21);
		Phone.press(-5);
		Phone.waitFor(() -> Phone.screen() instanceof GameState);
		assertEquals(3, game().team.size());
		assertEquals(500, GameState.silver);
		// Up from entry 0 wraps round: (0 + 3 - 1) % 3 = 2, the entry that returns to the title.
		Phone.press(-1);
		assertEquals(2, GameState.menuIndex);
		Phone.press(-5);
		Phone.waitFor(() -> Phone.screen() instanceof MainMenuScreen && GameState.titleState == 21);
		Phone.press(-5);
		Phone.waitFor(() -> Phone.screen() instanceof GameState);
	}

	@Test
	public void b_aSavedSlotLoadsBackFromTheTitle() {
		// Every hero goes from level 1 to 2. After the load, hero 1 still has 3 hp, which shows
		// that the saved hp replaced the full heal that the Hero constructor gives.
		game().levelUp();
		GameState.silver = 777;
		hero(1).hp = 3;
		// Down to the save entry, then fire, which saves into slot 0 because saveSlot is still 0.
		Phone.press(-2, -5);
		assertEquals("\u5B58\u6863\u5B8C\u6BD5", GameState.messages.firstElement());
		Phone.press(-5, -2, -5);
		Phone.waitFor(() -> Phone.screen() instanceof MainMenuScreen && GameState.titleState == 21);
		Phone.press(-2, -5);
		assertEquals(122, GameState.titleState);
		assertEquals("\u8427\u4E91 Lv.2 \u94F6\u4E24777", GameState.slotLabels[0]);
		assertEquals("", GameState.slotLabels[2]);
		// Zeroed so that the 777 seen after the load can only come from the saved slot.
		GameState.silver = 0;
		Phone.press(-5);
		Phone.waitFor(() -> Phone.screen() instanceof GameState);
		assertEquals(777, GameState.silver);
		assertEquals(2, hero(2).level);
		assertEquals(3, hero(1).hp);
	}

	@Test
	public void c_shopOpensWrapsAndClosesBackToTheGameMenu() {
		Phone.press(-5);
		assertEquals(84, GameState.stageIndex);
		// Key 2 moves up from item 0 and wraps to item 5; down from item 5 wraps back to item 0.
		Phone.press(50);
		assertEquals(5, Phone.field(Shop.class, "selectedItem"));
		Phone.press(-2);
		assertEquals(0, Phone.field(Shop.class, "selectedItem"));
		Phone.press(-7);
		assertEquals(0, GameState.stageIndex);
		assertTrue(GameState.history.isEmpty());
		Phone.press(-5);
		assertEquals(84, GameState.stageIndex);
	}

	@Test
	public void d_unpaidPurchasesChangeNothing() {
		for (int item = 0; item < 6; item++) {
			assertEquals(FAILED, buy(item));
		}
		assertEquals(777, GameState.silver);
		assertEquals(1, GameState.rewardMultiplier);
		assertEquals(2, hero(0).level);
		assertFalse(GameState.flyUnlocked || GameState.hasKey);
		assertTrue(game().items.isEmpty());
	}

	@Test
	public void e_paidPurchasesDoWhatTheyOfferAndAutoSave() {
		PaymentScreen.answerPaid = true;
		// Starting hero 0 at 45 shows the cap on item 3: hero 0 stops at maxLevel 50, while hero 1
		// goes from 2 to 12.
		hero(0).level = 45;
		buy(0);
		assertEquals(2, GameState.rewardMultiplier);
		assertEquals(2, GameState.silverMultiplier);
		assertEquals(2, GameState.expMultiplier);
		assertEquals(1, GameState.tasks[11].state);
		assertEquals("2", UiUtil.readSetting(GameCanvas.keyPrefix + "jyfb"));
		buy(1);
		// The 777 loaded in the second test plus the 10000 that item 1 adds.
		assertEquals(10777, GameState.silver);
		buy(2);
		assertEquals(Integer.valueOf(200), game().items.get(Integer.valueOf(400)));
		String levels = buy(3);
		assertEquals(50, hero(0).level);
		assertEquals(12, hero(1).level);
		assertTrue(levels, levels.contains("\u8427\u4E91") && !levels.contains("\u67F3\u9752"));
		buy(4);
		assertTrue(GameState.flyUnlocked);
		assertFalse(game().flightLocked);
		buy(5);
		assertTrue(GameState.hasKey);
		MainMenuScreen.loadSaveSlots();
		assertEquals("\u8427\u4E91 Lv.50 \u94F6\u4E2410777", GameState.slotLabels[2]);
		// A fresh GameState loaded from auto-save slot 2 shows that the purchases were written to
		// the store, not just held in memory.
		GameState slot = new GameState(Phone.canvas);
		new Saver(slot, Phone.canvas).load(2);
		assertEquals(Integer.valueOf(200), slot.items.get(Integer.valueOf(400)));
		assertEquals(12, ((Hero) slot.team.elementAt(1)).level);
	}

	@Test
	public void f_boughtItemsSayNoPaymentIsNeeded() {
		// With every member at maxLevel, item 3 has nothing to give. answerPaid is false here, so
		// each of these answers comes without any payment.
		hero(1).level = hero(2).level = Hero.maxLevel;
		assertEquals("\u5DF2\u5F00\u901A\u8FC7\u5956\u52B1\u7FFB\u500D\uFF0C\u65E0\u9700\u5F00\u901A", buy(0));
		assertTrue(buy(3).startsWith("\u961F\u4F0D\u4E2D\u6240\u6709\u6210\u5458"));
		assertTrue(buy(4).startsWith("\u5DF2\u7ECF\u5B66\u4F1A"));
		assertTrue(buy(5).startsWith("\u60A8\u5DF2\u7ECF"));
		Phone.press(-7);
	}

	@Test
	public void g_boughtSettingsComeBackAtStart() {
		// The statics are cleared so that only the stored settings written by the paid purchases
		// can bring them back.
		GameState.rewardMultiplier = GameState.silverMultiplier = GameState.expMultiplier = 1;
		GameState.flyUnlocked = GameState.hasKey = false;
		Shop.loadSettings();
		assertEquals(2, GameState.rewardMultiplier);
		assertEquals(2, GameState.expMultiplier);
		assertTrue(GameState.flyUnlocked);
		assertTrue(GameState.hasKey);
	}

	@Test
	public void h_battleAndStoryCalls() {
		GameState state = game();
		// Unpaid, each of the three calls leaves the game as it was, and the refused revive leaves
		// the hero down with 0 hp.
		Shop.buyDestroyAll(state);
		assertEquals(0, state.battleState);
		Hero dead = hero(0);
		dead.alive = false;
		dead.hp = 5;
		Shop.reviveTeam(state, dead);
		assertFalse(dead.alive);
		assertEquals(0, dead.hp);
		Shop.unlockStory(state, "story");
		assertFalse(state.storyUnlocked);

		PaymentScreen.answerPaid = true;
		Shop.buyDestroyAll(state);
		assertEquals(1, state.battleState);
		assertEquals(1, GameState.tasks[16].state);
		state.battleState = 0;
		dead.buffs.addElement("poison");
		dead.statusTimer = 4;
		// The messages are cleared so that the count of 3 below comes from the paid revive alone.
		GameState.messages.removeAllElements();
		Shop.reviveTeam(state, dead);
		assertTrue(dead.alive);
		assertEquals(dead.maxHp, dead.hp);
		assertEquals(dead.maxMp, dead.mp);
		assertTrue(dead.buffs.isEmpty());
		assertEquals(0, dead.statusTimer);
		assertEquals(1, state.battleState);
		// This is 4000 more than the 10777 that the fifth test left.
		assertEquals(14777, GameState.silver);
		assertEquals(3, GameState.messages.size());
		Shop.unlockStory(state, "story");
		assertTrue(state.storyUnlocked);
		assertEquals("true", UiUtil.readSetting(GameCanvas.keyPrefix + "jqid0"));
	}
}

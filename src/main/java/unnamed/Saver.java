/*
 * Writes the game's silver, task states, item counts and team into record 1 of a per-slot store,
 * and reads them back in the same order, so save and load must change together. Saving also
 * rewrites the one record that holds all three slot labels shown by the title. Either method stops
 * silently on any exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

/**
 * Saves the game into a slot, and loads it back: the store keyPrefix + "Game" + slot holds the
 * game, and record 1 of keyPrefix + "save" the three slot labels as UTF strings.
 */
final class Saver {

	private final GameState state;

	Saver(GameState state, GameCanvas app) {
		this.state = state;
	}

	/** Saves into the current slot GameState.saveSlot, or into the auto-save slot 2 when not manual. */
	void save(boolean manual) {
		int slot = manual ? GameState.saveSlot : 2;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(GameState.silver);
			out.writeInt(GameState.totalSilver);
			for (int n = 0; n < GameState.tasks.length; n++) {
				out.writeByte(GameState.tasks[n].state);
			}
			out.writeInt(state.items.size());
			for (Enumeration ids = state.items.keys(); ids.hasMoreElements();) {
				Integer id = (Integer) ids.nextElement();
				out.writeInt(id.intValue());
				out.writeInt(((Integer) state.items.get(id)).intValue());
			}
			out.writeInt(state.team.size());
			for (int n = 0; n < state.team.size(); n++) {
				Hero hero = (Hero) state.team.elementAt(n);
				out.writeInt(hero.type);
				out.writeInt(hero.level);
				out.writeInt(hero.hp);
				out.writeInt(hero.mp);
				out.writeBoolean(hero.alive);
			}
			UiUtil.writeRecord(GameCanvas.keyPrefix + "Game" + slot, bytes.toByteArray());

			// The label record holds all three slots, so the stored labels are read back first and
			// only this slot's label is replaced before all three are written.
			MainMenuScreen.loadSaveSlots();
			GameState.slotLabels[slot] = state.describeHero((Hero) state.team.elementAt(0), true) + " \u94F6\u4E24"
					+ GameState.silver;
			// Reset empties the buffer that out writes into, so the label record holds only the
			// three UTF strings and none of the game data.
			bytes.reset();
			for (int n = 0; n < 3; n++) {
				out.writeUTF(GameState.slotLabels[n]);
			}
			UiUtil.writeRecord(GameCanvas.keyPrefix + "save", bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	/** Loads the slot into the game. */
	void load(int slot) {
		try {
			DataInputStream in = new DataInputStream(
					new ByteArrayInputStream(UiUtil.readRecord(GameCanvas.keyPrefix + "Game" + slot)));
			GameState.silver = in.readInt();
			GameState.totalSilver = in.readInt();
			for (int n = 0; n < GameState.tasks.length; n++) {
				GameState.tasks[n] = new GameState.Task();
				GameState.tasks[n].state = in.readByte();
			}
			state.items.clear();
			for (int n = in.readInt(); n > 0; n--) {
				int id = in.readInt();
				state.applyItem(in.readInt(), id);
			}
			state.team.removeAllElements();
			for (int n = in.readInt(); n > 0; n--) {
				// Arguments are evaluated left to right, type then level, as they were written.
				// The constructor sets full hp and mp from the level, and the saved values then
				// replace them.
				Hero hero = new Hero(in.readInt(), in.readInt());
				hero.hp = in.readInt();
				hero.mp = in.readInt();
				hero.alive = in.readBoolean();
				state.team.addElement(hero);
			}
		} catch (Exception e) {
		}
	}
}

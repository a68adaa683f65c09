package unnamed;

import java.util.Vector;

/**
 * A member of the team.
 */
final class Hero {

	static int maxLevel = 50;
	/** The turn of the battle in progress. */
	static int battleTurn;
	private static final String[] NAMES = { "\u8427\u4E91", "\u67F3\u9752", "\u77F3\u78CA" };

	int type;
	int level;
	int hp;
	int maxHp;
	int mp;
	int maxMp;
	boolean alive = true;
	Vector buffs = new Vector();
	int statusTimer;

	Hero(int type, int level) {
		this.type = type;
		this.level = level;
		resetStats(this);
		hp = maxHp;
		mp = maxMp;
	}

	static String heroName(int type) {
		return NAMES[type];
	}

	/** Sets the hero's stats to those of its level. */
	static void resetStats(Hero hero) {
		hero.maxHp = 100 + hero.level * 20;
		hero.maxMp = 20 + hero.level * 5;
	}

	/** The revive was not paid: the hero stays down and the battle goes on from its first turn. */
	static void finishRevive(Hero hero) {
		hero.alive = false;
		hero.hp = 0;
		battleTurn = 0;
	}
}

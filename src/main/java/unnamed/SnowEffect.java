package unnamed;

/**
 * A gift of items to the game in progress: the shop's snow lotus.
 */
final class SnowEffect {

	private final GameState state;
	private final int item;
	private final int count;

	SnowEffect(GameState state, int item, int count) {
		this.state = state;
		this.item = item;
		this.count = count;
	}

	void apply() {
		state.applyItem(count, item);
	}
}

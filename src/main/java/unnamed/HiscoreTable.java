package unnamed;

/** Two hiscore tables of five entries, best first: 0 league prize money, 1 best breaks. */
public final class HiscoreTable {

	public final int count(int table) {
		return 0;
	}

	public final int score(int table, int index) {
		return 0;
	}

	public final String name(int table, int index) {
		return "";
	}

	public final boolean isHighScore(int table, int score) {
		return false;
	}

	public final int getRank(int table, int score) {
		return 0;
	}

	public final void addScore(int table, int score, String name) {
	}
}

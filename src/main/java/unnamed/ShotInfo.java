package unnamed;

/** A shot chosen by the GameController. */
public final class ShotInfo {
	public int ball;
	public int pocket;
	public int[] aim = new int[2];
	public int[] pos = new int[2];
	public int decay;
	public int speed;
	public int side;
	public int lift;

	public final boolean has(int flag) {
		return false;
	}

	public final boolean isUsed() {
		return false;
	}

	public final void evaluate(TableView view) {
	}
}

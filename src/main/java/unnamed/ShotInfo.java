package unnamed;

/** A shot chosen by the GameController. */
public final class ShotInfo {
	/** has(): a ball and a pocket are called (a pot) */
	public static final int POT = 1;
	/** has(): the cue ball is first placed at pos (ball in hand) */
	public static final int PLACE = 2;
	/** has(): the cue ball reaches the ball off a cushion (an escape) */
	public static final int KICK = 4;

	/** the ball on that the cue ball is sent at */
	public int ball = -1;
	/** the pocket the ball is played into, -1 for a safe contact */
	public int pocket = -1;
	/** the point the cue ball is aimed at */
	public int[] aim = new int[2];
	/** where the cue ball is placed, given has(PLACE) */
	public int[] pos = new int[2];
	/** how hard the shot is, 16.16; planShot misses more often as it grows */
	public int hardness;
	/** power 0..65536 */
	public int speed;
	public int side;
	public int lift;
	/** POT, PLACE, KICK */
	int flags;
	/** length of the cue ball's path to the contact, for a safe contact or an escape */
	int travel;
	private boolean evaluated;

	public final boolean has(int flag) {
		return (flags & flag) != 0;
	}

	/** true once the shot has been played (evaluated) */
	public final boolean isEvaluated() {
		return evaluated;
	}

	/** Rates the shot against the table as it is now (the cue ball already placed), right before it is played. */
	public final void evaluate(TableView view) {
		// Index 0 of the positions is the cue ball.
		int[] cue = PoolGame.positions[0];
		if (has(PLACE)) cue = pos;
		if (has(POT)) {
			int d = GameController.rate(cue[0], cue[1], ball, pocket);
			// A negative rating leaves the hardness as it was.
			if (d >= 0) hardness = d;
		} else {
			hardness = contactHardness(travel, has(KICK));
		}
		evaluated = true;
	}

	/** difficulty of a safe contact: grows with the cue ball's path, an escape off a cushion is hard */
	static final int contactHardness(int travel, boolean kick) {
		// travel 4.0 gives 6.0, and 46.0 as a kick.
		int d = (5 << 16) + travel / 4;
		if (kick) d += 40 << 16;
		return d;
	}

	final void clear() {
		ball = -1;
		pocket = -1;
		aim[0] = aim[1] = 0;
		pos[0] = pos[1] = 0;
		hardness = 0;
		speed = 0;
		side = 0;
		lift = 0;
		flags = 0;
		travel = 0;
		// Cleared so that evaluate runs again for the next shot.
		evaluated = false;
	}

	final void copy(ShotInfo s) {
		ball = s.ball;
		pocket = s.pocket;
		// Copied element by element into this shot's own arrays, so s can be reused afterwards.
		aim[0] = s.aim[0];
		aim[1] = s.aim[1];
		pos[0] = s.pos[0];
		pos[1] = s.pos[1];
		hardness = s.hardness;
		speed = s.speed;
		side = s.side;
		lift = s.lift;
		flags = s.flags;
		travel = s.travel;
		evaluated = s.evaluated;
	}
}

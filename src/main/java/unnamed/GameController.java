package unnamed;

/** The computer opponent: plans a shot for PoolGame.planShot. */
public final class GameController {
	/**
	 * Positions and lengths here are 16.16 fixed point (see mul).
	 */
	private static final int DIAMETER = 2 * TableView.BALL_RADIUS;
	/** room kept between a path and the balls beside it */
	private static final int CLEARANCE = DIAMETER + 8192;
	/** the cue ball's speed at full power and its spin at full lift, units a second (PoolGame.setupShot) */
	private static final int CUE_SPEED = 9830400;
	private static final int SPIN_SCALE = 6553600;
	/** how far past the pocket a potted ball would run */
	private static final int POT_EXTRA = 8 << 16;
	/** the speed a struck ball loses in the physics step of the contact */
	private static final int STEP_LOSS = 144179;
	/** how far a ball hit in a safe contact runs on */
	private static final int SAFE_RUN = 20 << 16;
	/** the thinnest cut tried (cos 70 degrees) */
	private static final int MIN_COS = 22414;
	/** unit vectors for the cue-ball spots in the D: 10, 50, 90, 130 and 170 degrees below the baulk line */
	private static final int[] SPOT_COS = {64540, 42125, 0, -42125, -64540};
	private static final int[] SPOT_SIN = {11380, 50203, 65536, 50203, 11380};

	/** the hardest pot (hardness, 16.16) the opponent still goes for instead of a safe contact */
	private static int potLimit = 70 << 16;
	/** cue-ball spots tried with the ball in hand */
	private static int spots = 15;
	/** misjudgement of the aim's angle, 16.16 radians */
	private static int aimError = 1280;
	/** misjudgement of the power, percent */
	private static int powerError = 8;
	/** how much a higher-value colour is worth to the opponent, 0..9 */
	private static int craft = 5;

	private PoolGame game;
	private final ShotInfo shot = new ShotInfo();
	private final ShotInfo pot = new ShotInfo();
	private final ShotInfo safe = new ShotInfo();
	private boolean planned;
	private int bestScore;

	// results of rate()
	private static final int[] ghost = new int[2];
	private static final int[] toPocket = new int[2];
	private static final int[] toGhost = new int[2];
	private static int cueTravel;
	private static int ballTravel;
	private static int cutCos;
	// the best pot's paths
	private int potCue;
	private int potBall;
	private int potCos;
	// scratch
	private static final int[] dir = new int[2];
	private static final int[] dir2 = new int[2];
	private static final int[] spot = new int[2];
	private static final int[] point = new int[2];
	private static final int[] lane = new int[2];
	private static final int[] roll = new int[2];
	private static final int[] spin = new int[2];
	private static final int[] heading = new int[2];
	private static int spinLeft;

	/** the jaws of each pocket, {x1, y1, x2, y2}: where its mouth meets the cushion lines */
	private static final int[][] jaws = new int[6][4];

	static {
		// The mouth is where the pocket's circle (x, y, radius) crosses the cushion lines. A
		// circle not reaching a line gives a jaw on the line itself, because root returns 0.
		for (int i = 0; i < 6; i++) {
			int[] p = Geometry.pockets[i];
			int sx = p[0] < 0 ? -1 : 1;
			int sy = p[1] < 0 ? -1 : 1;
			int dx = Math.abs(p[0]) - Geometry.CUSHION_X;
			int along = root(((long) p[2] * p[2] - (long) dx * dx) >> 16);
			jaws[i][0] = sx * Geometry.CUSHION_X;
			// For a corner pocket this is overwritten below by the jaw on the end cushion.
			jaws[i][2] = sx * Geometry.CUSHION_X;
			if (p[1] == 0) {
				// a middle pocket: both jaws on the side cushion
				jaws[i][1] = along;
				jaws[i][3] = -along;
			} else {
				int dy = Math.abs(p[1]) - Geometry.CUSHION_Y;
				jaws[i][1] = p[1] - sy * along;
				jaws[i][2] = p[0] - sx * root(((long) p[2] * p[2] - (long) dy * dy) >> 16);
				jaws[i][3] = sy * Geometry.CUSHION_Y;
			}
		}
	}

	/**
	 * Sets the opponent's play (PoolGame.setPlayer2Id, from PlayerSelect.skillTable).
	 * @param skill how hard a pot it goes for: the player's third skill, 50..90
	 * @param tries cue-ball spots tried with the ball in hand
	 * @param strategy 2 (strong) .. 6 (weak): how much it misjudges aim and power (the second skill by difficulty)
	 * @param judgement 0..9: how much it prefers the higher-value colours
	 */
	public static final void configure(int skill, int tries, int strategy, int judgement) {
		// Tries are kept to 1..15, the number of spots in the D. Strategy 2 gives an aim error of
		// 320 (about 0.005 rad) and a power error of 4%; strategy 6 gives 2880 (about 0.044 rad)
		// and 12%.
		potLimit = skill << 16;
		spots = tries < 1 ? 1 : (tries > 15 ? 15 : tries);
		aimError = strategy * strategy * 80;
		powerError = strategy * 2;
		craft = judgement;
	}

	public final void attach(TableView view, PoolGame game) {
		this.game = game;
	}

	/** Chooses the shot for the balls in the given mask: the easiest pot of a ball on, else a safe contact, else an escape. */
	public final void plan(int activeMask) {
		planned = false;
		shot.clear();
		// Bit 0, the cue ball, is never a ball on.
		int on = game.currentMask() & activeMask & ~1;
		if (on == 0) return;

		boolean inHand = PoolGame.ballInHand;
		int[] cue = PoolGame.positions[0];

		pot.clear();
		// Every search keeps only results better than bestScore, so it is reset before each
		// search.
		bestScore = Integer.MAX_VALUE;
		if (inHand) {
			for (int k = 0; k < spots; k++)
				if (placeSpot(k, activeMask)) findPot(spot[0], spot[1], on, activeMask);
		} else findPot(cue[0], cue[1], on, activeMask);

		if (pot.ball >= 0) {
			potStroke(pot, potCue, potBall, potCos);
			// a pot that takes all the power is not one to go for
			if (pot.speed >= 58982) pot.hardness += 30 << 16;
			// Arguments run left to right, so spinLeft is read after speedAfter has set it for
			// this power and distance.
			allowForThrow(pot, pot.pos[0], pot.pos[1], speedAfter(pot.speed, pot.lift, potCue), spinLeft);
		}
		if (pot.ball >= 0 && pot.hardness <= potLimit) shot.copy(pot);
		else {
			safe.clear();
			bestScore = Integer.MAX_VALUE;
			if (inHand) {
				for (int k = 0; k < spots; k++)
					if (placeSpot(k, activeMask)) findContact(spot[0], spot[1], on, activeMask);
			} else findContact(cue[0], cue[1], on, activeMask);
			if (safe.ball < 0) {
				if (inHand) {
					for (int k = 0; k < spots; k++)
						if (placeSpot(k, activeMask)) findKick(spot[0], spot[1], on, activeMask);
				} else findKick(cue[0], cue[1], on, activeMask);
			}
			// A pot harder than potLimit is still preferred to aiming straight at the nearest
			// ball.
			if (safe.ball >= 0) shot.copy(safe);
			else if (pot.ball >= 0) shot.copy(pot);
			else {
				int cx = cue[0], cy = cue[1];
				// With the ball in hand and nothing found, the cue ball's starting spot is used.
				if (inHand) {
					cx = PoolGame.INITIAL_POSITIONS[0][0];
					cy = PoolGame.INITIAL_POSITIONS[0][1];
				}
				aimAtNearest(cx, cy, on);
			}
		}
		if (inHand) shot.flags |= ShotInfo.PLACE;
		misjudge();
		planned = true;
	}

	public final boolean hasPlan() {
		return planned;
	}

	public final ShotInfo nextShot() {
		return planned ? shot : null;
	}

	/**
	 * Rates potting a ball into a pocket with the cue ball at (cx, cy), leaving the ghost-ball point in ghost.
	 * Other balls in the way are not looked at.
	 * @return the shot's difficulty (16.16, about 5 for a ball over a pocket to 100 and more), or -1 if the ball cannot go in
	 */
	static final int rate(int cx, int cy, int ball, int pocket) {
		int[] b = PoolGame.positions[ball];
		int[] jaw = jaws[pocket];
		// the ball is sent through the middle of the pocket's mouth, between its jaws
		int tx = (jaw[0] + jaw[2]) / 2;
		int ty = (jaw[1] + jaw[3]) / 2;
		toPocket[0] = tx - b[0];
		toPocket[1] = ty - b[1];
		ballTravel = Vec2.normalize(toPocket, toPocket);
		if (ballTravel <= 0 || Math.abs(b[0]) > Geometry.CUSHION_X || Math.abs(b[1]) > Geometry.CUSHION_Y) return -1;
		// half the mouth as the ball sees it, less what a ball off its line may miss by
		int mouth = Math.abs(mul(jaw[2] - jaw[0], toPocket[1]) - mul(jaw[3] - jaw[1], toPocket[0])) / 2 - 8192;
		if (mouth <= 0) return -1;

		// The ghost point is the cue ball's centre at contact, one diameter behind the ball on the
		// line to the pocket.
		ghost[0] = b[0] - mul(DIAMETER, toPocket[0]);
		ghost[1] = b[1] - mul(DIAMETER, toPocket[1]);
		if (Math.abs(ghost[0]) > Geometry.CUSHION_X || Math.abs(ghost[1]) > Geometry.CUSHION_Y) return -1;

		toGhost[0] = ghost[0] - cx;
		toGhost[1] = ghost[1] - cy;
		cueTravel = Vec2.normalize(toGhost, toGhost);
		// Below 1/16 unit the cue ball would already sit on the ghost point.
		if (cueTravel < 4096) return -1;
		cutCos = mul(toGhost[0], toPocket[0]) + mul(toGhost[1], toPocket[1]);
		if (cutCos < MIN_COS) return -1;

		// a narrow way into the pocket counts like a longer pot
		int width = mouth > 65536 ? 65536 : (mouth < 13107 ? 13107 : mouth);
		// For example, 16 units of cue travel and 16 of ball travel, straight on (cos 1) and width
		// 1, give q 256. Its root is 16, times 1.1 (72090) plus 5, which gives 22.6.
		long q = (long) cueTravel * ballTravel / cutCos;
		q = (q << 16) / width;
		return (5 << 16) + mul(root(q), 72090);
	}

	/**
	 * Moves the ghost-ball point of a pot so that the throw of the contact (the balls' grip on each other,
	 * Physics.collide) sends the ball straight at the pocket.
	 * @param arrive the cue ball's speed at the contact, spin its top/back spin there
	 */
	private static void allowForThrow(ShotInfo s, int cx, int cy, int arrive, int spinThere) {
		int[] b = PoolGame.positions[s.ball];
		int[] jaw = jaws[s.pocket];
		toPocket[0] = (jaw[0] + jaw[2]) / 2 - b[0];
		toPocket[1] = (jaw[1] + jaw[3]) / 2 - b[1];
		Vec2.normalize(toPocket, toPocket);
		// n: the line of centres at the contact
		dir2[0] = toPocket[0];
		dir2[1] = toPocket[1];
		// Three passes refine the line of centres. rate's ghost, toPocket, dir2, roll and spin are
		// overwritten here.
		for (int k = 0; k < 3; k++) {
			ghost[0] = b[0] - mul(DIAMETER, dir2[0]);
			ghost[1] = b[1] - mul(DIAMETER, dir2[1]);
			roll[0] = ghost[0] - cx;
			roll[1] = ghost[1] - cy;
			Vec2.normalize(roll, roll);
			roll[0] = mul(roll[0], arrive);
			roll[1] = mul(roll[1], arrive);
			spin[0] = 0;
			spin[1] = 0;
			Physics.collide(roll, spin, ghost, b, spinThere);
			if (Vec2.normalize(spin, spin) == 0) break;
			// the angle the ball goes off the line to the pocket, turned back
			int off = mul(toPocket[0], spin[1]) - mul(toPocket[1], spin[0]);
			// The line of centres turns against the error, a small-angle rotation by -off.
			int nx = dir2[0] + mul(off, dir2[1]);
			int ny = dir2[1] - mul(off, dir2[0]);
			dir2[0] = nx;
			dir2[1] = ny;
			Vec2.normalize(dir2, dir2);
		}
		s.aim[0] = ghost[0];
		s.aim[1] = ghost[1];
	}

	/** the best pot from the cue ball at (cx, cy) into pot */
	private void findPot(int cx, int cy, int on, int mask) {
		for (int ball = 1; ball < PoolGame.ballCount; ball++) {
			if ((on & 1 << ball) == 0) continue;
			int others = mask & ~1 & ~(1 << ball);
			int[] b = PoolGame.positions[ball];
			for (int p = 0; p < 6; p++) {
				int hardness = rate(cx, cy, ball, p);
				if (hardness < 0) continue;
				// a higher colour is worth a harder pot
				int score = hardness - ((PoolGame.toWeight(ball) - 1) * craft << 15);
				if (score >= bestScore) continue;
				// The ghost spot must have room for the cue ball, just under a diameter, and both
				// paths must be clear of the other balls.
				if (!isFree(ghost[0], ghost[1], others, DIAMETER - 2048)
						|| !isClear(b[0], b[1], b[0] + mul(toPocket[0], ballTravel), b[1] + mul(toPocket[1], ballTravel), others)
						|| !isClear(cx, cy, ghost[0], ghost[1], others))
					continue;
				bestScore = score;
				pot.clear();
				pot.flags = ShotInfo.POT;
				pot.ball = ball;
				pot.pocket = p;
				pot.aim[0] = ghost[0];
				pot.aim[1] = ghost[1];
				pot.pos[0] = cx;
				pot.pos[1] = cy;
				pot.hardness = hardness;
				potCue = cueTravel;
				potBall = ballTravel;
				potCos = cutCos;
			}
		}
	}

	/** the best plain contact with a ball on into safe: the nearest ball hit full, or half-ball past what is in the way */
	private void findContact(int cx, int cy, int on, int mask) {
		for (int ball = 1; ball < PoolGame.ballCount; ball++) {
			if ((on & 1 << ball) == 0) continue;
			int others = mask & ~1 & ~(1 << ball);
			int[] b = PoolGame.positions[ball];
			dir[0] = b[0] - cx;
			dir[1] = b[1] - cy;
			Vec2.normalize(dir, dir);
			for (int k = 0; k < 3; k++) {
				// The aim is the ball's centre, or one radius either side of it for a half-ball
				// contact.
				int off = k == 0 ? 0 : (k == 1 ? TableView.BALL_RADIUS : -TableView.BALL_RADIUS);
				// aim point beside the ball and the contact on the way there
				int ax = b[0] - mul(dir[1], off);
				int ay = b[1] + mul(dir[0], off);
				dir2[0] = ax - cx;
				dir2[1] = ay - cy;
				Vec2.normalize(dir2, dir2);
				int along = mul(b[0] - cx, dir2[0]) + mul(b[1] - cy, dir2[1]);
				// across is how far the ball's centre lies off the cue ball's line; at a diameter
				// or more the ball is missed.
				int across = mul(b[0] - cx, dir2[1]) - mul(b[1] - cy, dir2[0]);
				if (Math.abs(across) >= DIAMETER) continue;
				// The contact comes where the cue ball's centre is one diameter from the ball. A
				// full-ball hit gives along minus the diameter.
				int t = along - root(((long) DIAMETER * DIAMETER - (long) across * across) >> 16);
				if (t <= 0) continue;
				// A half-ball contact costs 10 units, so a full hit of similar length wins.
				int score = t + (off == 0 ? 0 : 10 << 16);
				if (score >= bestScore) continue;
				point[0] = cx + mul(dir2[0], t);
				point[1] = cy + mul(dir2[1], t);
				if (!isClear(cx, cy, point[0], point[1], others)) continue;
				bestScore = score;
				safe.clear();
				safe.ball = ball;
				safe.aim[0] = ax;
				safe.aim[1] = ay;
				safe.pos[0] = cx;
				safe.pos[1] = cy;
				safe.travel = t;
				safe.hardness = ShotInfo.contactHardness(t, false);
				safe.speed = contactPower(t, false);
			}
		}
	}

	/** the shortest escape off one cushion to a ball on into safe */
	private void findKick(int cx, int cy, int on, int mask) {
		for (int ball = 1; ball < PoolGame.ballCount; ball++) {
			if ((on & 1 << ball) == 0) continue;
			int others = mask & ~1 & ~(1 << ball);
			int[] b = PoolGame.positions[ball];
			for (int c = 0; c < 4; c++) {
				// the ball mirrored in the cushion, and the point where the cue ball meets the cushion
				int mx = b[0], my = b[1];
				if (c == 0) mx = 2 * Geometry.CUSHION_X - b[0];
				else if (c == 1) mx = -2 * Geometry.CUSHION_X - b[0];
				else if (c == 2) my = 2 * Geometry.CUSHION_Y - b[1];
				else my = -2 * Geometry.CUSHION_Y - b[1];
				int kx, ky;
				if (c < 2) {
					int edge = c == 0 ? Geometry.CUSHION_X : -Geometry.CUSHION_X;
					if (mx == cx) continue;
					kx = edge;
					ky = cy + (int) ((long) (my - cy) * (edge - cx) / (mx - cx));
					// keep away from the pockets
					if (Math.abs(ky) > Geometry.CUSHION_Y - 196608 || Math.abs(ky) < 196608) continue;
				} else {
					int edge = c == 2 ? Geometry.CUSHION_Y : -Geometry.CUSHION_Y;
					if (my == cy) continue;
					ky = edge;
					kx = cx + (int) ((long) (mx - cx) * (edge - cy) / (my - cy));
					// On an end cushion only the corners are kept clear, by 3 units.
					if (Math.abs(kx) > Geometry.CUSHION_X - 196608) continue;
				}
				int first = distance(cx, cy, kx, ky);
				dir[0] = b[0] - kx;
				dir[1] = b[1] - ky;
				// second is the run from the cushion to the contact, which stops a diameter short
				// of the ball's centre.
				int second = Vec2.normalize(dir, dir) - DIAMETER;
				if (second <= 0 || first <= 0) continue;
				int score = first + second;
				if (score >= bestScore) continue;
				point[0] = kx + mul(dir[0], second);
				point[1] = ky + mul(dir[1], second);
				// The ball on itself must not block the first leg.
				if (!isClear(cx, cy, kx, ky, others | 1 << ball) || !isClear(kx, ky, point[0], point[1], others)) continue;
				bestScore = score;
				safe.clear();
				safe.flags = ShotInfo.KICK;
				safe.ball = ball;
				safe.aim[0] = kx;
				safe.aim[1] = ky;
				safe.pos[0] = cx;
				safe.pos[1] = cy;
				safe.travel = score;
				safe.hardness = ShotInfo.contactHardness(score, true);
				safe.speed = contactPower(score, true);
			}
		}
	}

	/** last resort: straight at the nearest ball on */
	private void aimAtNearest(int cx, int cy, int on) {
		int best = Integer.MAX_VALUE;
		for (int ball = 1; ball < PoolGame.ballCount; ball++) {
			if ((on & 1 << ball) == 0) continue;
			int[] b = PoolGame.positions[ball];
			int d = distance(cx, cy, b[0], b[1]);
			if (d < best) {
				best = d;
				shot.clear();
				shot.ball = ball;
				shot.aim[0] = b[0];
				shot.aim[1] = b[1];
				shot.pos[0] = cx;
				shot.pos[1] = cy;
				shot.travel = d;
				shot.hardness = ShotInfo.contactHardness(d, true);
				shot.speed = contactPower(d, false);
			}
		}
	}

	/** puts the k-th cue-ball spot of the D into spot; false if a ball is in the way */
	private static boolean placeSpot(int k, int mask) {
		// Spots lie on rings of 1/6, 3/6 and 5/6 of the D's radius, five angles each (k 0-4, 5-9,
		// 10-14).
		int r = TableView.D_RADIUS * (1 + k / 5 * 2) / 6;
		spot[0] = mul(r, SPOT_COS[k % 5]);
		spot[1] = TableView.BAULK_Y - mul(r, SPOT_SIN[k % 5]);
		// Only the object balls are tested; the cue ball itself is excluded.
		return isFree(spot[0], spot[1], mask & ~1, DIAMETER + 4096);
	}

	/** adds the opponent's misjudgement of the aim and the power; the cue ball still meets the ball it is sent at */
	private void misjudge() {
		if (!shot.has(ShotInfo.KICK)) {
			int cx = shot.has(ShotInfo.PLACE) ? shot.pos[0] : PoolGame.positions[0][0];
			int cy = shot.has(ShotInfo.PLACE) ? shot.pos[1] : PoolGame.positions[0][1];
			int[] b = PoolGame.positions[shot.ball];
			dir[0] = b[0] - cx;
			dir[1] = b[1] - cy;
			int d = Vec2.normalize(dir, dir);
			// The average of two uniform draws leans towards small errors, and the error grows
			// with the distance to the ball.
			int off = mul(mul(aimError, d), (PoolGame.random(-65536, 65536) + PoolGame.random(-65536, 65536)) / 2);
			// how far the aim passes the ball's centre, kept short of a miss
			int across = mul(shot.aim[1] - b[1], dir[0]) - mul(shot.aim[0] - b[0], dir[1]);
			// The aim may pass the centre by at most half a unit under a diameter, or by what was
			// already planned, so the cue ball still touches the ball.
			int limit = Math.max(DIAMETER - 32768, Math.abs(across));
			if (across + off > limit) off = limit - across;
			else if (across + off < -limit) off = -limit - across;
			shot.aim[0] -= mul(dir[1], off);
			shot.aim[1] += mul(dir[0], off);
		}
		// rather too hard than short
		shot.speed += shot.speed / 100 * PoolGame.random(-powerError / 2, powerError);
		// Power is kept to 0.1..1.0.
		if (shot.speed < 6554) shot.speed = 6554;
		else if (shot.speed > 65536) shot.speed = 65536;
	}

	/**
	 * Power and lift of a pot: the object ball runs a little past the pocket; a straight pot is played with stun
	 * (the cue ball stops dead) so that the cue ball does not follow the ball in.
	 */
	private static void potStroke(ShotInfo s, int cueDist, int ballDist, int cos) {
		// a ball struck without spin slides, then rolls: it goes v * v / 56 units
		int ballSpeed = root(56L * (ballDist + ballDist / 8 + POT_EXTRA)) + STEP_LOSS;
		// 63898 is 0.975 of the cue ball's speed passed on in a full hit. A cut passes on only cos
		// of it, so the cue ball must arrive faster.
		int arrive = (int) (((long) ballSpeed << 16) / mul(63898, cos));
		s.lift = 0;
		s.speed = strike(arrive, cueDist, 0);
		// 62259 is cos of about 18 degrees: only a nearly straight pot is played with stun.
		if (cos > 62259) {
			// the backspin that wears off just at the contact
			for (int lift = -16384; lift >= -65536 && spinLeft > 0; lift -= 16384) {
				s.lift = lift;
				s.speed = strike(arrive, cueDist, lift);
			}
		}
	}

	/**
	 * Power that carries the cue ball to a ball and sends that on; off a cushion it loses speed. A long one gets
	 * some more, as a poor stroke (PoolGame.planShot) may take up to 0.1 off the power.
	 */
	private static int contactPower(int dist, boolean kick) {
		// This is the arrival speed that sends a ball 20 units after a full hit, worked out as for
		// a pot with cos 1.
		int arrive = (int) (((long) (root(56L * SAFE_RUN) + STEP_LOSS) << 16) / 63898);
		if (kick) {
			// A cushion costs a quarter more distance and a quarter more speed.
			dist += dist / 4;
			arrive += arrive / 4;
		}
		// The extra power is dist / 1130, up to 0.1. For example, 56.5 units add 3277, which is
		// 0.05.
		int power = strike(arrive, dist, 0) + Math.min(6554, dist / 1130);
		return power > 65536 ? 65536 : power;
	}

	/** power that carries the cue ball over the distance to reach a ball at the given speed (16.16 units a second) */
	private static int strike(int arrive, int dist, int lift) {
		int low = 0, high = 65536;
		// The binary search stops within 64/65536 of power. If even full power arrives too slow,
		// high stays 65536.
		while (high - low > 64) {
			int mid = (low + high) >> 1;
			if (speedAfter(mid, lift, dist) < arrive) low = mid;
			else high = mid;
		}
		// This is run again at the chosen power so that spinLeft matches the returned value.
		speedAfter(high, lift, dist);
		return high;
	}

	/** the speed of a cue ball struck with this power and lift after the distance; its top/back spin left in spinLeft */
	private static int speedAfter(int power, int lift, int dist) {
		// Power 65536 gives CUE_SPEED. The heading is along x, since only the speed matters.
		roll[0] = mul(power, CUE_SPEED);
		roll[1] = 0;
		spin[0] = 0;
		spin[1] = mul(mul(lift, power), SPIN_SCALE);
		heading[0] = 65536;
		heading[1] = 0;
		if (dist > 0) Physics.dissipate(roll, spin, heading, dist);
		spinLeft = spin[1];
		return roll[0];
	}

	/** true if no ball of the mask lies in the way of a ball rolling from a to b */
	private static boolean isClear(int ax, int ay, int bx, int by, int mask) {
		lane[0] = bx - ax;
		lane[1] = by - ay;
		int length = Vec2.normalize(lane, lane);
		for (int i = 0; i < PoolGame.ballCount; i++) {
			if ((mask & 1 << i) == 0) continue;
			int px = PoolGame.positions[i][0] - ax;
			int py = PoolGame.positions[i][1] - ay;
			int t = mul(px, lane[0]) + mul(py, lane[1]);
			// Balls behind the start are ignored.
			if (t <= 0) continue;
			// A ball beyond the end is tested against the end point, so it must not sit at the
			// arrival spot.
			if (t >= length) {
				if (distance(PoolGame.positions[i][0], PoolGame.positions[i][1], bx, by) < CLEARANCE) return false;
			} else if (Math.abs(mul(px, lane[1]) - mul(py, lane[0])) < CLEARANCE) return false;
		}
		return true;
	}

	/** true if no ball of the mask is nearer than the gap to (x, y) */
	private static boolean isFree(int x, int y, int mask, int gap) {
		for (int i = 0; i < PoolGame.ballCount; i++)
			if ((mask & 1 << i) != 0 && distance(PoolGame.positions[i][0], PoolGame.positions[i][1], x, y) < gap) return false;
		return true;
	}

	private static int mul(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	private static int distance(int ax, int ay, int bx, int by) {
		long dx = ax - bx;
		long dy = ay - by;
		// The square is shifted back to 16.16 before the root; the long keeps it from overflowing.
		return root(dx * dx + dy * dy >> 16);
	}

	/** 16.16 square root of a 16.16 value that may not fit an int */
	private static int root(long v) {
		if (v <= 0) return 0;
		int shift = 0;
		// Each division by 4 halves the root, so the result is shifted back one bit per step.
		while (v > 0x7fffffffL) {
			v >>= 2;
			shift++;
		}
		return BitMath.sqrt((int) v) << shift;
	}
}

package unnamed;

/** Rolling, spin and collisions of the balls, in 16.16 fixed point. */
public final class Physics {
	// Speeds are in table units a second. A unit of spin turns the ball's surface at SURFACE units a second:
	// top/back spin (force[1], signed along offset, the direction of travel) at the cloth, so a ball rolls
	// without sliding when its spin is half its speed; side spin (force[0], clockwise seen from above) at
	// its waist. The cue's full top or bottom (100 at full power, speed 150) is 4/3 of a rolling ball's spin.

	/** the slowing of a sliding ball (48.0 a second); its spin turns 5/2 as fast, as a solid ball's does */
	static final int SLIDE = 3145728;
	/** 7/2 SLIDE: how fast sliding ends, from both ends */
	private static final int SLIDE_END = 11010048;
	/** the slowing of a rolling ball (20.0 a second) */
	private static final int ROLL = 1310720;
	/** the loss of side spin (5.0 a second) */
	static final int SIDE_DRAG = 327680;
	/** restitution of ball on ball (0.95) and of a cushion (0.75) */
	private static final int BALL_BOUNCE = 62259;
	private static final int CUSHION_BOUNCE = 49152;
	/** friction of ball on ball (0.06) and of a cushion (0.2) */
	private static final int BALL_GRIP = 3932;
	private static final int CUSHION_GRIP = 13107;
	/** the share of the side spins that two balls pass over in a contact, as gears */
	private static final int SPIN_SHARE = 8192;
	/** the speed of the ball's surface for each unit of spin */
	private static final int SURFACE = 2;

	/**
	 * Scratch shared across the methods; calls from two threads at once would mix their values.
	 */
	private static int[] dir = new int[2];
	private static int[] tmp = new int[2];

	/**
	 * Friction of the cloth on a ball for the given time: a ball that slides (its spin does not match its
	 * speed and direction) is pulled towards rolling, a rolling one slows down; side spin wears off.
	 * After a contact the spin keeps its direction, so follow and draw bend the path; coming off a cushion
	 * ({@code bounced}) it is carried round with the ball and only speeds it up or slows it down.
	 * @return true while a ball that came off a cushion still slides
	 */
	public static final boolean applyRolling(int time, int[] vel, int[] force, int[] offset, boolean bounced) {
		// Off a cushion the spin is turned round with the new direction; normalize's returned
		// length guards a stopped ball.
		if (bounced && Vec2.normalize(dir, vel) > 0) {
			offset[0] = dir[0];
			offset[1] = dir[1];
		}
		// The spin as the velocity of the ball's surface at the cloth.
		int sx = mul(offset[0], force[1]) * SURFACE;
		int sy = mul(offset[1], force[1]) * SURFACE;

		dir[0] = vel[0] - sx;
		dir[1] = vel[1] - sy;
		int slip = Vec2.normalize(dir, dir);
		int rest = time;
		boolean sliding = false;
		if (slip > 0) {
			// The slip closes at SLIDE on the speed plus 5/2 SLIDE on the spin, 168.0 a second. A
			// slip of 84.0 ends in 0.5 s.
			int slideTime = div(slip, SLIDE_END);
			if (slideTime > time) {
				int d = mul(SLIDE, time);
				vel[0] -= mul(dir[0], d);
				vel[1] -= mul(dir[1], d);
				sx += mul(dir[0], d * 5 / 2);
				sy += mul(dir[1], d * 5 / 2);
				sliding = true;
				rest = 0;
			} else {
				// Sliding ends within the step, where speed and surface meet: v falls by x while s
				// rises by 5/2 x. v 70, s 0 gives 50.
				vel[0] = sx = (5 * vel[0] + 2 * sx) / 7;
				vel[1] = sy = (5 * vel[1] + 2 * sy) / 7;
				rest = time - slideTime;
			}
		}
		if (rest > 0) {
			int speed = Vec2.normalize(dir, vel);
			int d = mul(ROLL, rest);
			// A ball that would pass zero stops rather than turning back.
			vel[0] = speed <= d ? 0 : vel[0] - mul(dir[0], d);
			vel[1] = speed <= d ? 0 : vel[1] - mul(dir[1], d);
			sx = vel[0];
			sy = vel[1];
		}
		force[0] = wearDown(force[0], time, SIDE_DRAG);

		// the spin back as a direction along the travel and a signed size
		int refX = offset[0], refY = offset[1];
		if (vel[0] != 0 || vel[1] != 0) {
			refX = vel[0];
			refY = vel[1];
		}
		tmp[0] = sx;
		tmp[1] = sy;
		int spin = Vec2.normalize(tmp, tmp);
		if (spin == 0) {
			force[1] = 0;
		} else if (mul(tmp[0], refX) + mul(tmp[1], refY) < 0) {
			offset[0] = -tmp[0];
			offset[1] = -tmp[1];
			// Spin against the travel is kept as a negative force[1] with offset along the travel.
			force[1] = -spin / SURFACE;
		} else {
			offset[0] = tmp[0];
			offset[1] = tmp[1];
			force[1] = spin / SURFACE;
		}
		return bounced && sliding;
	}

	/**
	 * A ball meets a cushion with the given normal (pointing into the table): vel bounces off it, and the
	 * friction of the cushion on the ball's side (its speed along the cushion and its side spin) turns it.
	 * @return the side spin after
	 */
	public static final int adjustSpin(int spin, int[] vel, int[] normal) {
		int vn = mul(vel[0], normal[0]) + mul(vel[1], normal[1]);
		// A ball already moving off the cushion, or along it, is left as it is.
		if (vn >= 0) return spin;
		// The normal speed is turned and scaled by 0.75: vn -4.0 gives push 7.0, leaving 3.0
		// outward.
		int push = -mul(vn, 65536 + CUSHION_BOUNCE);

		// along the cushion (normal turned left); the friction stops the slip or is limited by the push
		int vt = mul(vel[1], normal[0]) - mul(vel[0], normal[1]);
		// The grip that ends the slip at once: speed changes by grip and surface by 5/2 grip, so
		// 2/7 of the slip. It is then bounded by the friction limit of the push.
		int grip = -(vt + spin * SURFACE) * 2 / 7;
		int limit = mul(push, CUSHION_GRIP);
		grip = grip > limit ? limit : grip < -limit ? -limit : grip;

		vel[0] += mul(normal[0], push) - mul(normal[1], grip);
		vel[1] += mul(normal[1], push) + mul(normal[0], grip);
		// The spin takes 5/2 of the grip, in spin units.
		return spin + grip * 5 / 2 / SURFACE;
	}

	/**
	 * Two balls meet: the push along the line of centres passes from the ball at p1 to the ball at p2.
	 * The friction between them throws the struck ball a little along the striker's cut; the striker's
	 * top/back spin makes the balls slip across each other and so weakens it.
	 */
	public static final void collide(int[] v1, int[] v2, int[] p1, int[] p2, int spin) {
		dir[0] = p2[0] - p1[0];
		dir[1] = p2[1] - p1[1];
		Vec2.normalize(dir, dir);
		int rx = v1[0] - v2[0];
		int ry = v1[1] - v2[1];
		int vn = mul(rx, dir[0]) + mul(ry, dir[1]);
		// Balls that are not closing on each other are left as they are.
		if (vn <= 0) return;
		// Equal masses: each takes (1 + 0.95)/2 of the closing speed, so vn 10.0 gives 9.75.
		int push = mul(vn, (65536 + BALL_BOUNCE) / 2);

		int vt = mul(ry, dir[0]) - mul(rx, dir[1]);
		tmp[0] = vt;
		tmp[1] = spin * SURFACE;
		int slip = Vec2.length(tmp);
		// Friction acts along the whole slip; only the vt share of it throws, so more top/back
		// spin gives less throw.
		int grip = slip == 0 ? 0 : mul(mul(push, BALL_GRIP), div(vt, slip));
		// The throw never exceeds a seventh of the cut speed.
		if ((grip < 0 ? -grip : grip) > (vt < 0 ? -vt : vt) / 7) grip = vt / 7;

		int dx = mul(dir[0], push) - mul(dir[1], grip);
		int dy = mul(dir[1], push) + mul(dir[0], grip);
		v1[0] -= dx;
		v1[1] -= dy;
		v2[0] += dx;
		v2[1] += dy;
	}

	/** the side spins of two balls in contact work on each other like gears */
	public static final void mixSpin(int[] f1, int[] f2) {
		// The two balls lose the same share of their total, so spin of one sets up the opposite
		// spin on the other. 8.0 and 0 become 7.0 and -1.0.
		int share = mul(f1[0] + f2[0], SPIN_SHARE);
		f1[0] -= share;
		f2[0] -= share;
	}

	/**
	 * A ball travels dist along its velocity and slows down as on its way; the top/back spin along the
	 * travel and the side spin change to match.
	 * @return the time taken
	 */
	public static final int dissipate(int[] vel, int[] force, int[] offset, int dist) {
		int v = Vec2.normalize(dir, vel);
		if (v == 0) return 0;
		int w = mul(force[1], mul(offset[0], dir[0]) + mul(offset[1], dir[1])) * SURFACE;
		int time, speed, spin;
		int slideTime = div(v > w ? v - w : w - v, SLIDE_END);
		int slideEnd = (5 * v + 2 * w) / 7;
		// slideEnd < 0: the back spin stops the ball before it can roll, so the whole distance
		// counts as sliding.
		int slideDist = slideEnd < 0 ? Integer.MAX_VALUE : mul((v + slideEnd) / 2, slideTime);
		if (v != w && dist <= slideDist) {
			// A negative a speeds up a ball whose spin runs ahead of it.
			int a = v > w ? SLIDE : -SLIDE;
			time = travelTime(v, a, dist);
			speed = v - mul(a, time);
			spin = w + mul(a, time) * 5 / 2;
		} else {
			int roll = travelTime(slideEnd, ROLL, dist - slideDist);
			time = slideTime + roll;
			speed = spin = slideEnd - mul(ROLL, roll);
		}
		speed = speed < 0 ? 0 : speed;
		vel[0] = mul(dir[0], speed);
		vel[1] = mul(dir[1], speed);
		force[1] += (spin - w) / SURFACE;
		force[0] = wearDown(force[0], time, SIDE_DRAG);
		return time;
	}

	/** how far a ball going straight on at this speed and top/back spin goes before it stops */
	public static final int stopDistance(int speed, int spin) {
		int end = (5 * speed + 2 * SURFACE * spin) / 7;
		// speed 84, spin 0: end 60, 0.5 s of sliding covers 36, rolling covers 3600 / 40 = 90, in
		// all 126.
		if (end < 0) return div(mul(speed, speed), 2 * SLIDE);
		return mul((speed + end) / 2, slideTime(speed, spin)) + div(mul(end, end), 2 * ROLL);
	}

	/** how long a ball going straight on at this speed and top/back spin takes to stop */
	public static final int stopTime(int speed, int spin) {
		int end = (5 * speed + 2 * SURFACE * spin) / 7;
		if (end < 0) return div(speed, SLIDE);
		return slideTime(speed, spin) + div(end, ROLL);
	}

	/** how long a ball at this speed and top/back spin slides before it rolls */
	public static final int slideTime(int speed, int spin) {
		int slip = speed - spin * SURFACE;
		return div(slip < 0 ? -slip : slip, SLIDE_END);
	}

	/** the top/back spin of a ball rolling at this speed */
	public static final int rollingSpin(int speed) {
		return speed / SURFACE;
	}

	/** top/back spin after sliding for the given time at the given slowing: nearer the roll of speed, not past it */
	public static final int spinTowardsRolling(int spin, int speed, int time, int slowing) {
		int target = rollingSpin(speed);
		// The spin turns 5/2 as fast as the speed slows, in spin units.
		int d = mul(time, slowing) * 5 / 2 / SURFACE;
		if (spin > target) return spin - d > target ? spin - d : target;
		return spin + d < target ? spin + d : target;
	}

	/** v worn down towards 0 by perSecond a second for the given time */
	public static final int wearDown(int v, int time, int perSecond) {
		int d = mul(time, perSecond);
		// Never crosses zero.
		return v > d ? v - d : v < -d ? v + d : 0;
	}

	/** the time to go dist from speed v slowing by a (speeding up if a < 0); the time to stop if it stops first */
	private static int travelTime(int v, int a, int dist) {
		// From dist = v t - a t^2 / 2. The shift applies to the whole difference, taking 32.32
		// back to 16.16; a negative result means the ball stops first.
		long left = (long) v * v - 2L * a * dist >> 16;
		if (left < 0) return div(v, a);
		return div(v - BitMath.sqrt((int) left), a);
	}

	private static int mul(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	private static int div(int a, int b) {
		// A zero b throws ArithmeticException.
		return (int) (((long) a << 16) / b);
	}
}

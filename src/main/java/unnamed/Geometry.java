package unnamed;

/** The table's pockets and cushions, in 16.16 fixed point. */
public final class Geometry {
	/** how far a ball's centre goes across (cushions) and along (long sides) the table */
	static final int CUSHION_X = 2219980;
	static final int CUSHION_Y = 4530460;
	/** the table's edge, where the pockets are */
	static final int EDGE_X = 2445933;
	static final int EDGE_Y = 4756413;
	/** a ball whose centre comes within this of a pocket is past the cushions: 6.25 corners, 4.0 middles */
	private static final int CORNER = 409600;
	private static final int MIDDLE = 262144;

	/** {x, y, radius}: the four corners and the middles of the long sides */
	public static int[][] pockets = {{-EDGE_X, -EDGE_Y, CORNER}, {EDGE_X, -EDGE_Y, CORNER}, {-EDGE_X, 0, MIDDLE},
			{EDGE_X, 0, MIDDLE}, {-EDGE_X, EDGE_Y, CORNER}, {EDGE_X, EDGE_Y, CORNER}};
	/** {x, y} of the pockets, as aimed at */
	public static int[][] pocketCenters = {{-EDGE_X, -EDGE_Y}, {EDGE_X, -EDGE_Y}, {-EDGE_X, 0}, {EDGE_X, 0},
			{-EDGE_X, EDGE_Y}, {EDGE_X, EDGE_Y}};

	/**
	 * Scratch shared by separate and slideAlong; calls from two threads at once would mix their
	 * values.
	 */
	private static int[] dir = new int[2];

	/**
	 * Where the line p1 + s * v1 meets the line p2 + t * v2, into out.
	 * @return true if they meet ahead of p1 (s >= 0); else out is p1
	 */
	public static final boolean intersect(int[] out, int[] p1, int[] v1, int[] p2, int[] v2) {
		// The cross product of v1 and v2; zero when the lines are parallel, and then out falls
		// back to p1.
		long det = (long) v1[0] * v2[1] - (long) v1[1] * v2[0];
		if (det != 0) {
			// s is the 16.16 fraction of v1 from p1 to the meeting point, shifted up before the
			// divide so it keeps its fraction: 65536 means p1 + v1.
			long s = (((long) (p2[0] - p1[0]) * v2[1] - (long) (p2[1] - p1[1]) * v2[0]) << 16) / det;
			// A meeting further than 16384.0 lengths of v1 away counts as none.
			if (s >= 0 && s <= 0x40000000L) {
				out[0] = p1[0] + (int) (v1[0] * s >> 16);
				out[1] = p1[1] + (int) (v1[1] * s >> 16);
				return true;
			}
		}
		out[0] = p1[0];
		out[1] = p1[1];
		return false;
	}

	/**
	 * The centre of a ball of radius r1 that comes from p1 along the line through pt, where it touches the
	 * ball of radius r2 at p2; pt is the point of that line nearest to p2.
	 */
	public static final void separate(int[] out, int[] p1, int[] pt, int[] p2, int r1, int r2) {
		// The squared distance from p2 to pt; long products keep the squares from overflowing
		// before the shift.
		int h = (int) ((long) (p2[0] - pt[0]) * (p2[0] - pt[0]) >> 16) + (int) ((long) (p2[1] - pt[1]) * (p2[1] - pt[1]) >> 16);
		// Pythagoras: the distance back from pt at which the centres are r1 + r2 apart. For
		// example, r1 + r2 = 2.0 and h = 3.0 give back = 1.0.
		int back = BitMath.sqrt((int) ((long) (r1 + r2) * (r1 + r2) >> 16) - h);
		// Back from pt towards p1, so the contact lies on the near side of the closest point.
		dir[0] = p1[0] - pt[0];
		dir[1] = p1[1] - pt[1];
		Vec2.normalize(dir, dir);
		out[0] = pt[0] + (int) ((long) dir[0] * back >> 16);
		out[1] = pt[1] + (int) ((long) dir[1] * back >> 16);
	}

	/**
	 * Moves a ball from {@code from} to {@code to} (pos may be either of them) without letting it into a cushion:
	 * past the cushion line it may only go into a pocket's mouth. A ball that meets a cushion slides along it,
	 * one that meets the jaws of a pocket stays in the mouth.
	 * @param normalOut the unit normal of the cushion met, pointing into the table
	 * @return true if a cushion was met
	 */
	public static final boolean slideAlong(int[] pos, int[] normalOut, int[] from, int[] to) {
		// Read before pos is written, since pos may be the same array as from or to.
		int fx = from[0], fy = from[1], tx = to[0], ty = to[1];
		pos[0] = tx;
		pos[1] = ty;
		if (inside(tx, ty)) return false;

		int pocket;
		if (inside(fx, fy)) {
			// where the path crosses the cushion line
			long sx = Long.MAX_VALUE, sy = Long.MAX_VALUE;
			// Each line's crossing is worked out only when the end point is past it. The ball
			// starts inside, so tx - fx (or ty - fy) is then never zero.
			if (tx > CUSHION_X || tx < -CUSHION_X)
				sx = ((long) ((tx > 0 ? CUSHION_X : -CUSHION_X) - fx) << 16) / (tx - fx);
			if (ty > CUSHION_Y || ty < -CUSHION_Y)
				sy = ((long) ((ty > 0 ? CUSHION_Y : -CUSHION_Y) - fy) << 16) / (ty - fy);
			// The earlier crossing is the one met; the point where it happens decides between a
			// pocket mouth and a cushion.
			long s = sx < sy ? sx : sy;
			pocket = pocketAt(fx + (int) ((tx - fx) * s >> 16), fy + (int) ((ty - fy) * s >> 16));
			// sx < sy means a side cushion (the x line) was crossed first.
			if (pocket == -1) return cushion(pos, normalOut, sx < sy);
		} else {
			// Already past the lines, so the ball started in a pocket's mouth, or on a cushion if
			// it is in no mouth.
			pocket = pocketAt(fx, fy);
			if (pocket == -1) return cushion(pos, normalOut, tx > CUSHION_X || tx < -CUSHION_X);
		}
		// Ending inside a mouth is free movement, not a cushion contact.
		if (pocketAt(tx, ty) != -1) return false;

		// the jaws: back to the edge of the pocket's mouth
		int[] p = pockets[pocket];
		dir[0] = tx - p[0];
		dir[1] = ty - p[1];
		Vec2.normalize(dir, dir);
		normalOut[0] = -dir[0];
		normalOut[1] = -dir[1];
		// One unit inside the radius, so pocketAt's strict < still finds pos in this mouth. The
		// normal points back to the pocket's centre.
		pos[0] = p[0] + (int) ((long) dir[0] * (p[2] - 1) >> 16);
		pos[1] = p[1] + (int) ((long) dir[1] * (p[2] - 1) >> 16);
		return true;
	}

	/**
	 * Where a ball at pos moving along the unit vector dir meets a cushion line, into out.
	 * @return the side met, as in PoolGame.cushionLines (0 far end, 1 near end, 2 left, 3 right), or -1 if none is ahead
	 */
	public static final int rayHit(int[] out, int[] pos, int[] dir) {
		long best = Long.MAX_VALUE;
		int side = -1;
		if (dir[0] != 0) {
			// dir is a unit vector, so best is the 16.16 distance to the x line.
			best = ((long) ((dir[0] > 0 ? CUSHION_X : -CUSHION_X) - pos[0]) << 16) / dir[0];
			side = dir[0] > 0 ? 3 : 2;
		}
		if (dir[1] != 0) {
			long s = ((long) ((dir[1] > 0 ? CUSHION_Y : -CUSHION_Y) - pos[1]) << 16) / dir[1];
			// The nearer line wins; on a tie the side cushion is kept.
			if (s < best) {
				best = s;
				side = dir[1] > 0 ? 0 : 1;
			}
		}
		// A negative distance means the line is behind pos (pos is already past it). A zero dir
		// gives -1.
		if (side == -1 || best < 0) return -1;
		out[0] = pos[0] + (int) (dir[0] * best >> 16);
		out[1] = pos[1] + (int) (dir[1] * best >> 16);
		return side;
	}

	/** the index of the pocket nearest to pos */
	public static final int nearestPocket(int[] pos) {
		int nearest = 0;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < 6; i++) {
			long dx = pockets[i][0] - pos[0];
			long dy = pockets[i][1] - pos[1];
			// The squared distances are compared in long; on a tie the lower index is kept.
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = i;
			}
		}
		return nearest;
	}

	private static boolean inside(int x, int y) {
		// A point on a cushion line still counts as inside.
		return x >= -CUSHION_X && x <= CUSHION_X && y >= -CUSHION_Y && y <= CUSHION_Y;
	}

	/** the pocket whose mouth (x, y) is in, or -1 */
	private static int pocketAt(int x, int y) {
		for (int i = 0; i < 6; i++) {
			long dx = pockets[i][0] - x;
			long dy = pockets[i][1] - y;
			// The strict < leaves a point exactly on the mouth's rim outside it; the first pocket
			// in table order wins.
			if (dx * dx + dy * dy < (long) pockets[i][2] * pockets[i][2]) return i;
		}
		return -1;
	}

	/** a cushion met: pos back on the cushion lines, the normal of the side (across the table if acrossX) */
	private static boolean cushion(int[] pos, int[] normalOut, boolean acrossX) {
		// The normal points back towards the centre: the positive side gets -1.0, the negative
		// side +1.0.
		normalOut[0] = acrossX ? (pos[0] > 0 ? -65536 : 65536) : 0;
		normalOut[1] = acrossX ? 0 : (pos[1] > 0 ? -65536 : 65536);
		// Clamped onto the box of cushion lines.
		pos[0] = pos[0] < -CUSHION_X ? -CUSHION_X : pos[0] > CUSHION_X ? CUSHION_X : pos[0];
		pos[1] = pos[1] < -CUSHION_Y ? -CUSHION_Y : pos[1] > CUSHION_Y ? CUSHION_Y : pos[1];
		return true;
	}
}

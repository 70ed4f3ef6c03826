package unnamed;

/** The table's pockets and cushions, in 16.16 fixed point. */
public final class Geometry {

	public static int[][] pockets = new int[6][3];
	public static int[][] pocketCenters = new int[6][2];

	public static final boolean intersect(int[] out, int[] p1, int[] v1, int[] p2, int[] v2) {
		return false;
	}

	public static final void separate(int[] out, int[] p1, int[] pt, int[] p2, int r1, int r2) {
	}

	public static final boolean slideAlong(int[] pos, int[] normalOut, int[] from, int[] to) {
		return false;
	}

	public static final int rayHit(int[] out, int[] pos, int[] dir) {
		return -1;
	}

	public static final int nearestPocket(int[] pos) {
		return 0;
	}
}

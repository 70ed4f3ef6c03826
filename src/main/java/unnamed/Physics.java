package unnamed;

/** Rolling, spin and collisions of the balls, in 16.16 fixed point. */
public final class Physics {

	public static final boolean applyRolling(int time, int[] vel, int[] force, int[] offset, boolean bounced) {
		return false;
	}

	public static final int adjustSpin(int spin, int[] vel, int[] normal) {
		return spin;
	}

	public static final void collide(int[] v1, int[] v2, int[] p1, int[] p2, int spin) {
	}

	public static final void mixSpin(int[] f1, int[] f2) {
	}

	public static final int dissipate(int[] vel, int[] force, int[] offset, int dist) {
		return 0;
	}

	public static final int maxStep(int speed, int spin) {
		return 0;
	}

	public static final int stepCap(int speed, int spin) {
		return 0;
	}

	public static final int speedCap(int speed, int spin) {
		return 0;
	}

	public static final int speedTarget(int speed) {
		return 0;
	}

	public static final int limitVel(int spin, int speed, int rad, int max) {
		return spin;
	}

	public static final int clampVel(int v, int rad, int max) {
		return v;
	}
}

package unnamed;

/** 2-D vectors in 16.16 fixed point. */
public final class Vec2 {

	public static final int length(int[] v) {
		return 0;
	}

	public static final int normalize(int[] out, int[] in) {
		return 0;
	}
}

package unnamed;

/** 2-D vectors in 16.16 fixed point. */
public final class Vec2 {

	/** the length of (v[0], v[1]) */
	public static final int length(int[] v) {
		return BitMath.sqrt((int) ((long) v[0] * v[0] >> 16) + (int) ((long) v[1] * v[1] >> 16));
	}

	/** writes the unit vector of {@code in} to {@code out} (0, 0 for a zero vector; out may be in) and returns its length */
	public static final int normalize(int[] out, int[] in) {
		int x = in[0];
		int y = in[1];
		int len = length(in);
		if (len == 0) {
			out[0] = 0;
			out[1] = 0;
			return 0;
		}
		out[0] = (int) (((long) x << 16) / len);
		out[1] = (int) (((long) y << 16) / len);
		return len;
	}
}

package unnamed;

/** Bit and 16.16 fixed-point maths for the table. */
public final class BitMath {
	/** 1.0 in 2.30 fixed point, the precision of the sine series */
	private static final long ONE = 1L << 30;
	/** radians per 16.16 angle unit (256.0 a turn), in 2.30 fixed point after >> 16 */
	private static final long RADIANS = 26353589L;

	/** the number of bits set */
	public static final int bitCount(int v) {
		int n = 0;
		while (v != 0) {
			v &= v - 1;
			n++;
		}
		return n;
	}

	/** the lowest bit set above bit {@code after} (-1: from bit 0), or -1 */
	public static final int nextBit(int mask, int after) {
		for (int i = after < 0 ? 0 : after + 1; i < 32; i++)
			if ((mask & (1 << i)) != 0) return i;
		return -1;
	}

	/** the highest bit set below bit {@code before} (-1: from bit 31), or -1 */
	public static final int prevBit(int mask, int before) {
		for (int i = before < 0 || before > 32 ? 31 : before - 1; i >= 0; i--)
			if ((mask & (1 << i)) != 0) return i;
		return -1;
	}

	/** the square root of a 16.16 value (0 for v <= 0), rounded down */
	public static final int sqrt(int v) {
		if (v <= 0) return 0;
		long n = (long) v << 16;
		long root = 0;
		long bit = 1L << 46;
		while (bit > n) bit >>= 2;
		while (bit != 0) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else root >>= 1;
			bit >>= 2;
		}
		return (int) root;
	}

	/** the sine of a 16.16 angle with 256.0 to the turn (64.0 = a right angle), in 16.16 */
	public static final int sin(int angle) {
		int a = angle & 0xffffff;
		int r = a & 0x3fffff;
		if ((a & 0x400000) != 0) r = 0x400000 - r;

		// Taylor series to x^11 in 2.30, exact to 16.16 over the first quarter turn
		long x = r * RADIANS >> 16;
		long x2 = x * x >> 30;
		long t = ONE - (x2 / 110);
		t = ONE - ((x2 * t >> 30) / 72);
		t = ONE - ((x2 * t >> 30) / 42);
		t = ONE - ((x2 * t >> 30) / 20);
		t = ONE - ((x2 * t >> 30) / 6);
		int s = (int) ((x * t >> 30) + 8192 >> 14);

		return (a & 0x800000) != 0 ? -s : s;
	}

	/** a decimal number such as "-0.886" as 16.16, rounded */
	public static final int parseFixed(String s) {
		int i = 0;
		boolean negative = s.length() > 0 && s.charAt(0) == '-';
		if (negative) i++;

		int whole = 0;
		while (i < s.length() && s.charAt(i) != '.') whole = whole * 10 + (s.charAt(i++) - '0');

		long fraction = 0;
		long scale = 1;
		for (i++; i < s.length(); i++) {
			fraction = fraction * 10 + (s.charAt(i) - '0');
			scale *= 10;
		}

		int v = (whole << 16) + (int) (((fraction << 16) + scale / 2) / scale);
		return negative ? -v : v;
	}
}

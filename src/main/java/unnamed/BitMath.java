package unnamed;

/** Bit and 16.16 fixed-point maths for the table. */
public final class BitMath {

	public static final int bitCount(int v) {
		return 0;
	}

	public static final int nextBit(int mask, int after) {
		return -1;
	}

	public static final int prevBit(int mask, int before) {
		return -1;
	}

	public static final int sqrt(int v) {
		return 0;
	}

	public static final int sin(int angle) {
		return 0;
	}

	public static final int parseFixed(String s) {
		return 0;
	}
}

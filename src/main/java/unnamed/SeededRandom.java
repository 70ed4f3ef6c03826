package unnamed;

/** A repeatable random sequence. */
public final class SeededRandom {
	/** a 48-bit linear congruential generator (the multiplier and increment of java.util.Random) */
	private static final long MULTIPLIER = 0x5DEECE66DL;
	private static final long MASK = (1L << 48) - 1;

	private long state;

	/** starts the sequence that belongs to this seed */
	public final void seed(int seed) {
		state = (seed ^ MULTIPLIER) & MASK;
	}

	/** the next number of the sequence, 0 to 2^31 - 1 */
	public final int next() {
		state = (state * MULTIPLIER + 0xBL) & MASK;
		return (int) (state >>> 17);
	}
}

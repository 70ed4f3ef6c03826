package unnamed;

/** A repeatable random sequence. */
public final class SeededRandom {

	public final void seed(int seed) {
	}

	public final int next() {
		return 0;
	}
}

package unnamed;

/** Music (channel 0) and sound effects (channel 1). */
public final class SoundPlayer {
	public static int volume = 100;
	public static int currentSound;
	public static int currentTrack = -1;

	public static final void play(int channel, int id, boolean loop, int priority) {
	}

	public static final void setEnabled(boolean on) {
	}

	public static final void setVolume(int channel, int level) {
	}

	public static final void stop() {
	}

	public static final void update() {
	}
}

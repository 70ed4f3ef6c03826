package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/** The frame in progress inside a saved game. */
public final class GameState {

	public final void reset() {
	}

	public final void save(DataOutputStream out) {
	}

	public final void load(DataInputStream in) {
	}
}

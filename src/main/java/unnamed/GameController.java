package unnamed;

/** The computer opponent: plans a shot for PoolGame.planShot. */
public final class GameController {

	public static final void configure(int skill, int a, int strategy, int b) {
	}

	public final void attach(TableView view, PoolGame game) {
	}

	public final void plan(int activeMask) {
	}

	public final boolean hasPlan() {
		return false;
	}

	public final ShotInfo nextShot() {
		return null;
	}
}

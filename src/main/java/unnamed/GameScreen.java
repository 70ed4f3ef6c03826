package unnamed;

import javax.microedition.lcdui.Graphics;

/** The in-game screen: owns the PoolGame, draws the table and the HUD and takes the player's keys. */
public final class GameScreen extends Engine {
	public int progress;

	public final void resetState() {
	}

	public final void update(int time) {
	}

	public final void cancelShot(int n) {
	}

	public final void paint(Graphics g) {
	}
}

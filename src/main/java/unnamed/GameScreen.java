package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

/** The in-game screen: owns the PoolGame, draws the table and the HUD and takes the player's keys. */
public final class GameScreen extends Engine {
	/** the shot's phase: 0 view, 1 aim, 2 spin, 3 power, 4 the balls move, 5 the match is over */
	public int progress;
	public PoolGame game;
	final TableView view;

	/** the cue's direction (16.16, a full turn is 256.0) and the aiming speed 0..3 */
	int aim;
	int aimSpeed;
	/** the shot's power, 0..65536 */
	int power;
	/** the tip's contact point on the cue ball, across (side) and up (lift), -65536..65536 */
	int spinX;
	int spinY;
	/** the table's y at the middle of the view */
	int viewY;
	/** ms since the state changed or the shot was judged */
	int waitTime;
	/** ms the keys have been held */
	private int holdTime;
	private boolean frameEnded;
	private int lastTurn;
	/** the replay's shots and the next one to play */
	boolean replaying;
	private Vector replayShots;
	private int replayIndex;
	private int[] replayDir = new int[2];

	/** the aim as a unit vector; where the cue ball's centre ends (at a cushion, or touching ball aimHit) */
	private boolean showAim;
	private int[] aimDir = new int[2];
	private int[] aimEnd = new int[2];
	private int aimHit = -1;
	/** pixels the cue is drawn back */
	private int pull;

	/** aim steps a key press, by aiming speed; one a 40 ms while the key is held */
	private static final int[] AIM_STEPS = { 2048, 8192, 32768, 131072 };
	private static final int SPIN_STEP = 16384;
	private static final int POWER_STEP = 2048;
	private static final int PAUSE = 1000;
	private static final String[] MODES = { "VIEW", "AIM", "SPIN", "POWER" };

	public GameScreen() {
		game = new PoolGame();
		view = game.view;
		Fx.match = this;
	}

	/** Before a match or a replay. */
	public final void resetState() {
		progress = 0;
		aim = 0;
		aimSpeed = 1;
		power = 32768;
		spinX = spinY = 0;
		waitTime = holdTime = 0;
		frameEnded = false;
		replaying = false;
		replayShots = null;
		lastTurn = -1;
		Fx.resolved = Fx.goOn = Fx.foul = false;
		Fx.breakFlashTime = Fx.bannerTime = 0;
	}

	/** Goes on with a frame that was loaded. */
	final void resume() {
		resetState();
		PoolGame.pendingNext = false;
		game.changeState(1);
	}

	/** Back to a phase of the shot (0 view, 1 aim, 2 spin, 3 power). */
	public final void cancelShot(int phase) {
		int state = game.state;
		// Only from view or the shot phases; phase 0 is state 8, the others are phase + 1.
		if (state == 8 || state >= 2 && state <= 4)
			game.changeState(phase == 0 ? 8 : phase + 1);
	}

	/** PoolGame's state changed: 0 a frame starts, 1 a turn, 8 view, 2 aim, 3 spin, 4 power, 5 a shot, 7 a replayed shot. */
	final void onState(int state) {
		waitTime = 0;
		switch (state) {
		case 0:
			progress = 0;
			viewY = PoolGame.positions[0][1];
			break;
		case 1:
			if (!PoolGame.autoPlay)
				aimAtBallOn();
			// lastTurn is -1 after resetState, so the first turn always gets its banner when
			// controlMode is 0.
			if (PoolGame.controlMode == 0 && PoolGame.turn != lastTurn)
				Fx.setBanner(2, PoolGame.turn);
			lastTurn = PoolGame.turn;
			viewY = PoolGame.positions[0][1];
			break;
		case 8:
			progress = 0;
			break;
		case 2:
		case 3:
		case 4:
			progress = state - 1;
			break;
		case 5:
		case 7:
			progress = 4;
			break;
		}
	}

	public final void update() {
		int dt = Application.frameDelta;
		int keys = Engine.keysPressed;
		Fx.tick(dt);
		waitTime += dt;
		holdTime = keys == 0 ? 0 : holdTime + dt;
		game.tick();
		int state = game.state;
		if (replaying) {
			// A pause between shots, twice as long after the last one before the replay ends.
			if (Fx.resolved && waitTime > (replayIndex < replayShots.size() ? PAUSE : 2 * PAUSE))
				nextReplayShot();
		} else if (Fx.frameWinner >= 0) {
			// frameEnded makes endFrame run once, and only after the banner is gone.
			if (!frameEnded && Fx.bannerTime <= 0) {
				frameEnded = true;
				Fx.endFrame();
			}
		} else if (Fx.resolved) {
			if (Fx.foul) {
				Fx.foul = false;
				Fx.banner = "FOUL! " + PoolGame.scoreLevel + " POINTS";
				Fx.bannerTime = 3 * PAUSE / 2;
			}
			if (state != 5)
				// the shot timer ran out
				game.changeState(5);
			// Only the cue ball is left on the table.
			if ((PoolGame.activeMask & ~1) == 0)
				// a foul took the last ball: the frame goes to the one ahead
				game.setResult(PoolGame.scores[0] > PoolGame.scores[1] ? 1 : 0);
			else if ((Fx.goOn || PoolGame.pendingNext) && !Fx.isBusy() && Fx.bannerTime <= 0 && waitTime > PAUSE)
				game.changeState(1);
		} else if (state == 0) {
			if (waitTime > 3 * PAUSE / 2)
				game.changeState(1);
		} else if (state == 1) {
			if (!PoolGame.autoPlay)
				game.changeState(8);
			else if (waitTime > PAUSE)
				game.planShot();
		} else if (holdTime > 300) {
			hold(state, keys, dt);
		}
		updateAim(game.state);
		view.drawBoard(PoolGame.positions, PoolGame.movingMask, PoolGame.activeMask);
		// The same bar height as in paint: two lines and 6 pixels.
		int bar = BaseScreen.smallFont.lineHeight() * 2 + 6;
		viewY = view.layout(screenWidth, bar, screenHeight - bar * 2, viewY);
	}

	/** Once a physics step: the view follows the ball most worth watching. */
	public final void update(int time) {
		// Closes an eighth of the gap each step; the subtraction binds before the shift.
		viewY += PoolGame.positions[game.bestBall()][1] - viewY >> 3;
	}

	public final void onKeyEvent(int code) {
		int k = keyBits(this, code);
		int state = game.state;
		// Each press restarts the 300 ms before keys repeat.
		holdTime = 0;
		if (replaying) {
			// Any other key ends the replay; an event with no bits is ignored.
			if ((k & 0x400) != 0)
				Fx.show(Fx.pauseMenu);
			else if (k != 0)
				endReplay();
			return;
		}
		// No input on the computer's turn, while a shot is judged, or once the frame is won.
		if (PoolGame.autoPlay || Fx.resolved || Fx.frameWinner >= 0)
			return;
		if (state == 8) {
			if ((k & 0x400) != 0)
				Fx.openGameMenu();
			else if ((k & 0x210) != 0)
				game.changeState(2);
			else
				scroll((k & 3) != 0 ? 262144 : (k & 12) != 0 ? -262144 : 0);
		} else if (state >= 2 && state <= 4) {
			if ((k & 0x200) != 0)
				game.changeState(8);
			else if ((k & 0x400) != 0)
				game.changeState(state == 2 ? 8 : state - 1);
			else if ((k & 0x10) != 0) {
				if (state == 4) {
					game.launchShot(aim, power, spinX, spinY);
					game.changeState(5);
				} else
					game.changeState(state + 1);
			} else if (state == 2) {
				if ((k & 2) != 0)
					aim = aim + AIM_STEPS[aimSpeed] & 0xFFFFFF;
				if ((k & 4) != 0)
					aim = aim - AIM_STEPS[aimSpeed] & 0xFFFFFF;
				if ((k & 1) != 0 && aimSpeed < 3)
					++aimSpeed;
				if ((k & 8) != 0 && aimSpeed > 0)
					--aimSpeed;
			} else if (state == 3) {
				int x = spinX + ((k & 4) != 0 ? SPIN_STEP : (k & 2) != 0 ? -SPIN_STEP : 0);
				int y = spinY + ((k & 1) != 0 ? SPIN_STEP : (k & 8) != 0 ? -SPIN_STEP : 0);
				// the tip stays on the ball
				if ((long) x * x + (long) y * y <= 65536L * 65536L) {
					spinX = x;
					spinY = y;
				}
			} else {
				changePower((k & 1) != 0 ? POWER_STEP : (k & 8) != 0 ? -POWER_STEP : 0);
			}
		}
	}

	/** Keys held down: the view scrolls, the cue turns, the power changes. */
	private void hold(int state, int keys, int dt) {
		if (state == 8)
			scroll((keys & 3) != 0 ? dt * 3200 : (keys & 12) != 0 ? -dt * 3200 : 0);
		else if (state == 2 && (keys & 6) != 0)
			aim = aim + ((keys & 2) != 0 ? 1 : -1) * AIM_STEPS[aimSpeed] * dt / 40 & 0xFFFFFF;
		else if (state == 4)
			changePower(((keys & 1) != 0 ? POWER_STEP : (keys & 8) != 0 ? -POWER_STEP : 0) * dt / 40);
	}

	private void scroll(int d) {
		viewY += d;
	}

	private void changePower(int d) {
		power += d;
		// Power never drops below one step, so a shot always has some power.
		power = power < POWER_STEP ? POWER_STEP : power > 65536 ? 65536 : power;
	}

	/** Points the cue at the nearest ball on. */
	private void aimAtBallOn() {
		// The cue ball and inactive balls are left out; with no ball on, aim stays as it was, and
		// on a tie the lower number wins.
		int mask = game.currentMask() & PoolGame.activeMask & ~1;
		int[] cue = PoolGame.positions[0];
		long best = Long.MAX_VALUE;
		for (int i = 1; i < PoolGame.ballCount; ++i) {
			if ((mask & (1 << i)) == 0)
				continue;
			long dx = PoolGame.positions[i][0] - cue[0];
			long dy = PoolGame.positions[i][1] - cue[1];
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				aim = angle((int) dx, (int) dy);
			}
		}
	}

	/** The direction of (dx, dy) as an aim: 0 is up the table (+y), 64.0 to the left (-x). */
	static final int angle(int dx, int dy) {
		// The axes are turned so that +y gives 0 and -x gives 64.0.
		int y = -dx;
		int x = dy;
		int ax = x < 0 ? -x : x;
		int ay = y < 0 ? -y : y;
		if (ax == 0 && ay == 0)
			return 0;
		boolean steep = ay > ax;
		// The smaller leg over the larger keeps z in 0..1.0; the divisor is never zero because the
		// two legs are not both zero.
		int z = (int) (((long) (steep ? ax : ay) << 16) / (steep ? ay : ax));
		// atan(z), 0 <= z <= 1, in 256ths of a turn: 32 z + 11.12 z (1 - z)
		int a = 32 * z + (int) (728960L * ((long) z * (65536 - z) >> 16) >> 16);
		if (steep)
			a = 4194304 - a;
		if (x < 0)
			a = 8388608 - a;
		if (y < 0)
			a = -a;
		// Negative angles wrap into 0..256.0.
		return a & 0xFFFFFF;
	}

	/** The aim line while the player aims, and the cue striking while a shot starts. */
	private void updateAim(int state) {
		showAim = false;
		if (!replaying && !PoolGame.autoPlay && !Fx.resolved && (state == 8 || state >= 2 && state <= 4)) {
			aimDir[0] = -BitMath.sin(aim);
			// sin(aim + 64.0) is the cosine, so aimDir is (-sin, cos), the same axes as angle().
			aimDir[1] = BitMath.sin(aim + 4194304);
			pull = state == 4 ? scaleWidth(power * 20 >> 16) : 0;
			showAim = true;
		} else if ((state == 5 || state == 7) && game.stateTime <= PoolGame.strokeTime && PoolGame.strokeTime > 0) {
			aimDir[0] = Fx.shotVec[0];
			aimDir[1] = Fx.shotVec[1];
			// The cue closes in during the stroke, from about 17 at stateTime 0 down to 1 at
			// strokeTime.
			pull = scaleWidth((PoolGame.strokeTime - game.stateTime) / (PoolGame.strokeTime >> 4) + 1);
			showAim = true;
		}
		if (!showAim)
			return;
		int[] cue = PoolGame.positions[0];
		aimHit = PoolGame.findNearestHit(PoolGame.positions, cue, aimDir, aimEnd, PoolGame.activeMask);
		if (aimHit < 0) {
			// to the cushion
			long t = Long.MAX_VALUE;
			for (int i = 0; i < 2; ++i) {
				int edge = i == 0 ? Geometry.CUSHION_X : Geometry.CUSHION_Y;
				if (aimDir[i] != 0) {
					// The distance along aimDir, in 16.16, to this axis's cushion; the nearer of
					// the two wins.
					long ti = ((long) ((aimDir[i] > 0 ? edge : -edge) - cue[i]) << 16) / aimDir[i];
					if (ti < t)
						t = ti;
				}
			}
			for (int i = 0; i < 2; ++i)
				aimEnd[i] = cue[i] + (t == Long.MAX_VALUE ? 0 : (int) (aimDir[i] * t >> 16));
		}
		if (state >= 2 && state <= 4)
			viewY = cue[1] + (aimEnd[1] - cue[1]) / 2;
	}

	// ---- replays

	/** Plays the shots of a replay one after the other. */
	final void startReplay(Vector shots) {
		replaying = true;
		replayShots = shots;
		replayIndex = 0;
		PoolGame.scoreDelta = 0;
		PoolGame.waiting = false;
		PoolGame.autoPlay = false;
		PoolGame.pendingNext = false;
		PoolGame.movingMask = 0;
		if (shots.size() > 0) {
			game.loadState((byte[]) shots.elementAt(0));
			PoolGame.playerMask = ((1 << PoolGame.ballCount) - 1) & ~0x7f;
			viewY = PoolGame.positions[0][1];
		}
		game.changeState(7);
		// the first shot is played after a pause
		Fx.resolved = true;
	}

	private void nextReplayShot() {
		if (replayIndex >= replayShots.size()) {
			endReplay();
			return;
		}
		game.loadState((byte[]) replayShots.elementAt(replayIndex++));
		// startShot gets its own copy of the shot direction.
		replayDir[0] = Fx.shotVec[0];
		replayDir[1] = Fx.shotVec[1];
		// The pause before the next shot starts only once this one is judged.
		Fx.resolved = false;
		game.startShot(replayDir, Fx.shotPower, Fx.shotSide, Fx.shotLift);
		game.changeState(7);
	}

	private void endReplay() {
		replaying = false;
		GameApp.returnToMenu();
	}

	// ---- drawing

	public final void paint(Graphics g) {
		Font font = BaseScreen.smallFont;
		int w = screenWidth;
		int h = screenHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		if (font == null)
			return;
		int lh = font.lineHeight();
		int bar = lh * 2 + 6;
		view.paint(g, showAim ? aimDir : null, pull, aimEnd, aimHit);

		int state = game.state;
		boolean shooting = !replaying && !PoolGame.autoPlay && !Fx.resolved && state >= 2 && state <= 4;
		if (shooting) {
			// the tip's contact point and the power
			int r = scaleWidth(12);
			int x = w - r - 4;
			int y = h - bar - r - 4;
			g.setColor(0xFFFFFF);
			g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
			g.setColor(0xD01010);
			// Screen y grows downward, so positive lift is drawn up; at 65536 the dot sits on the
			// rim.
			g.fillRect(x + (spinX * r >> 16) - 1, y - (spinY * r >> 16) - 1, 3, 3);
			// The bar is up to 2r high; power 32768 fills half.
			int p = power * r * 2 >> 16;
			g.setColor(0x404040);
			g.fillRect(x - r - 10, y - r, 6, r * 2);
			g.setColor(0xF0C020);
			g.fillRect(x - r - 10, y + r - p, 6, p);
		}

		if (Fx.bannerTime > 0 && Fx.banner != null) {
			int bw = font.stringWidth(Fx.banner) + 8;
			int y = bar + (h - bar * 2) / 2 - lh;
			g.setColor(0x000000);
			g.fillRect((w - bw) / 2, y - 4, bw, lh + 8);
			font.drawString(g, Fx.banner, w / 2, y, Graphics.TOP | Graphics.HCENTER);
		}

		// the players, their frames and scores
		g.setColor(0x103018);
		g.fillRect(0, 0, w, bar);
		g.fillRect(0, h - bar, w, bar);
		for (int i = 0; i < 2; ++i) {
			int y = 3 + i * (lh + 2);
			if (PoolGame.turn == i) {
				g.setColor(0xF0C020);
				g.fillRect(2, y + lh / 2 - 2, 4, 4);
			}
			font.drawString(g, Fx.name(i), 9, y, Graphics.TOP | Graphics.LEFT);
			font.drawString(g, "(" + Fx.framesWon[i] + ") " + PoolGame.scores[i], w - 2, y, Graphics.TOP | Graphics.RIGHT);
		}

		// the break, the shot timer, the mode and the soft keys
		int y = h - bar + 3;
		// Flashes on and off every 100 ms.
		if (PoolGame.scoreDelta > 0 && Fx.breakFlashTime / 100 % 2 == 0)
			font.drawString(g, "BREAK " + PoolGame.scoreDelta, 2, y, Graphics.TOP | Graphics.LEFT);
		if (shooting && game.hasAssist() && PoolGame.timerLimit > 0)
			font.drawString(g, "TIME " + ((PoolGame.timerLimit >> 16) + 1), w - 2, y, Graphics.TOP | Graphics.RIGHT);
		y += lh + 2;
		String mode = null;
		String left = null;
		String right = null;
		if (replaying) {
			mode = "REPLAY";
			left = "END";
			right = "MENU";
		} else if (state == 8 && !PoolGame.autoPlay && !Fx.resolved) {
			mode = MODES[0];
			left = "SHOOT";
			right = "MENU";
		} else if (shooting) {
			mode = MODES[state - 1];
			left = MODES[0];
			right = "BACK";
		}
		if (mode != null) {
			font.drawString(g, mode, w / 2, y, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, left, 2, y, Graphics.TOP | Graphics.LEFT);
			font.drawString(g, right, w - 2, y, Graphics.TOP | Graphics.RIGHT);
		}
	}
}

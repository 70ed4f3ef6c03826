/*
 * Drives the computer opponent through PoolGame's static state on the emulated device. table()
 * resets a one-red frame with player 1 to play and an empty table, put() and coloursOnSpots() lay
 * out a position, and play() plans, runs the physics to rest and scores the turn. plan() only
 * reads the shot the computer would take, without playing it. All state is static and the one game
 * is reused, so each test calls table() before laying out balls, because table() clears
 * activeMask.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.game.GameApp;

/** The computer opponent (GameController, ShotInfo), played through PoolGame.planShot. */
public class AiTest {
	private static final int RED = 7;
	private static PoolGame game;

	@BeforeClass
	public static void screen() {
		// The device is booted once for the class, before GameScreen is built; game is kept and
		// shared by every test.
		Emu.device();
		GameApp.gameScreen = new GameScreen();
		game = GameApp.gameScreen.game;
	}

	/** a frame (layout 0: 1 red) with the computer, player 1, to play and an empty table */
	private void table(int player, int difficulty, int seed) {
		PoolGame.gameMode = 0;
		PoolGame.controlMode = 1;
		PoolGame.difficulty = difficulty;
		PoolGame.setPlayer2Id(player);
		game.setLayout(0, 0);
		game.startNewGame();
		// Seeded after startNewGame, so from here on the same seed gives the same sequence for the
		// computer's choices.
		PoolGame.rng.seed(seed);
		PoolGame.turn = 1;
		game.updateAutoPlay();
		PoolGame.visitShots = 1; // not the break-off
		PoolGame.ballInHand = false;
		PoolGame.pendingNext = false;
		// An empty table: put and coloursOnSpots then set ball i's bit, i = 0 for the cue ball, 1
		// to 6 for the colours, 7 for the red.
		PoolGame.activeMask = 0;
	}

	private static void put(int ball, double x, double y) {
		// Table units into 16.16 fixed point, e.g. 20 becomes 1310720.
		PoolGame.positions[ball][0] = (int) (x * 65536);
		PoolGame.positions[ball][1] = (int) (y * 65536);
		PoolGame.activeMask |= 1 << ball;
	}

	private void coloursOnSpots(int from) {
		for (int i = from; i <= 6; i++) {
			game.resetBall(i);
			PoolGame.activeMask |= 1 << i;
		}
	}

	/** the computer's shot, played to rest and scored as GameScreen does */
	private ShotInfo play() {
		game.planShot();
		ShotInfo shot = PoolGame.ai.nextShot();
		// 3276 is about 0.05 in 16.16. The 10000-step bound ends the loop if the balls never come
		// to rest.
		for (int n = 0; n < 10000 && PoolGame.movingMask != 0; n++)
			game.simulateStep(3276);
		game.resetPhysics();
		game.processTurn();
		return shot;
	}

	private ShotInfo plan() {
		// Plans for the balls now on the table and returns the shot without playing it.
		PoolGame.ai.plan(PoolGame.activeMask);
		assertTrue(PoolGame.ai.hasPlan());
		return PoolGame.ai.nextShot();
	}

	private int easyRed(int player, int difficulty, int seed) {
		table(player, difficulty, seed);
		put(0, 20, 45);
		put(RED, 28, 60);
		coloursOnSpots(1);
		return play().ball;
	}

	@Test
	public void potsAnEasyRedAndStaysOnForAColour() {
		// Player id 6 at difficulty 2 with seed 1 pots the red, which scores 1 and clears its bit.
		assertEquals(RED, easyRed(6, 2, 1));
		assertEquals(1, PoolGame.scores[1]);
		assertEquals(0, PoolGame.activeMask & 1 << RED);
		assertTrue(PoolGame.doubleMode);
		// After the pot the turn stays with the computer, which plans a colour next.
		game.changeState(1);
		assertEquals(1, PoolGame.turn);
		assertTrue(PoolGame.autoPlay);
		ShotInfo shot = plan();
		assertTrue(shot.has(ShotInfo.POT));
		assertTrue("a colour: " + shot.ball, shot.ball >= 1 && shot.ball <= 6);
	}

	@Test
	public void topLevelPotsAnEasyRedMoreOftenThanRookie() {
		// Over 20 seeds, the top difficulty must score at least 18 pots and beat difficulty 0 by
		// more than 3.
		int top = 0, rookie = 0;
		for (int seed = 0; seed < 20; seed++) {
			easyRed(6, 2, seed);
			top += PoolGame.scores[1];
			easyRed(6, 0, seed);
			rookie += PoolGame.scores[1];
		}
		assertTrue("top " + top, top >= 18);
		assertTrue("top " + top + ", rookie " + rookie, top > rookie + 3);
	}

	@Test
	public void turnComesBackAfterAMiss() {
		table(6, 2, 3);
		put(0, 0, 45);
		put(RED, 0, 60); // no pot on: a safe contact
		ShotInfo shot = play();
		// A pocket of -1 is a safe contact, and the red is still what the cue ball hit.
		assertEquals(-1, shot.pocket);
		assertEquals(RED, PoolGame.selectedBall);
		// A fair miss leaves outcome at 0 and no score; the foul test below expects a nonzero
		// outcome.
		assertEquals(0, PoolGame.outcome);
		game.changeState(1);
		assertEquals(0, PoolGame.turn);
		assertFalse(PoolGame.autoPlay);
		assertEquals(0, PoolGame.scores[0] + PoolGame.scores[1]);
	}

	@Test
	public void turnComesBackAfterAFoul() {
		table(6, 2, 4);
		put(0, 10, -10);
		put(RED, 10, 10);
		// the red shut in by the colours: whatever the computer does is a foul
		for (int i = 1; i <= 6; i++)
			put(i, 10 + 2.3 * Math.cos(i * Math.PI / 3), 10 + 2.3 * Math.sin(i * Math.PI / 3));
		// The six colours sit 2.3 units from the red at every 60 degrees, a closed ring around it.
		play();
		assertTrue(PoolGame.outcome != 0);
		// The foul gives player 0 at least 4.
		assertTrue(PoolGame.scores[0] >= 4);
		game.changeState(1);
		assertEquals(0, PoolGame.turn);
	}

	@Test
	public void withOnlyColoursLeftTheLowestIsOn() {
		table(6, 2, 6);
		put(0, 0, 20);
		// Yellow, ball 1, is left off, so green, ball 2, is the lowest colour on.
		coloursOnSpots(2); // yellow potted
		assertEquals(2, plan().ball);
	}

	@Test
	public void snookeredItEscapesOffACushion() {
		table(6, 2, 7);
		put(0, -10, 40);
		put(RED, -10, 60);
		for (int i = 1; i <= 5; i++)
			put(i, -14.6 + 2.3 * (i - 1), 47); // a wall between the cue ball and the red
		put(6, 0, 57.5);
		// No direct path to the red, so only a shot off a cushion reaches it.
		assertFalse(game.hasReachableTarget(1 << RED));
		ShotInfo shot = play();
		assertTrue(shot.has(ShotInfo.KICK));
		assertEquals(-1, shot.pocket);
		assertEquals(RED, PoolGame.selectedBall);
	}

	@Test
	public void strongerPlayersGoForHarderPotsAndAimTruer() {
		// a long cut: Ronnie (skill 90) goes for it, Steve Davis (50) plays safe
		table(6, 2, 8);
		put(0, -20, -20);
		put(RED, 0, 30);
		ShotInfo shot = plan();
		assertTrue(shot.has(ShotInfo.POT));
		int hard = shot.hardness;
		table(1, 2, 8);
		put(0, -20, -20);
		put(RED, 0, 30);
		assertFalse(plan().has(ShotInfo.POT));
		easyRed(6, 2, 8);
		// The easy red is rated easier than the long cut.
		assertTrue(PoolGame.ai.nextShot().hardness < hard);

		// the aim strays further from the true one at ROOKIE than at the top
		int[] miss = new int[3];
		// Only difficulties 0 and 2 are run, so miss[1] stays 0.
		for (int difficulty = 0; difficulty <= 2; difficulty += 2)
			for (int seed = 0; seed < 20; seed++) {
				table(6, difficulty, seed);
				put(0, -20, -20);
				put(RED, 0, 30);
				// The aim planned under configure's values is compared with the one planned after
				// setPlayer2Id(6), on the same table. The gap, summed over 20 seeds, measures how
				// far the aim strays.
				GameController.configure(90, 15, 0, 8);
				shot = plan();
				int x = shot.aim[0], y = shot.aim[1];
				PoolGame.setPlayer2Id(6);
				shot = plan();
				miss[difficulty] += Math.abs(shot.aim[0] - x) + Math.abs(shot.aim[1] - y);
			}
		assertTrue(miss[2] > 0);
		// The top difficulty must stray at least a little, and difficulty 0 must stray more than
		// three times as far.
		assertTrue("top " + miss[2] + ", rookie " + miss[0], miss[0] > 3 * miss[2]);
	}

	@Test
	public void everyTurnIsTakenAndHitsABallOn() {
		table(3, 1, 9);
		// The 6-red layout needs its own startNewGame after table().
		game.setLayout(1, 0); // 6 reds
		game.startNewGame();
		PoolGame.controlMode = 2; // the computer on both sides
		int hits = 0, shots = 0;
		for (int n = 0; n < 40; n++, shots++) {
			game.updateAutoPlay();
			assertTrue(PoolGame.autoPlay);
			// The balls on before the shot, so the first contact can be judged against them.
			int on = game.currentMask() & PoolGame.activeMask;
			play();
			assertTrue(PoolGame.ai.hasPlan());
			if ((on & 1 << PoolGame.selectedBall) != 0)
				hits++;
			// A resultCode of -5 or only the cue ball left ends the frame. The extra shots++
			// counts this last shot, since break skips the loop's own increment.
			if (PoolGame.resultCode == -5 || PoolGame.activeMask == 1) {
				shots++;
				break;
			}
			game.changeState(1);
		}
		// At least 20 shots, with no more than 2 of them missing a ball on.
		assertTrue("hits " + hits + " of " + shots, shots >= 20 && hits >= shots - 2);
	}
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

/** Shots played through PoolGame frame by frame, and the table maths under them. */
public class PhysicsTest {
	/**
	 * Fixed point with 16 fraction bits: 1.0 on the table is 65536.
	 */
	private static final int U = 65536;
	private static final int CUSHION_X = 2219980;
	private static PoolGame game;
	/** the furthest the cue ball went across the table during the last shot */
	private static int reach;

	@BeforeClass
	public static void device() {
		Emu.device();
		GameApp.gameScreen = new GameScreen();
		game = GameApp.gameScreen.game;
	}

	/** a new frame, player 0 to play, with only the cue ball on the table */
	@Before
	public void frame() {
		// Every test starts from the same frame. It is cleared of balls, so only the balls put()
		// places are on the table.
		game.setLayout(3, 2);
		game.startNewGame();
		game.resetPhysics();
		PoolGame.turn = 0;
		PoolGame.activeMask = 0;
		put(0, 0, -40);
		// A fixed tick scale and frame time make each tick advance the same amount, so shots
		// replay to the same numbers every run.
		Application.tickScale = 2640;
		Application.frameDelta = 40;
	}

	private static void put(int ball, double x, double y) {
		// Rounded to the nearest fixed-point unit, so positions such as 1.67706 land where the
		// geometry expects.
		PoolGame.positions[ball][0] = (int) Math.round(x * U);
		PoolGame.positions[ball][1] = (int) Math.round(y * U);
		PoolGame.activeMask |= 1 << ball;
	}

	private static double x(int ball) {
		return PoolGame.positions[ball][0] / (double) U;
	}

	private static double y(int ball) {
		return PoolGame.positions[ball][1] / (double) U;
	}

	/** plays a shot of the cue ball towards (tx, ty) as the game does, frame by frame, until the balls stop and it is scored */
	private static void shoot(double tx, double ty, int power, int side, int lift) {
		// The shot direction is (-sin a, cos a), with 256 to a full turn. A target straight up the
		// table gives 0, and one straight to the left gives 64.
		double a = Math.atan2(-(tx - x(0)), ty - y(0)) * 128 / Math.PI;
		game.launchShot((int) Math.round(a * U), power, side, lift);
		game.changeState(5);
		reach = 0;
		// The frame cap makes a shot that never settles fail the assertion below instead of
		// hanging the run.
		for (int frame = 0; frame < 3000 && PoolGame.movingMask != 0; frame++) {
			game.tick();
			// The absolute x counts a cushion on either side.
			reach = Math.max(reach, Math.abs(PoolGame.positions[0][0]));
		}
		// Every one of the 22 slots must be at rest, on the table or not.
		assertEquals("the balls stop", 0, PoolGame.movingMask);
		for (int i = 0; i < 22; i++)
			assertArrayEquals(new int[] {0, 0}, new int[] {PoolGame.velocities[i][0], PoolGame.velocities[i][1]});
	}

	@Test
	public void shotPassesBallOnAlongLineOfCentres() {
		// The red is offset 1 across. With centres 2.25 apart at contact, the line of centres is
		// (1, 2.016), about 26.4 degrees.
		put(7, 1, -20);
		shoot(0, 0, 26000, 0, 0);
		assertEquals(7, PoolGame.selectedBall);
		// contact with the cue ball's centre at x = 0: the red moves off along (1, sqrt(2.25^2 - 1))
		double along = Math.toDegrees(Math.atan2(x(7) - 1, y(7) + 20)), centres = Math.toDegrees(Math.atan2(1, Math.sqrt(2.25 * 2.25 - 1)));
		assertEquals(centres, along, 3);
		assertTrue("the red is hit on", y(7) > -10);
		assertTrue("the cue ball goes off the other way and short", x(0) < 0 && y(0) < y(7) - 5);
	}

	@Test
	public void ballComesBackOffCushion() {
		put(0, 20, 30);
		shoot(30, 30, 30000, 0, 0);
		assertEquals(CUSHION_X, reach);
		assertTrue("back across the middle, still rolling", x(0) < 0);
		assertEquals(30, y(0), 0.01);
		assertEquals(1, PoolGame.activeMask);
	}

	@Test
	public void spinBendsThePathAfterContactAndOffCushion() {
		double[] end = new double[3];
		// The lift values -1, 0 and 1 are stored at end[0..2].
		for (int lift = -1; lift <= 1; lift++) {
			// This resets the frame between the shots of one test.
			frame();
			put(7, 0.75, -20);
			shoot(0, 0, 30000, 0, lift * U);
			end[lift + 1] = y(0);
		}
		// a three-quarter ball contact at (0, -22.1): off the tangent, back spin draws the cue ball back, top spin runs it on
		assertTrue("back spin draws back: " + end[0], end[0] < -25);
		assertTrue("top spin follows through: " + end[2], end[2] > -5);
		assertTrue(end[0] < end[1] && end[1] < end[2]);
		for (int side = -1; side <= 1; side += 2) {
			frame();
			put(0, 0, 40);
			// Each shot runs straight up into the top cushion from y = 40. Only the side spin can
			// send it off sideways.
			shoot(0, 50, 30000, side * U, 0);
			assertTrue("side spin turns it off the cushion", side * x(0) > 3);
		}
	}

	@Test
	public void touchingBallsMeetOnlyWhenMovingTogether() {
		put(0, 0, 0);
		// The distance is sqrt(1.5^2 + 1.67706^2) = sqrt(5.0625) = 2.25, exactly touching.
		put(7, 1.5, 1.67706);
		int[] from = PoolGame.positions[0];
		// A result of -1 means no collision. A touching ball that is being moved away from does
		// not stop the move.
		assertEquals("moving away", -1, game.findCollision(from, new int[] {0, -U}, 0));
		int[] to = {0, U};
		assertEquals("moving into it", 7, game.findCollision(from, to, 0));
		// findCollision cuts `to` back in place. The balls already touch, so the move shrinks to
		// nothing, give or take one unit.
		assertEquals("it stops where it touches", 0, to[0]);
		assertEquals(0, to[1], 1);

		int[] v1 = {0, 10 * U, 0}, v2 = new int[3];
		put(7, 0, 2.25);
		Physics.collide(v1, v2, from, PoolGame.positions[7], 0);
		assertEquals("along the line of centres", 0, v1[0] | v2[0]);
		assertEquals("nothing lost in all", 10 * U, v1[1] + v2[1]);
		// Of 10 units along the line, 9.75 pass to the red and 0.25 stay with the cue ball.
		assertEquals("but the restitution", 9.75, v2[1] / (double) U, 0.001);
		int pushed = v2[1];
		// The same pair, now separating, must not be pushed again.
		Physics.collide(v1, v2, from, PoolGame.positions[7], 0);
		assertEquals("moving apart", pushed, v2[1]);
	}

	@Test
	public void sameSeedSameSequence() {
		int[] a = new int[8], b = new int[8], c = new int[8];
		PoolGame.rng.seed(1234);
		for (int i = 0; i < 8; i++) a[i] = PoolGame.random(0, 1000000);
		PoolGame.rng.seed(1234);
		for (int i = 0; i < 8; i++) b[i] = PoolGame.random(0, 1000000);
		PoolGame.rng.seed(1235);
		for (int i = 0; i < 8; i++) c[i] = PoolGame.random(0, 1000000);
		assertArrayEquals(a, b);
		assertFalse(java.util.Arrays.equals(a, c));
	}
}

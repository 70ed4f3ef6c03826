package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** The rules of a match, shot by shot in a multiplayer match of three frames (both players with the keys). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
	@BeforeClass
	public static void boot() {
		Play.boot();
		Play.start(true);
		// Three frames, so winning the first frame leaves the match going.
		Fx.framesToPlay = 3;
	}

	@Test
	public void bARedThenAColour() {
		int turn = PoolGame.turn;
		int score = PoolGame.scores[turn];
		Play.pot(7, 1);
		assertEquals(turn, PoolGame.turn);
		assertEquals(score + 1, PoolGame.scores[turn]);
		Play.pot(4, -1);
		assertEquals(turn, PoolGame.turn);
		// This is 1 for the red plus 5 for ball 4.
		assertEquals(score + 6, PoolGame.scores[turn]);
		// back on its spot while reds are left
		assertTrue((PoolGame.activeMask & 1 << 4) != 0);
		assertEquals(0, PoolGame.positions[4][0]);
	}

	@Test
	public void cTheColoursInOrderOnceTheRedsAreGone() {
		// 0x7f is the cue ball and balls 1 to 6, with no reds left.
		PoolGame.activeMask = 0x7f;
		int turn = PoolGame.turn;
		int score = PoolGame.scores[turn];
		int other = PoolGame.scores[1 - turn];
		Play.pot(1, 1);
		assertEquals(score + 2, PoolGame.scores[turn]);
		// Ball 1 stays off the table once the reds are gone.
		assertEquals(0x7d, PoolGame.activeMask);
		// the green is on: the pink is a foul, and goes back
		Play.place(5, -1);
		Play.shoot(-1);
		Play.view();
		assertEquals(1 - turn, PoolGame.turn);
		// The foul gives the opponent 6 and ends the turn.
		assertEquals(other + 6, PoolGame.scores[1 - turn]);
		assertEquals(0x7d, PoolGame.activeMask);
	}

	@Test
	public void dATieReSpotsTheBlackThenItEndsTheFrame() {
		PoolGame.activeMask = 0x41;
		int turn = PoolGame.turn;
		// With 10 and 17, the black's 7 makes the scores level at 17.
		PoolGame.scores[turn] = 10;
		PoolGame.scores[1 - turn] = 17;
		Play.pot(6, 1);
		assertEquals(17, PoolGame.scores[turn]);
		assertEquals(0x41, PoolGame.activeMask);
		assertEquals(PoolGame.INITIAL_POSITIONS[6][1], PoolGame.positions[6][1]);
		assertEquals(1 - turn, PoolGame.turn);
		Play.place(6, 1);
		Play.shoot(1);
		Play.menu(SnookerGameScreen.messagePage);
		assertEquals(1, Fx.framesWon[1 - turn]);
		assertFalse(Fx.isMatchOver());
		Play.key(ButtonName.SELECT);
		// the next frame
		Play.view();
		// 0x1fff is 13 bits: the cue ball, the six colours and six reds.
		assertEquals(0x1fff, PoolGame.activeMask);
		assertEquals(0, PoolGame.scores[0] + PoolGame.scores[1]);
	}
}

package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.game.GameApp;

/** Matches played from the MIDlet's menus with the keys: against the computer, multiplayer, and the game menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
	/**
	 * Tests run in name order on one booted MIDlet; each starts its own match.
	 */
	@BeforeClass
	public static void boot() {
		Play.boot();
	}

	@Test
	public void aQuickMatchToItsResult() {
		Play.start(false);
		assertEquals(1, PoolGame.controlMode);
		// a red, and player 1 plays on
		Play.pot(7, 1);
		assertEquals(1, PoolGame.scores[0]);
		// A pot keeps the turn with player 1.
		assertEquals(0, PoolGame.turn);
		// the cue ball in a pocket: a foul, and the computer's turn
		Play.place(0, 1);
		Play.shoot(1);
		Play.until("the computer's turn", new Emu.Check() {
			public boolean ok() {
				return PoolGame.turn == 1 && PoolGame.autoPlay;
			}
		});
		// The foul gives the computer at least 4 points.
		assertTrue(PoolGame.scores[1] >= 4);
		Play.view();
		assertEquals(0, PoolGame.turn);
		// only the black is left: potting it wins the frame, and the one-frame match
		Play.winOnTheBlack();
		assertEquals(1, Fx.framesWon[0]);
		assertTrue(Fx.isMatchOver());
		Play.key(ButtonName.SELECT);
		// the best break's replay may be saved; CANCEL goes back to the main menu
		Play.menu(SnookerGameScreen.savedReplayMenu);
		assertEquals(7, PoolGame.scoreDelta);
		Play.key(ButtonName.SOFT2);
		Play.menu(SnookerGameScreen.mainMenu);
		// CANCEL leaves no saved game in slot 1.
		assertFalse(GameApp.hasSavedGame(1));
	}

	@Test
	public void bMultiplayerTurns() {
		Play.start(true);
		// Multiplayer puts both sides on the keys.
		assertEquals(0, PoolGame.controlMode);
		// player 1 misses (the cue ball in a pocket): player 2's turn, with the keys
		Play.place(0, 1);
		Play.shoot(1);
		assertEquals("off the table until placed", 0, PoolGame.activeMask & 1);
		Play.view();
		assertEquals(1, PoolGame.turn);
		// The foul scores 4 for player 2.
		assertEquals(4, PoolGame.scores[1]);
		// player 2 pots a red and plays on, then misses
		Play.pot(7, -1);
		assertEquals(1, PoolGame.turn);
		assertEquals(5, PoolGame.scores[1]);
		Play.place(0, -1);
		Play.shoot(-1);
		Play.view();
		assertEquals(0, PoolGame.turn);
		assertEquals(4, PoolGame.scores[0]);
		Emu.press(ButtonName.SOFT2);
		Play.menu(Fx.gameMenu);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.mainMenu);
	}

	@Test
	public void cGameMenu() {
		Play.start(false);
		Play.pot(7, 1);
		// CONTINUE
		Emu.press(ButtonName.SOFT2);
		Play.menu(Fx.gameMenu);
		Play.key(ButtonName.SELECT);
		Play.view();
		assertEquals(1, PoolGame.scores[0]);
		// RESTART: a new match
		Emu.press(ButtonName.SOFT2);
		Play.menu(Fx.gameMenu);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.view();
		assertEquals(0, PoolGame.scores[0]);
		// 0x1fff sets bits 0 to 12: all 13 balls back on the table.
		assertEquals(0x1fff, PoolGame.activeMask);
		// QUIT keeps the match, and CONTINUE on QUICK MATCH resumes it
		Play.pot(8, 1);
		Emu.press(ButtonName.SOFT2);
		Play.menu(Fx.gameMenu);
		Play.key(ButtonName.UP);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.mainMenu);
		assertTrue(GameApp.hasSavedGame(1));
		// Scores and mask are overwritten so CONTINUE has to restore them from the save.
		PoolGame.scores[0] = 99;
		PoolGame.activeMask = 1;
		Play.key(ButtonName.SELECT);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.pauseMenu);
		Play.key(ButtonName.SELECT);
		Play.view();
		assertEquals(1, PoolGame.scores[0]);
		// 0x1eff is 0x1fff with bit 8 clear: ball 8, potted before QUIT, stays off.
		assertEquals(0x1eff, PoolGame.activeMask);
	}
}

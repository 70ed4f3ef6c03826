/*
 * Plays a league through the MIDlet's keys. The first test starts a league from the main menu,
 * takes the first player, wins both frames of round one and reads the points and the league table.
 * The second clears the tournament and frame counts held in memory, then continues the league from
 * the main menu to check that the saved state returns. The tests share one running MIDlet and run
 * in name order, so the second starts on the league table where the first ends.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** A league played from the MIDlet's menus: its first round's match to the table, and its save continued. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeagueTest {
	@BeforeClass
	public static void boot() {
		// Boots once for the class, because the second test depends on the screen and the save
		// left by the first.
		Play.boot();
	}

	/** Player 1 wins a frame on the black and reads its result. */
	static void winFrame() {
		// Waits for view mode first, because winOnTheBlack overwrites the ball positions and
		// scores directly, and the shot must start from a settled table.
		Play.view();
		Play.winOnTheBlack();
		// SELECT dismisses the frame's result page so that the next frame, or the end of the
		// match, can follow.
		Play.key(ButtonName.SELECT);
	}

	@Test
	public void aTheFirstRoundsMatchToTheLeagueTable() {
		Play.key(ButtonName.SELECT);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.leagueScreen);
		assertEquals(TournamentScreen.OPENING, TournamentScreen.state);
		Play.key(ButtonName.SOFT1);
		Play.menu(SnookerGameScreen.playerSelectScreen);
		assertTrue(PlayerSelect.lockedSelection);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.leagueScreen);
		assertEquals(TournamentScreen.CHOOSE, TournamentScreen.state);
		// Index 0 is taken with a single SELECT, and that is the player whose points are checked
		// below.
		assertEquals(0, TournamentScreen.playerIndex);
		Play.key(ButtonName.SELECT);
		assertEquals(TournamentScreen.ROUNDINFO, TournamentScreen.state);
		assertTrue(MenuTest.text(TournamentScreen.dialog.text).indexOf("DING JUN-HUI") >= 0);
		Play.key(ButtonName.SELECT);
		// two frames a league round, both won
		winFrame();
		winFrame();
		// When the match ends the replay menu appears; SOFT2 skips saving and goes on to the
		// league's statistics.
		Play.menu(SnookerGameScreen.savedReplayMenu);
		Play.key(ButtonName.SOFT2);
		Play.menu(SnookerGameScreen.leagueScreen);
		assertEquals(TournamentScreen.STATISTICS, TournamentScreen.state);
		Play.key(ButtonName.SOFT1);
		// The 2-0 win gives player 0 two points, while entry 4 stays at zero.
		assertEquals(2, TournamentScreen.leaguePoints[0]);
		assertEquals(0, TournamentScreen.leaguePoints[4]);
		Play.key(ButtonName.SOFT1);
		assertEquals(TournamentScreen.LEAGUE, TournamentScreen.state);
		assertEquals("JIMMY WHITE", MenuTest.split(LeagueRulesTest.column(1))[0]);
	}

	@Test
	public void bASavedLeagueContinuesAfterARestart() {
		// what a restart forgets
		TournamentScreen.resetTournament();
		// Clearing these makes the later assertion prove that the 2 points come back from the
		// save, not from memory.
		Fx.framesWon[0] = Fx.framesWon[1] = 0;
		PoolGame.waiting = true;
		Play.key(ButtonName.SOFT2);
		Play.menu(SnookerGameScreen.mainMenu);
		Play.key(ButtonName.SELECT);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.pauseMenu);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.leagueScreen);
		// Continuing restores round 0 at its statistics state, so the finished match is still
		// counted in the first round.
		assertEquals(0, TournamentScreen.round);
		assertEquals(TournamentScreen.STATISTICS, TournamentScreen.state);
		Play.key(ButtonName.SOFT1);
		assertEquals("the match's 2-0 counts again", 2, TournamentScreen.leaguePoints[0]);
	}
}
